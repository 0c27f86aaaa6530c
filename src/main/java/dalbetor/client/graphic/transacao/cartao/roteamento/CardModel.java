/*
 * Holds the card brand, BIN, AID and entry type for a routing request, all fixed at creation.
 */
package dalbetor.client.graphic.transacao.cartao.roteamento;

import com.google.gson.annotations.SerializedName;

public class CardModel
{
    private final String brand;
    private final String bin;
    private final String aid;

    /**
     * Gson reads and writes this field under the JSON name "entry_type". The other fields keep
     * their Java names.
     */
    @SerializedName("entry_type")
    private String entryType;

    private CardModel(final String brand, final String aid, final String bin, final String entryTYpe)
    {
        this.brand = brand;
        this.aid = aid;
        this.bin = bin;
        this.entryType = entryTYpe;
    }

    /**
     * The argument order is brand, aid, bin, which differs from the field declaration order, so
     * callers must pass aid before bin.
     */
    public static CardModel with(final String brand, final String aid, final String bin, final String entryTYpe)
    {
        return new CardModel(brand, aid, bin, entryTYpe);
    }

    public String brand()
    {
        return this.brand;
    }

    public String aid()
    {
        return this.aid;
    }

    public String bin()
    {
        return this.bin;
    }

    public String entryType()
    {
        return entryType;
    }
}

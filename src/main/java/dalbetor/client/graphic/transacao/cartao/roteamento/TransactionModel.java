/*
 * Describes the transaction being routed: its type, its number of installments and its value.
 */
package dalbetor.client.graphic.transacao.cartao.roteamento;

public class TransactionModel
{
    private final String type;
    /**
     * Primitive int and double fields, so these can never be null; they are whatever numbers the
     * caller passes to with().
     */
    private final int installments;
    private final double value;

    /**
     * The constructor is private, so instances come only from the with() factory.
     */
    private TransactionModel(final String type, final int installments, final double value)
    {
        this.type = type;
        this.installments = installments;
        this.value = value;
    }

    public static TransactionModel with(final String type, final int installments, final double value)
    {
        return new TransactionModel(type, installments, value);
    }

    public String type()
    {
        return type;
    }

    public int installments()
    {
        return installments;
    }

    public double value()
    {
        return value;
    }
}

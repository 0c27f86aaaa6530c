/*
 * Holds the merchant category code, document and allowed acquirers of the customer being routed.
 */
package dalbetor.client.graphic.transacao.cartao.roteamento;

public class CustomerModel
{
    private final Integer mcc;
    private final String document;
    /**
     * The array is stored and returned as the same reference, so a caller's later changes to it
     * show through acquirers().
     */
    private final String[] acquirers;

    public CustomerModel(Integer mcc, String document, String[] acquirers)
    {
        this.mcc = mcc;
        this.document = document;
        this.acquirers = acquirers;
    }

    public static CustomerModel with(Integer mcc, String document, String[] acquirers)
    {
        return new CustomerModel(mcc, document, acquirers);
    }

    public Integer mcc()
    {
        return mcc;
    }

    public String document()
    {
        return document;
    }

    public String[] acquirers()
    {
        return acquirers;
    }
}

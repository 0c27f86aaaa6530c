/*
 * Bundles one customer, one card and one transaction into a single routing request. None of the
 * three parts is checked for null.
 */
package dalbetor.client.graphic.transacao.cartao.roteamento;

public class RoutingRequest
{
    private final CustomerModel customer;
    private final CardModel card;
    private final TransactionModel transaction;

    public RoutingRequest(final CustomerModel customer, final CardModel card, final TransactionModel transaction)
    {
        this.customer = customer;
        this.card = card;
        this.transaction = transaction;
    }

    /**
     * Gives the same result as the public constructor.
     */
    public static RoutingRequest with(final CustomerModel customer, final CardModel card, final TransactionModel transaction)
    {
        return new RoutingRequest(customer, card, transaction);
    }

    public CustomerModel customer()
    {
        return customer;
    }

    public CardModel card()
    {
        return card;
    }

    public TransactionModel transaction()
    {
        return transaction;
    }
}

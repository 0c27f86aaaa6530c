/*
 * Carries the acquirer chosen for a route and its fee.
 */
package dalbetor.client.graphic.transacao.cartao.roteamento;

public class RoutingResponse
{
    private final String acquirer;
    /**
     * A boxed Double, so the fee can be null, unlike the primitive amounts in TransactionModel.
     */
    private final Double fee;

    public RoutingResponse(final String acquirer, final Double fee)
    {
        this.acquirer = acquirer;
        this.fee = fee;
    }

    public static RoutingResponse with(final String acquirer, final Double fee)
    {
        return new RoutingResponse(acquirer, fee);
    }

    public String acquirer()
    {
        return this.acquirer;
    }

    public Double fee()
    {
        return this.fee;
    }
}

package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The issue number of the card; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class DalbeTorCampoTransacaoCartaoVia extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * Only sizes and label are set; the base class decides the rest.
	 */
	public DalbeTorCampoTransacaoCartaoVia()
	{
		super(2, 1, "Via do cartão");
	}
}

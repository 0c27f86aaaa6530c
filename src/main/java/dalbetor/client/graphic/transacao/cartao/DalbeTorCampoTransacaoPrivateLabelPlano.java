package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The plan of a private label card; no tag of the commercial application carries it, so a card
 * sale skips it.
 */
public final class DalbeTorCampoTransacaoPrivateLabelPlano extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * Only sizes and label are set; the base class decides the rest.
	 */
	public DalbeTorCampoTransacaoPrivateLabelPlano()
	{
		super(10, 1, "Plano");
	}
}

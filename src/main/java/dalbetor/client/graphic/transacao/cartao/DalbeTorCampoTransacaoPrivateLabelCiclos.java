package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The cycles of a private label plan; no tag of the commercial application carries it, so a card
 * sale skips it.
 */
public final class DalbeTorCampoTransacaoPrivateLabelCiclos extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * Only sizes and label are set; the base class decides the rest.
	 */
	public DalbeTorCampoTransacaoPrivateLabelCiclos()
	{
		super(3, 1, "Ciclos");
	}
}

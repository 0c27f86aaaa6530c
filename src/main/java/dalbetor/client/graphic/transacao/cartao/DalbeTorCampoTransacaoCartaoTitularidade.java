package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * Whether the holder is the card's owner or an additional holder; no tag of the commercial
 * application carries it, so a card sale skips it.
 */
public final class DalbeTorCampoTransacaoCartaoTitularidade extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * Only sizes and label are set; the base class decides asking and storing.
	 */
	public DalbeTorCampoTransacaoCartaoTitularidade()
	{
		super(20, 1, "Titularidade");
	}
}

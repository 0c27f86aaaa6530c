package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The item number of a private label sale; no tag of the commercial application carries it, so a
 * card sale skips it.
 */
public final class DalbeTorCampoTransacaoPrivateLabelNumeroItem extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * Only sizes and label are set; the base class decides asking and storing.
	 */
	public DalbeTorCampoTransacaoPrivateLabelNumeroItem()
	{
		super(10, 1, "Número do item");
	}
}

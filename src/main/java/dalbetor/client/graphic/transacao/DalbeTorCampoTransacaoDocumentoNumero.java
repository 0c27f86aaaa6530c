package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The number of the holder's document; no tag of the commercial application carries it, so a card
 * sale skips it.
 */
public final class DalbeTorCampoTransacaoDocumentoNumero extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoDocumentoNumero()
	{
		// FixedValueGet stays null, so the default isCollect never lets the window run it.
		super(20, 1, "Número do documento");
	}
}

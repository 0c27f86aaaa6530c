package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The days until the first installment; no tag of the commercial application carries it, so a card
 * sale skips it.
 */
public final class VSPagueCampoTransacaoPrimeiraParcelaDias extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoTransacaoPrimeiraParcelaDias()
	{
		// Only sizes and label are set; the base class decides asking and storing.
		super(3, 1, "Dias até a 1ª parcela");
	}
}

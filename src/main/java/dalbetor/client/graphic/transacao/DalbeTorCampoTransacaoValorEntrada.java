package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The down payment of a financed sale; no tag of the commercial application carries it, so a card
 * sale skips it.
 */
public final class DalbeTorCampoTransacaoValorEntrada extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoValorEntrada()
	{
		// Only sizes and label are set; the base class decides asking and storing.
		super(12, 1, "Valor de entrada");
	}
}

package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * When the first installment is paid; no tag of the commercial application carries it, so a card
 * sale skips it.
 */
public final class DalbeTorListaTransacaoPrimeiraParcela extends DalbeTorListaBaseGenerico
{
	/**
	 * Only the label and two choices are set; everything else is the base class's.
	 */
	public DalbeTorListaTransacaoPrimeiraParcela()
	{
		super("Primeira parcela", "30 dias", "Predatada");
	}
}

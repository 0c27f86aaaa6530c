package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * The guarantee of a check; no tag of the commercial application carries it, so a card sale skips
 * it.
 */
public final class DalbeTorListaTransacaoGarantia extends DalbeTorListaBaseGenerico
{
	/**
	 * Only the label and two choices are set; everything else is the base class's.
	 */
	public DalbeTorListaTransacaoGarantia()
	{
		super("Garantia", "Sem garantia", "Com garantia");
	}
}

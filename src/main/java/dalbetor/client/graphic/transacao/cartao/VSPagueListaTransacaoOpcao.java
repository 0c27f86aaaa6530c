package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * An option of the transaction; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueListaTransacaoOpcao extends DalbeTorListaBaseGenerico
{
	public VSPagueListaTransacaoOpcao()
	{
		// Passes only the label, no options; everything else is the base class's.
		super("Opção");
	}
}

package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * The activity of the product; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueListaProdutoAtividade extends DalbeTorListaBaseGenerico
{
	public VSPagueListaProdutoAtividade()
	{
		// Passes only the label, no options; everything else is the base class's.
		super("Atividade");
	}
}

package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * The secondary product; no tag of the commercial application carries it, so a card sale skips it.
 */
public final class VSPagueListaProdutoSecundario extends DalbeTorListaBaseGenerico
{
	public VSPagueListaProdutoSecundario()
	{
		// Passes only the label, no options; everything else is the base class's.
		super("Produto secundário");
	}
}

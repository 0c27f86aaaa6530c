package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * The main product; no tag of the commercial application carries it, so a card sale skips it.
 */
public final class VSPagueListaProdutoPrincipal extends DalbeTorListaBaseGenerico
{
	public VSPagueListaProdutoPrincipal()
	{
		// Passes only the label; everything else is the base class's.
		super("Produto principal");
	}
}

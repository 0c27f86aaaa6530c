package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * Whether another product follows; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueListaOutroProduto extends DalbeTorListaBaseGenerico
{
	public VSPagueListaOutroProduto()
	{
		// Only the label and two choices are set; the rest is the base class's.
		super("Outro produto", "Sim", "Não");
	}
}

package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The quantity of a product; no tag of the commercial application carries it, so a card sale skips
 * it.
 */
public final class VSPagueCampoProdutoQuantidade extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoProdutoQuantidade()
	{
		// Only sizes and label are set; the base class decides the rest.
		super(6, 1, "Quantidade");
	}
}

package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The total value of a product; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueCampoProdutoValorTotal extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoProdutoValorTotal()
	{
		// Only sizes and label are set; the base class decides the rest.
		super(12, 1, "Valor do produto");
	}
}

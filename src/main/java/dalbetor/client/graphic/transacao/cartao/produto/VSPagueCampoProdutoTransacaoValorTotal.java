package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The total value of the products; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueCampoProdutoTransacaoValorTotal extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoProdutoTransacaoValorTotal()
	{
		// Only sizes and label are set; the base class decides asking and storing.
		super(12, 1, "Valor dos produtos");
	}
}

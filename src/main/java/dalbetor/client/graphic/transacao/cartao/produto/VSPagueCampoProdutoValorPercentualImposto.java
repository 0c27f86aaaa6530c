package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The tax percentage of a product; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueCampoProdutoValorPercentualImposto extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoProdutoValorPercentualImposto()
	{
		// Only sizes and label are set; the base class decides asking and storing.
		super(6, 1, "% de imposto");
	}
}

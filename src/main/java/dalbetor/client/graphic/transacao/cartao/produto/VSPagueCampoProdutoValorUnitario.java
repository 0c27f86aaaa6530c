package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The unit value of a product; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueCampoProdutoValorUnitario extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoProdutoValorUnitario()
	{
		// Only sizes and label are set; the base class decides the rest.
		super(12, 1, "Valor unitário");
	}
}

package dalbetor.client.graphic.transacao.cartao.produto;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Sends the additional information of the products; no tag of the commercial application carries
 * it, so a card sale skips it.
 */
public final class VSPagueBotaoProdutoInformacaoAdicional extends DalbeTorBotaoBaseProcessarGenerico
{
	public VSPagueBotaoProdutoInformacaoAdicional()
	{
		super("Informação adicional");
	}

	@Override
	protected boolean isCollect()
	{
		// Always false, whatever the transaction holds, so this button is never collected.
		return false;
	}
}

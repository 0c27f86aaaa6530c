/*
 * Offers credit or debit, using the same constants the payment list tests, and writes the choice
 * into the type of the transaction's card.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;
import dalbetor.common.DalbeTorClientUtil;

/**
 * Credit or debit, asked when the card did not tell.
 */
public final class DalbeTorListaTransacaoProduto extends DalbeTorListaBaseGenerico
{
	public DalbeTorListaTransacaoProduto()
	{
		super("Produto", DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO, DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO);
	}

	@Override
	protected boolean isCollect()
	{
		// Asked only when a card exists and its type is still null; a card whose type was already
		// filled, for example by the pinpad reading, skips it.
		return TransactionGet().TransacaoCartaoGet() != null && TransactionGet().TransacaoCartaoGet().is_tipo == null;
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_tipo_cartao;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().TransacaoCartaoGet().is_tipo = as_dado;
	}
}

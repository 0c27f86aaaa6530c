/*
 * Lists the three payment options, named by public constants that other lists compare against, and
 * is asked only for a credit card; the chosen option goes into the transaction's payment field.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;
import dalbetor.common.DalbeTorClientUtil;

/**
 * How a credit is paid: at once, in installments or pre-dated.
 */
public final class DalbeTorListaTransacaoPagamento extends DalbeTorListaBaseGenerico
{
	public static final String	A_VISTA		= "À vista";
	public static final String	PARCELADO	= "Parcelado";
	public static final String	PRE_DATADO	= "Pré-datado";

	public DalbeTorListaTransacaoPagamento()
	{
		super("Pagamento", A_VISTA, PARCELADO, PRE_DATADO);
	}

	@Override
	protected boolean isCollect()
	{
		// The card check comes first because the type is read from the card; no card, a debit card
		// or an untyped card skips this list.
		return TransactionGet().TransacaoCartaoGet() != null && DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(TransactionGet().TransacaoCartaoGet().is_tipo);
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_pagamento;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_pagamento = as_dado;
	}
}

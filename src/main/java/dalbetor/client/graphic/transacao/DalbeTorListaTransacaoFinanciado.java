/*
 * Asks who finances an installment payment, offers the value the commercial application sent, and
 * stores the choice in the transaction's financing field.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;

/**
 * Who finances an installment payment: the store or the card's administrator.
 */
public final class DalbeTorListaTransacaoFinanciado extends DalbeTorListaBaseGenerico
{
	public DalbeTorListaTransacaoFinanciado()
	{
		super("Financiamento", "Estabelecimento", "Administradora");
	}

	@Override
	protected boolean isCollect()
	{
		// Calling equals on the constant lets a null payment skip this list instead of failing.
		return DalbeTorListaTransacaoPagamento.PARCELADO.equals(TransactionGet().is_pagamento);
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_financiado;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_financiado = as_dado;
	}
}

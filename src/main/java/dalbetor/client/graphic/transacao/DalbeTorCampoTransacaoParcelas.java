/*
 * The installments step runs only when the chosen payment is PARCELADO. It takes transacao_parcela
 * when that was sent, else it asks, and it keeps only a whole number of 2 or more.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * The number of installments (2 or more) of an installment payment.
 */
public final class DalbeTorCampoTransacaoParcelas extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoParcelas()
	{
		super(2, 1, "Parcelas");
	}

	@Override
	protected boolean isCollect()
	{
		// Replaces the base rule, so the step is asked even when no value was sent.
		return DalbeTorListaTransacaoPagamento.PARCELADO.equals(TransactionGet().is_pagamento);
	}

	@Override
	protected String FixedValueGet()
	{
		return Texto(AutomacaoGet().transacao_parcela);
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		// Trimmed digits only: " 4 " passes, while "1", "2x" or an empty value are refused and
		// asked again.
		if (!DadoGet().trim().matches("[0-9]+") || Integer.parseInt(DadoGet().trim()) < 2)
		{
			throw new DalbeTorNoFocusChangeSign("Informe 2 ou mais parcelas");
		}
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().in_parcelas = new VeSInteger(as_dado);
	}
}

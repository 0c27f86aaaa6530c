/*
 * The pre-dated payment's date step runs only when the payment is PRE_DATADO. It takes
 * transacao_vencimento when that was sent, else it asks, and it passes the pattern dd/MM/yyyy to
 * DataConsistir before storing the value as id_predatado.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * The date (dd/MM/yyyy) of a pre-dated payment.
 */
public final class DalbeTorCampoTransacaoPredatadoData extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoPredatadoData()
	{
		super(10, 10, "Data do pré-datado");
	}

	@Override
	protected boolean isCollect()
	{
		// Depends on the is_pagamento that is on the transaction when the window asks.
		return DalbeTorListaTransacaoPagamento.PRE_DATADO.equals(TransactionGet().is_pagamento);
	}

	@Override
	protected String FixedValueGet()
	{
		return Texto(AutomacaoGet().transacao_vencimento);
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		DataConsistir("dd/MM/yyyy");
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().id_predatado = new VBIDatetime(as_dado);
	}
}

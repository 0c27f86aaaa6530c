/*
 * Collects the statement day in every case. It presets the commercial application's date, checks
 * the text as dd/MM/yyyy after the base checks, and stores it as a datetime in the transaction.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * The day (dd/MM/yyyy) of the statement: the one the commercial application sent, else asked.
 */
public final class DalbeTorCampoAdministracaoExtratoData extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoAdministracaoExtratoData()
	{
		super(10, 10, "Data do extrato");
	}

	@Override
	protected boolean isCollect()
	{
		return true;
	}

	@Override
	protected String FixedValueGet()
	{
		return Texto(AutomacaoGet().transacao_data_extrato);
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		// If the base check throws, the date pattern is never tested.
		DataConsistir("dd/MM/yyyy");
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().id_extrato = new VBIDatetime(as_dado);
	}
}

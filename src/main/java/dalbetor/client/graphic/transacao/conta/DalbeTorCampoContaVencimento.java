/*
 * Collects the bill's due date: FixedValueGet turns the request's date into text, DadoConsistir
 * runs the base check and then matches the dd/MM/yyyy pattern, and DadoSet parses the accepted
 * text into the bill passed to the constructor.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The bill's due date (dd/MM/yyyy): the one the commercial application sent, else asked.
 */
public final class DalbeTorCampoContaVencimento extends DalbeTorCampoBaseTextoGenerico
{
	private final DalbeTorTransacao.Conta io_conta;

	public DalbeTorCampoContaVencimento(DalbeTorTransacao.Conta ao_conta)
	{
		// Ten both ways, because a two-digit day and month, a four-digit year and two slashes make
		// exactly 10 characters.
		super(10, 10, "Vencimento");
		io_conta = ao_conta;
	}

	@Override
	protected boolean isCollect()
	{
		return true;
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
		io_conta.id_vencimento = new VBIDatetime(as_dado);
	}
}

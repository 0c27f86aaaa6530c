/*
 * Collects the bill's value: FixedValueGet turns the request's value into text, DadoConsistir runs
 * the base check and then the decimal check, and DadoSet parses the accepted text into the bill
 * shared through the constructor.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The bill's value: the one the commercial application sent, else asked; more than zero.
 */
public final class DalbeTorCampoContaValor extends DalbeTorCampoBaseTextoGenerico
{
	private final DalbeTorTransacao.Conta io_conta;

	public DalbeTorCampoContaValor(DalbeTorTransacao.Conta ao_conta)
	{
		super(12, 1, "Valor da conta");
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
		return Texto(AutomacaoGet().transacao_valor);
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// The base check runs first, so DecimalConsistir only sees text that passed it.
		super.DadoConsistir();
		DecimalConsistir();
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		io_conta.in_valor = new VeSDecimal(as_dado);
	}
}

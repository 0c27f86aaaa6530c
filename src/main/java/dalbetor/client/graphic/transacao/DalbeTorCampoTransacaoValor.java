/*
 * The value step always runs. When transacao_valor was sent it takes that, otherwise the operator
 * or the commercial application is asked; DecimalConsistir checks it before it is stored as
 * in_valor.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * The value of the transaction: the one the commercial application sent, else asked; more than zero.
 */
public final class DalbeTorCampoTransacaoValor extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoValor()
	{
		super(12, 1, "Valor");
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
		super.DadoConsistir();
		// Runs after the base check; a refusal makes Executar ask again.
		DecimalConsistir();
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().in_valor = new VeSDecimal(as_dado);
	}
}

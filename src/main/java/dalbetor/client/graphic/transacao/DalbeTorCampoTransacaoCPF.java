package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The holder's CPF or CNPJ. Takes the value the commercial application sent for it; it is not
 * asked otherwise.
 */
public final class DalbeTorCampoTransacaoCPF extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoCPF()
	{
		super(18, 11, "CPF/CNPJ");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the CPF/CNPJ is left
		// unset.
		return Texto(AutomacaoGet().transacao_cnpj_cpf);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_cnpj_cpf = as_dado;
	}
}

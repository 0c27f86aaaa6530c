package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The postal code of the holder's address. Takes the value the commercial application sent for it;
 * it is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoCEP extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoCEP()
	{
		super(9, 8, "CEP");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the postal code is left
		// unset.
		return Texto(AutomacaoGet().transacao_endereco_cep);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_endereco_cep = as_dado;
	}
}

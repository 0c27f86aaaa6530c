package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The district of the holder's address. Takes the value the commercial application sent for it; it
 * is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoBairro extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoBairro()
	{
		super(40, 1, "Bairro");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the district is left
		// unset.
		return Texto(AutomacaoGet().transacao_endereco_bairro);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_endereco_bairro = as_dado;
	}
}

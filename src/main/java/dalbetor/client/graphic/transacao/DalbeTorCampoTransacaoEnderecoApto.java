package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The apartment of the holder's address. Takes the value the commercial application sent for it;
 * it is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoApto extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoApto()
	{
		super(10, 1, "Apartamento");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the apartment is left
		// unset.
		return Texto(AutomacaoGet().transacao_endereco_apartamento);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is stored untrimmed.
		TransactionGet().is_endereco_apartamento = as_dado;
	}
}

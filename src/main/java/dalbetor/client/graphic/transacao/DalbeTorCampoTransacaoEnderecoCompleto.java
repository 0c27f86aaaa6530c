package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The holder's full address. Takes the value the commercial application sent for it; it is not
 * asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoCompleto extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoCompleto()
	{
		super(100, 1, "Endereço");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the full address is left
		// unset.
		return Texto(AutomacaoGet().transacao_endereco_completo);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_endereco_completo = as_dado;
	}
}

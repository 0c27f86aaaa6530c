package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The number of the holder's address. Takes the value the commercial application sent for it; it
 * is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoNumero extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoNumero()
	{
		super(10, 1, "Número");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the address number is
		// left unset.
		return Texto(AutomacaoGet().transacao_endereco_numero);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_endereco_numero = as_dado;
	}
}

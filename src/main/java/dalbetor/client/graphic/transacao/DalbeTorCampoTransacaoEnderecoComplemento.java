package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The complement of the holder's address. Takes the value the commercial application sent for it;
 * it is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoComplemento extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoComplemento()
	{
		super(40, 1, "Complemento");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the complement is left
		// unset.
		return Texto(AutomacaoGet().transacao_endereco_complemento);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is stored untrimmed.
		TransactionGet().is_endereco_complemento = as_dado;
	}
}

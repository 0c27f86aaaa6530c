package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The block of the holder's address. Takes the value the commercial application sent for it; it is
 * not asked otherwise.
 */
public final class DalbeTorCampoTransacaoEnderecoBloco extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoEnderecoBloco()
	{
		super(10, 1, "Bloco");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the block is left unset.
		return Texto(AutomacaoGet().transacao_endereco_bloco);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_endereco_bloco = as_dado;
	}
}

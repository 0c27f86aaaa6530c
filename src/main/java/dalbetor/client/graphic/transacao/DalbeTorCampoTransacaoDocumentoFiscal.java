package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The fiscal document of the sale. Takes the value the commercial application sent for it; it is
 * not asked otherwise.
 */
public final class DalbeTorCampoTransacaoDocumentoFiscal extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoDocumentoFiscal()
	{
		super(20, 1, "Documento fiscal");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the transaction's fiscal
		// document is left unset.
		return Texto(AutomacaoGet().transacao_documento_fiscal);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_documento_fiscal = as_dado;
	}
}

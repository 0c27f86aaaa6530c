package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The authorization of the original transaction. Takes the value the commercial application sent
 * for it; it is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoAutorizacao extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoAutorizacao()
	{
		super(12, 1, "Autorização original");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent. The component is then skipped, and the authorization is left
		// unset.
		return Texto(AutomacaoGet().transacao_autorizacao);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is stored as given, untrimmed.
		TransactionGet().is_autorizacao_original = as_dado;
	}
}

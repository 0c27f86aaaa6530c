package dalbetor.client.graphic.transacao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The date of the original transaction (the first of transacao_data). Takes the value the
 * commercial application sent for it; it is not asked otherwise.
 */
public final class DalbeTorCampoDataTransacaoOriginal extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoDataTransacaoOriginal()
	{
		super(10, 10, "Data original");
	}

	@Override
	protected String FixedValueGet()
	{
		// Only the first date is used. A missing array gives null, so the component is skipped.
		return Texto(AutomacaoGet().transacao_data == null ? null : AutomacaoGet().transacao_data[0]);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is trimmed before it is parsed.
		TransactionGet().id_original = new VBIDatetime(as_dado.trim());
	}
}

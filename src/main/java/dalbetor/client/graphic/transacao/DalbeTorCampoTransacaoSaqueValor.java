package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The cash withdrawal. Takes the value the commercial application sent for it; it is not asked
 * otherwise.
 */
public final class DalbeTorCampoTransacaoSaqueValor extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoSaqueValor()
	{
		super(12, 1, "Valor do saque");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent; the component is then skipped.
		return Texto(AutomacaoGet().transacao_valor_saque);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is trimmed before it is parsed as a decimal.
		TransactionGet().in_valor_saque = new VeSDecimal(as_dado.trim());
	}
}

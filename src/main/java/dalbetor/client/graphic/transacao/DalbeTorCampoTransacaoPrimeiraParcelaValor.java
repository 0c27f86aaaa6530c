package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The value of the first installment (the first of transacao_parcela_valor). Takes the value the
 * commercial application sent for it; it is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoPrimeiraParcelaValor extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoPrimeiraParcelaValor()
	{
		super(12, 1, "Valor da 1ª parcela");
	}

	@Override
	protected String FixedValueGet()
	{
		// Only the first installment value is used. A missing array gives null, so the component
		// is skipped.
		return Texto(AutomacaoGet().transacao_parcela_valor == null ? null : AutomacaoGet().transacao_parcela_valor[0]);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is trimmed before it is parsed.
		TransactionGet().in_primeira_parcela_valor = new VeSDecimal(as_dado.trim());
	}
}

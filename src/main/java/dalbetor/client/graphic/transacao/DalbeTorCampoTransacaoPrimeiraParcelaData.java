package dalbetor.client.graphic.transacao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The due date of the first installment (the first of transacao_parcela_vencimento). Takes the
 * value the commercial application sent for it; it is not asked otherwise.
 */
public final class DalbeTorCampoTransacaoPrimeiraParcelaData extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoPrimeiraParcelaData()
	{
		super(10, 10, "Data da 1ª parcela");
	}

	@Override
	protected String FixedValueGet()
	{
		// Only the first due date is used. A missing array gives null, so the component is
		// skipped.
		return Texto(AutomacaoGet().transacao_parcela_vencimento == null ? null : AutomacaoGet().transacao_parcela_vencimento[0]);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is trimmed before it is parsed.
		TransactionGet().id_primeira_parcela = new VBIDatetime(as_dado.trim());
	}
}

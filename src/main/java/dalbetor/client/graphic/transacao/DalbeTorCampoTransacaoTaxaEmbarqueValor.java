package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The boarding fee. Takes the value the commercial application sent for it; it is not asked
 * otherwise.
 */
public final class DalbeTorCampoTransacaoTaxaEmbarqueValor extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoTaxaEmbarqueValor()
	{
		super(12, 1, "Taxa de embarque");
	}

	@Override
	protected String FixedValueGet()
	{
		// Null when nothing was sent; the component is then skipped.
		return Texto(AutomacaoGet().transacao_valor_taxa_embarque);
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The value is trimmed before it is parsed as a decimal.
		TransactionGet().in_valor_taxa_embarque = new VeSDecimal(as_dado.trim());
	}
}

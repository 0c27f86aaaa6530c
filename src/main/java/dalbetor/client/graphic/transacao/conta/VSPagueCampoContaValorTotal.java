/*
 * Displays the sum of the transaction's bills in a disabled field, refreshed from the current
 * transaction each time PreConsistenciaFazer runs.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Shows the total of the transaction's bills; not editable.
 */
public final class VSPagueCampoContaValorTotal extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoContaValorTotal(DalbeTorTransacao.Conta ao_conta)
	{
		super(12, 0, "Total");
	}

	@Override
	protected boolean isCollect()
	{
		return true;
	}

	@Override
	protected void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Disabled before the text is set, so the total cannot be typed over.
		setEnabled(false);
		setText(TransactionGet().ValorTotalGet().toString());
	}
}

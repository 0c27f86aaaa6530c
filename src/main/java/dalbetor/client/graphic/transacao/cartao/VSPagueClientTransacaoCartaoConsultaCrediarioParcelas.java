package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Queries the installments of a store credit plan; no tag of the commercial application carries
 * it, so a card sale skips it.
 */
public final class VSPagueClientTransacaoCartaoConsultaCrediarioParcelas extends DalbeTorBotaoBaseProcessarGenerico
{
	public VSPagueClientTransacaoCartaoConsultaCrediarioParcelas()
	{
		super("Consultar parcelas");
	}

	@Override
	protected boolean isCollect()
	{
		// Always false, whatever the transaction holds, so this button is never collected.
		return false;
	}
}

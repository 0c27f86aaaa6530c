package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Queries the store credit plans of the card; no tag of the commercial application carries it, so
 * a card sale skips it.
 */
public final class VSPagueClientTransacaoCartaoConsultaCrediario extends DalbeTorBotaoBaseProcessarGenerico
{
	public VSPagueClientTransacaoCartaoConsultaCrediario()
	{
		super("Consultar crediário");
	}

	@Override
	protected boolean isCollect()
	{
		// Always false, whatever the transaction holds, so this button is never collected.
		return false;
	}
}

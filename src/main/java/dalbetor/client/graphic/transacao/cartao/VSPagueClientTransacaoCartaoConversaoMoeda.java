package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Queries the currency conversion of a foreign card; no tag of the commercial application carries
 * it, so a card sale skips it.
 */
public final class VSPagueClientTransacaoCartaoConversaoMoeda extends DalbeTorBotaoBaseProcessarGenerico
{
	public VSPagueClientTransacaoCartaoConversaoMoeda()
	{
		super("Conversão de moeda");
	}

	@Override
	protected boolean isCollect()
	{
		// Always false, whatever the transaction holds, so this button is never collected.
		return false;
	}
}

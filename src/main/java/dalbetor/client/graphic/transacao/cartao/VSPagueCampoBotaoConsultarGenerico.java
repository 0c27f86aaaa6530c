package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * A generic query to the server; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueCampoBotaoConsultarGenerico extends DalbeTorBotaoBaseProcessarGenerico
{
	public VSPagueCampoBotaoConsultarGenerico()
	{
		super("Consultar");
	}

	@Override
	protected boolean isCollect()
	{
		// Always false, whatever the transaction holds, so it is never collected.
		return false;
	}
}

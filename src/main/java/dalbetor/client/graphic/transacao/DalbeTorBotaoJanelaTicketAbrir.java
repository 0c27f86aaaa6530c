package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Opens the window of a ticket transaction; no tag of the commercial application carries it, so a
 * card sale skips it.
 */
public final class DalbeTorBotaoJanelaTicketAbrir extends DalbeTorBotaoBaseProcessarGenerico
{
	public DalbeTorBotaoJanelaTicketAbrir()
	{
		super("Ticket");
	}

	@Override
	protected boolean isCollect()
	{
		// Its window never runs it, even with no fixed value.
		return false;
	}
}

package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Sends the card transaction to the server and waits for its reply; pressed by the operator when the
 * client is visible.
 */
public final class DalbeTorBotaoCartaoProcessar extends DalbeTorBotaoBaseProcessarGenerico
{
	DalbeTorBotaoCartaoProcessar()
	{
		super();
		// Enabled only when the client is visible.
		setEnabled(DalbeTorClient.VISIBLE);
	}

	@Override
	protected void TransactionToServerSendAndReceive() throws Exception
	{
		// Set before the base send, so that send runs with it already true.
		ib_transaction_wait = true;
		super.TransactionToServerSendAndReceive();
	}
}

/*
 * Processing button for an administrative transaction-statement flow. It always collects data,
 * makes the send wait for the reply and shows no result. When the server reply is outside the OK
 * group, a visible client shows a "no transactions for this date" message. A hidden client instead
 * flags an exception on the automation interaction and passes the same text as collected data.
 * DadoConsistir sends and receives, then shows the promotional redemption message while holding
 * the manager's lock, and cancels the transaction on any exception.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.VBI;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoAdministracaoExtratoTransacaoProcessar extends DalbeTorBotaoBaseProcessarGenerico
{
	public DalbeTorBotaoAdministracaoExtratoTransacaoProcessar()
	{
		super();

		setEnabled(DalbeTorClient.VISIBLE);
	}

	@Override
	protected final void TransactionReceivedVerify() throws Exception
	{
		if(DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(io_transaction_manager.TransactionGet().is_resposta))
			return;

		if(DalbeTorClient.VISIBLE)
		{
			VBIWindowMessage.Show(null, "Não há transações para esta data", 3, new Object[] {VBIWindowMessage.OK_OPTION});
		}
		else
		{
			//Ao invés de dar erro e interromper a execução, enviar uma mensagem de confirmação com a mensagem de erro
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException(true);

			DadoColetar("Não há transações para esta data", null);
		}
	}

	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception
	{
		// Set before delegating so the base send-and-receive sees the wait flag for this call.
		ib_transaction_wait = true;

		super.TransactionToServerSendAndReceive();
	}

	@Override
	protected final void TransactionResultOnVideoShow()
	{
	}

	@Override
	public final boolean isCollect()
	{
		return true;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
	VBI.Trace("a");
		try
		{
			TransactionToServerSendAndReceive();
VBI.Trace("b");

			DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

VBI.Trace("c");
			synchronized(io_transaction_manager)
			{
				if(lo_transaction != null)
				{
					MensagemResgatePromocionalMostrar();

					TransactionResultOnVideoShow();
				}
			}
		}
		catch(Exception ex)
		{
VBI.Trace("x");
			TransactionCancel(ex);
		}
VBI.Trace("z");
	}
}

/*
 * Drives the "Resgatar" button that redeems a promotional reward on a card. DadoConsistir first
 * gets confirmation from the automation when the client screen is hidden, then asks the cardholder
 * on the pinpad. A decline or any error sends the flow back to the promotional redeem list; a
 * confirmation hands over to the base class processing. TransactionToServerSendAndReceive marks
 * that the transaction is being waited on, delegates the send, and handles a failed exchange
 * differently on screen and under automation. DadoColetar is the shared path that sends a message
 * to the automation and checks its confirmation reply.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import lib.type.VeSException;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCartaoResgatar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoResgateProcessar extends DalbeTorBotaoBaseProcessarGenerico
{
	/**
	 * Shown on the screen prompt, and also sent to the automation as the first confirmation
	 * request.
	 */
	private static final String	MENSAGEM_RESGATE_CONFIRMAR	= "SOLICITE AO CLIENTE A CONFIRMACAO DO RESGATE NO PINPAD";
	/**
	 * Shown on the pinpad and in a message box after the send fails in the cases described below.
	 */
	private static final String	MENSAGEM_RESGATE_EFETUAR	= "RESGATE EFETUADO ENTREGUE PREMIO";

	//--------------------------------------------------------------------------------------------------------------------------
	public DalbeTorBotaoResgateProcessar()
	{
		super("Resgatar");
		// The button starts disabled.
		super.setEnabled(false);
	}

	//--------------------------------------------------------------------------------------------------------------------------
	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			// When the client screen is not visible, the automation must confirm before the pinpad
			// asks the holder.
			if(DalbeTorClient.VISIBLE == false)
				this.DadoColetar(MENSAGEM_RESGATE_CONFIRMAR);

			// A confirmation prompt that failed or was cancelled has already ended the flow, so the
			// pinpad does not ask the holder.
			if(io_transaction_manager.io_wn_processar.Continuar() == false)
				return;
			
			// The first argument is HTML for the screen. The second is the pinpad text: the reward
			// name centred to the display's column width, then "RESGATAR?" and the redeem quantity
			// formatted with the pattern "00". A false result means the holder did not confirm.
			if(io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay(
					"<html>"
					+ "	<font size=4>"
					+ "		" + MENSAGEM_RESGATE_CONFIRMAR
					+ "	<font></html>",
					
					VeSString.Align(io_transaction_manager.TransactionGet().io_promocao.io_resgate.is_nome,io_transaction_manager.io_client.PinpadGet().Visor_Colunas,VeSString.CENTER)
						+ "RESGATAR?    " + VeSNumber.format(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_resgate,"00")) == false)
			{
				// The list is reset first, then the window is told to go back, so the operator can
				// choose another reward.
				io_transaction_manager.io_wn_processar.ComponentBackToIndex(DalbeTorListaResgatePromocional.class);
				DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowAdministracaoCartaoResgatar.COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS);
			}
			else
				super.DadoConsistir();
		}
		catch(Exception lo_exception)
		{
			// Any exception while asking is handled exactly like a decline.
			io_transaction_manager.io_wn_processar.ComponentBackToIndex(DalbeTorListaResgatePromocional.class);
			DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowAdministracaoCartaoResgatar.COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS);
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------
	@Override
	protected final void TransactionReceivedVerify() throws Exception
	{
	}

	//--------------------------------------------------------------------------------------------------------------------------
	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception
	{
		try
		{
			// The wait flag is set before delegating, so it is already on when the base send runs.
			ib_transaction_wait = true;
			super.TransactionToServerSendAndReceive();
		}
		catch(Exception lo_exception)
		{
			DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
			
			if(DalbeTorClient.VISIBLE)
			{
				// A DalbeTorClientException with a code other than 30001 opens an error window.
				// Any other exception, including code 30001, shows the completion message on both
				// the pinpad and the screen.
				if(lo_exception instanceof DalbeTorClientException && ((DalbeTorClientException)lo_exception).in_code != 30001)
					io_transaction_manager.io_client.new V$PagueClientWindowException(lo_exception);
				else
				{
					io_transaction_manager.io_client.PinpadGet().PP_Display(MENSAGEM_RESGATE_EFETUAR);
					VBIWindowMessage.InformationShow(MENSAGEM_RESGATE_EFETUAR);
				}
				
				// The transaction is always recorded as not approved on this path.
				ib_transacao_aprovada = false;

				try
				{
					// A failure while removing the card is only printed, so it does not interrupt
					// the handling already done above.
					if(io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.io_client.PinpadGet().CartaoRemoverVerificar())
						io_transaction_manager.io_client.PinpadGet().PP_RemoveCard();
				}
				catch(Exception lo_exception_remover_cartao)
				{
					lo_exception_remover_cartao.printStackTrace();
				}
			}
			else//Coleta confirmação de finalização do resgate no automação.
				this.DadoColetar(lo_transaction.is_resposta_video);
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------
	@Override
	public final boolean isCollect()
	{
		// Always true, so this button is treated as a collect step.
		return true;
	}

	//--------------------------------------------------------------------------------------------------------------------------
	public final void DadoColetar(String as_mensagem)
	{
		// The outgoing message is created before the try block, so its sequence number is still
		// available when the reply is checked.
		DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
		
		try
		{
			//Coleta mensagem de confirmacao da Automacao
			lo_automation_send.automacao_coleta_retorno 	= DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
			lo_automation_send.automacao_coleta_mensagem	= new String[]{as_mensagem};
			// The call asks for a reply within 120000 units of the send's timeout.
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send,120000,true,null);
			
			// The reply is checked against the sequence number of this message and the
			// success-confirmation code. A mismatch lands in the catch below.
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
		}
		catch(Exception lo_exception)
		{
			// On any send or check failure the error is shown and the transaction is cancelled with
			// it, ending the flow.
			io_transaction_manager.io_client.new V$PagueClientWindowException(null,VeSException.MessageGet(lo_exception),false,null);
			TransactionCancel(lo_exception);
		}
	}
}

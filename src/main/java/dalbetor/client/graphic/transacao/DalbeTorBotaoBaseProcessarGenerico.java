/*
 * The final step of a transaction window: a button that always runs and whose check does the work.
 * Executar asks it like any field, by a click or, when hidden, by a collect prompt. DadoConsistir
 * then sends the transaction and, when ib_transaction_wait, takes the reply. It shows the
 * promotional message and the result, then updates the pinpad. Any exception on that path goes to
 * TransactionCancel, which records the problem and empties the window instead of throwing.
 */
package dalbetor.client.graphic.transacao;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;

import lib.type.VeSException;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.automation.VSPagueClientAutomationInteractionBackground;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The process button of a transaction window: sends the transaction to the server, waits for its reply
 * when ib_transaction_wait and checks it, then shows the result (on screen, or to the commercial
 * application to confirm). A failure cancels the transaction with its error.
 */
public abstract class DalbeTorBotaoBaseProcessarGenerico extends DalbeTorTransacaoComponenteManipular
{
	private static final int	TRANSACAO_TIMEOUT = 60000;

	protected boolean			ib_transaction_wait;
	/**
	 * Set once a reply has replaced the transaction; while false, neither message is shown.
	 */
	protected boolean			ib_transaction_received;
	/**
	 * True only for a reply with no problem and a response in TRANSACAO_RESPOSTA_OK_GRUPO; it
	 * picks the message type and the pinpad text.
	 */
	protected boolean			ib_transacao_aprovada;
	private boolean				ib_apresenta_mensagem_finish_chip = true;
	private final JButton		io_botao;

	protected DalbeTorBotaoBaseProcessarGenerico()
	{
		this("Processar");
	}

	protected DalbeTorBotaoBaseProcessarGenerico(String as_titulo)
	{
		// An empty title: the button carries its own text, while the base label still keeps it
		// aligned with the inputs of other steps.
		super("");
		io_botao = new JButton(as_titulo);
		// The value is ignored; Entregar drops it unless this is the window's current component.
		io_botao.addActionListener(e -> Entregar(""));
		add(io_botao, BorderLayout.CENTER);
	}

	@Override
	protected boolean isCollect()
	{
		// Runs even with no fixed value, unlike the base rule.
		return true;
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			TransactionToServerSendAndReceive();
			if (ib_transaction_received)
			{
				MensagemResgatePromocionalMostrar();
				TransactionResultOnVideoShow();
			}
		}
		catch (Exception ex)
		{
			// Cancels instead of throwing, so Executar returns without asking again.
			TransactionCancel(ex);
		}
	}

	/** Sends the transaction and, when ib_transaction_wait, takes the server's reply as the transaction and checks it. */
	protected void TransactionToServerSendAndReceive() throws Exception
	{
		io_transaction_manager.io_client_to_server.TransactionSend(io_transaction_manager.TransactionGet());
		if (ib_transaction_wait)
		{
			DalbeTorTransacao lo_resposta = io_transaction_manager.io_client_to_server.Receive(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, TRANSACAO_TIMEOUT);
			// The reply replaces the transaction, so every later TransactionGet sees the server's
			// data.
			io_transaction_manager.TransactionSet(lo_resposta);
			ib_transaction_received = true;
			ib_transacao_aprovada = lo_resposta.io_problem == null && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_resposta.is_resposta);
			if (lo_resposta.io_problem != null)
			{
				// The problem is already on the transaction, so TransactionCancel keeps it rather
				// than this wrapper.
				throw new DalbeTorClientException(lo_resposta.io_problem);
			}
			TransactionReceivedVerify();
		}
	}

	protected void TransactionReceivedVerify() throws Exception
	{
	}

	/** The server's message about the card's promotional redemptions, when it sent one. */
	protected void MensagemResgatePromocionalMostrar() throws Exception
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		if (lo_transaction.io_promocao != null && lo_transaction.io_promocao.is_mensagem != null)
		{
			if (DalbeTorClient.VISIBLE)
			{
				VBIWindowMessage.InformationShow(lo_transaction.io_promocao.is_mensagem);
			}
			else
			{
				// When hidden, the commercial application must confirm this message before the
				// result is sent.
				DadoColetar(lo_transaction.io_promocao.is_mensagem, null);
			}
		}
	}

	/** The server's message: on screen, or to the commercial application to confirm; then the pinpad's. */
	protected void TransactionResultOnVideoShow() throws Exception
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		if (DalbeTorClient.VISIBLE)
		{
			VBIWindowMessage.Show(null, lo_transaction.is_resposta_video, ib_transacao_aprovada ? 1 : 3, new Object[] { VBIWindowMessage.OK_OPTION });
		}
		else
		{
			// Passes the problem so that DadoColetar can use its message when is_resposta_video is
			// null.
			DadoColetar(lo_transaction.is_resposta_video, lo_transaction.io_problem);
		}
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		// The pinpad is used only when the flag allows it, one exists and it is connected.
		if (ib_apresenta_mensagem_finish_chip && lo_pinpad != null && lo_pinpad.Connected())
		{
			lo_pinpad.PP_Display(lo_pinpad.DisplayFormatar(ib_transacao_aprovada ? "TRANSACAO\nAPROVADA" : "TRANSACAO\nNAO APROVADA"));
			if (lo_pinpad.CartaoRemoverVerificar())
			{
				lo_pinpad.PP_RemoveCard();
			}
		}
	}

	/** Sends the message to the commercial application and waits for its confirmation. */
	protected void DadoColetar(String as_mensagem_video, Throwable ao_throwable) throws DalbeTorClientException
	{
		VSPagueClientAutomationInteractionBackground lo_automation = io_transaction_manager.io_client_to_server.io_client_automation_interaction;
		DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation();
		lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
		// A one-line message: the server's text, else the problem's message.
		lo_automation_send.automacao_coleta_mensagem = new String[] { as_mensagem_video != null ? as_mensagem_video : VeSException.MessageGet(ao_throwable) };
		lo_automation.Send(lo_automation_send, null, true, ParametersGet(), ao_throwable);
		// Checks the application's answer against the automacao_coleta_sequencial of the message
		// just sent.
		lo_automation.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
	}

	/** Ends the transaction with the error: nothing else of the window runs. */
	protected void TransactionCancel(Exception ao_exception)
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		// Keeps the first problem: a server problem already stored is not overwritten.
		if (lo_transaction.io_problem == null)
		{
			lo_transaction.io_problem = ao_exception;
		}
		// With no components left, the window has nothing more to run.
		io_window.TodosComponentesRemover();
	}

	protected DalbeTorTransacao ParametersGet()
	{
		// Requires the window to be a DalbeTorWindowTransacaoProcessar; any other window throws
		// ClassCastException.
		return ((DalbeTorWindowTransacaoProcessar) io_window).io_parameters;
	}

	protected void setApresentaMensagemFinishChip(boolean ab_apresenta)
	{
		ib_apresenta_mensagem_finish_chip = ab_apresenta;
	}

	@Override
	public String DadoGet()
	{
		return "";
	}

	@Override
	public void DadoColocar(String as_dado)
	{
	}

	@Override
	public JComponent EntradaGet()
	{
		return io_botao;
	}

	@Override
	public void setEnabled(boolean ab_enabled)
	{
		// Both must change: DadoPerguntar checks the panel's state, and the operator clicks the
		// button.
		super.setEnabled(ab_enabled);
		io_botao.setEnabled(ab_enabled);
	}
}

package dalbetor.automation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.comm.VeSComm;
import lib.type.VeSException;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.InstanceCallback;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * One connection of the commercial application: a thread reads its messages; a message with servico
 * runs that service (iniciar, executar, finalizar) on the service thread and is answered with retorno (1
 * done, else the error's code) and mensagem; any other message answers a collect prompt, by its
 * automacao_coleta_sequencial.
 */
@SuppressWarnings("deprecation")
public abstract class VSPagueClientAutomationInteractionBackground implements Observer
{
	/**
	 * Shared by every instance and its subclasses.
	 */
	protected static final Logger LOGGER = LoggerFactory.getLogger(VSPagueClientAutomationInteractionBackground.class);

	private final DalbeTorClientTransactionManager			io_transaction_manager;
	private final VeSComm									io_comm;
	/**
	 * The receive thread adds answers here; RespostaAplicacaoComercialConsistir takes them on the
	 * service thread.
	 */
	private final BlockingQueue<DalbeTorClientToAutomation>	io_respostas = new LinkedBlockingQueue<>();
	/**
	 * One thread, so services run one at a time in arrival order. The receive thread stays free to
	 * read the answers a running service waits for.
	 */
	private final ExecutorService							io_servicos = Executors.newSingleThreadExecutor();
	private final Thread									io_thread_receive;
	/**
	 * Volatile: the service thread sets it in Send, and the receive thread reads it to route
	 * messages.
	 */
	volatile boolean										ib_responder_aplicacao_comercial;
	/**
	 * Pre-incremented in Send, so the first collect sequence is 1.
	 */
	int														in_sequencial_incrementar;
	DalbeTorClientToAutomation								io_automation = new DalbeTorClientToAutomation();
	private boolean											ib_exception;
	/** The sequence of the last message sent with a timeout, and when its answer is due. */
	private VeSInteger										io_limite_sequencial;
	private long											in_limite;

	VSPagueClientAutomationInteractionBackground(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm, InstanceCallback ao_callback)
	{
		io_transaction_manager = ao_transaction_manager;
		io_comm = ao_comm;
		// Marks this as the newest connection of the server link. The callback in DalbeTorClient
		// stops the link only for that connection.
		ao_transaction_manager.io_client_to_server.io_client_automation_interaction = this;
		io_thread_receive = new Thread(() -> {
			Receber();
			// Once reading ends, queued services still finish but no new ones are taken.
			io_servicos.shutdown();
			if (ao_transaction_manager.io_client.PinpadGet() != null)
			{
				ao_transaction_manager.io_client.PinpadGet().deleteObserver(this);
			}
			ao_callback.InstanceFinalizar(this);
		}, "automacao");
		io_thread_receive.start();
	}

	private void Receber()
	{
		while (io_comm.Connected())
		{
			String ls_mensagem;
			try
			{
				ls_mensagem = io_comm.ReceiveText(0);
			}
			catch (IOException ex)
			{
				LOGGER.info("Automação comercial desconectada");
				// A receive failure ends the loop like a disconnect, and the thread then runs its
				// cleanup.
				return;
			}
			try
			{
				DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation(ls_mensagem);
				// while an answer is awaited, a message with a collect sequence answers it even if it names a service
				if (lo_automation.servico != null && !(ib_responder_aplicacao_comercial && lo_automation.automacao_coleta_sequencial != null))
				{
					io_servicos.execute(() -> Servir(lo_automation));
				}
				else
				{
					// A message queued here with no one waiting is dropped later as stale by the
					// sequence check.
					io_respostas.add(lo_automation);
				}
			}
			catch (IllegalArgumentException ex)
			{
				// A message that cannot be parsed gets an indefinite-error answer, and reading
				// goes on.
				DalbeTorClientToAutomation lo_erro = new DalbeTorClientToAutomation();
				lo_erro.retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
				lo_erro.mensagem = new String[] { VeSException.MessageGet(ex) };
				Send(lo_erro.toString());
			}
		}
	}

	/** Runs the service and answers it with the request itself, its retorno and what the service set in it. */
	private void Servir(DalbeTorClientToAutomation ao_automation)
	{
		// Reset for each service. A setException(true) during the service turns a normal end into
		// an error.
		ib_exception = false;
		try
		{
			switch (ao_automation.servico)
			{
				case "iniciar":
					ServicoIniciar(ao_automation);
					break;
				case "executar":
					ServicoExecutar(ao_automation);
					break;
				case "finalizar":
					ServicoFinalizar();
					break;
				default:
					throw new DalbeTorClientException("Serviço desconhecido: " + ao_automation.servico, 0);
			}
			ao_automation.retorno = ib_exception ? DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED : VeSInteger.ONE;
		}
		catch (Exception ex)
		{
			LOGGER.error("Falha no serviço " + ao_automation.servico, ex);
			// Only a DalbeTorClientException with a nonzero code keeps its code; code 0 and other
			// exceptions get the indefinite code.
			ao_automation.retorno = new VeSInteger(ex instanceof DalbeTorClientException && ((DalbeTorClientException) ex).in_code != 0 ? ((DalbeTorClientException) ex).in_code : DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED.intValue());
			ao_automation.mensagem = new String[] { VeSException.MessageGet(ex) };
		}
		Send(ao_automation.toString());
	}

	/** Identifies the application; once the transaction manager runs, opens the pinpad, observed by this. */
	protected void ServicoIniciar(DalbeTorClientToAutomation ao_automation) throws VeSException
	{
		DalbeTorClient.ApplicationNameExternalSet(ao_automation.aplicacao);
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		if (io_transaction_manager.isStarted() && lo_pinpad != null)
		{
			// Removing first means a repeated iniciar leaves one registration.
			lo_pinpad.deleteObserver(this);
			lo_pinpad.addObserver(this);
			lo_pinpad.PP_Open(io_transaction_manager);
		}
	}

	protected void ServicoExecutar(DalbeTorClientToAutomation ao_automation) throws DalbeTorClientException
	{
		try
		{
			io_transaction_manager.TransacaoExecutar(ao_automation);
		}
		finally
		{
			// Clears the transaction tags of the shared io_automation on success and failure
			// alike, so the next Coletar does not carry them.
			io_automation.TagTransacaoLimpar();
		}
	}

	/** Closes the pinpad and the server link. */
	protected void ServicoFinalizar() throws Exception
	{
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		if (lo_pinpad != null)
		{
			lo_pinpad.deleteObserver(this);
			lo_pinpad.Fechar();
			PinpadClose();
		}
		// Runs even when there is no pinpad.
		io_transaction_manager.io_client_to_server.Stop();
	}

	protected void PinpadClose()
	{
	}

	boolean threadReceiveAlive()
	{
		return io_thread_receive.isAlive();
	}

	DalbeTorClientTransactionManager TransactionManagerGet()
	{
		return io_transaction_manager;
	}

	/** The service ends as an error once its message has been confirmed. */
	public void setException(boolean ab_exception)
	{
		ib_exception = ab_exception;
	}

	void Send(String as_mensagem)
	{
		try
		{
			io_comm.Send(as_mensagem);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	public void Send(DalbeTorClientToAutomation ao_automation, Integer an_timeout, boolean ab_sequencial, Object ao_parameters)
	{
		Send(ao_automation, an_timeout, ab_sequencial, ao_parameters, null);
	}

	/**
	 * Sends a message: with ab_sequencial it takes the next collect sequence; an_timeout (ms) tells how long
	 * the answer may take; a transaction given as parameters adds its result tags; a throwable its message.
	 */
	public void Send(DalbeTorClientToAutomation ao_automation, Integer an_timeout, boolean ab_sequencial, Object ao_parameters, Throwable ao_throwable)
	{
		if (ab_sequencial)
		{
			// Without ab_sequencial the message keeps whatever sequence it already holds.
			ao_automation.automacao_coleta_sequencial = new VeSInteger(++in_sequencial_incrementar);
		}
		ao_automation.automacao_coleta_timeout = an_timeout == null ? null : an_timeout.toString();
		// Only the last message sent with a timeout has a limit; each Send replaces it. Example: a
		// timeout of 30000 sent at time t is due at t + 30000 ms.
		io_limite_sequencial = an_timeout == null ? null : ao_automation.automacao_coleta_sequencial;
		in_limite = System.currentTimeMillis() + (an_timeout == null ? 0 : an_timeout);
		if (ao_parameters instanceof DalbeTorTransacao)
		{
			io_transaction_manager.RespostaPreencher(ao_automation, (DalbeTorTransacao) ao_parameters);
		}
		if (ao_throwable != null)
		{
			ao_automation.mensagem = new String[] { VeSException.MessageGet(ao_throwable) };
		}
		// From here until the answer or the timeout, a message carrying a collect sequence is
		// taken as an answer, even one naming a service.
		ib_responder_aplicacao_comercial = true;
		Send(ao_automation.toString());
	}

	/** Asks the commercial application a field (with its choices, for a list) and returns its answer. */
	public DalbeTorClientToAutomation Coletar(String as_mensagem, String[] ao_opcoes) throws DalbeTorClientException
	{
		// Reuses the shared io_automation, clearing only its collect tags.
		DalbeTorClientToAutomation lo_automation = io_automation;
		lo_automation.TagAutomacaoColetaLimpar();
		lo_automation.automacao_coleta_mensagem = new String[] { as_mensagem };
		lo_automation.automacao_coleta_opcao = ao_opcoes;
		// The answer must bring back retorno 0; anything else counts as a cancel.
		lo_automation.automacao_coleta_retorno = VeSInteger.ZERO;
		// No timeout: this waits until the answer comes or the connection drops.
		Send(lo_automation, null, true, null);
		return RespostaAplicacaoComercialConsistir(lo_automation.automacao_coleta_sequencial, VeSInteger.ZERO);
	}

	/**
	 * Waits for the answer of this sequence (others are stale and dropped); an answer whose retorno is not
	 * the one sent means the commercial application cancelled; so does no answer within the timeout it was
	 * sent with.
	 */
	public DalbeTorClientToAutomation RespostaAplicacaoComercialConsistir(VeSInteger an_sequencial, VeSInteger an_retorno) throws DalbeTorClientException
	{
		try
		{
			while (true)
			{
				// Polling every 500 ms notices a disconnect or an expired limit within about half
				// a second.
				DalbeTorClientToAutomation lo_resposta = io_respostas.poll(500, TimeUnit.MILLISECONDS);
				if (lo_resposta == null)
				{
					if (!threadReceiveAlive())
					{
						throw new DalbeTorClientException("Automação comercial desconectada", 0);
					}
					// The limit applies only when the last timed send was this very sequence.
					if (io_limite_sequencial != null && io_limite_sequencial.intValue() == an_sequencial.intValue() && System.currentTimeMillis() >= in_limite)
					{
						ib_responder_aplicacao_comercial = false;
						throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(125));
					}
				}
				else if (lo_resposta.automacao_coleta_sequencial != null && lo_resposta.automacao_coleta_sequencial.intValue() == an_sequencial.intValue())
				{
					ib_responder_aplicacao_comercial = false;
					if (lo_resposta.automacao_coleta_retorno == null || lo_resposta.automacao_coleta_retorno.intValue() != an_retorno.intValue())
					{
						throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(125));
					}
					return lo_resposta;
				}
			}
		}
		catch (InterruptedException ex)
		{
			// Restores the interrupt flag before turning the interrupt into the client's
			// exception.
			Thread.currentThread().interrupt();
			throw new DalbeTorClientException(ex);
		}
	}
}

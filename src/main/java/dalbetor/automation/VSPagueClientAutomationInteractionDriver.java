/*
 * Connects a commercial automation session to the payment server and allows execution only after
 * that connection succeeds. ServicoIniciar first runs ServidorConectar and then the base start,
 * and it sets the success flag only after both finish. When the server link is down,
 * ServidorConectar retries the connection and loads stored configuration for a given
 * establishment, store and terminal. It then decides whether to send identification and, when that
 * terminal was given, runs activation and starts the transaction manager. ServicoExecutar refuses
 * work until the flag is set, and ServicoFinalizar clears it. As an Observer, update forwards each
 * notified text to the commercial application until PinpadClose turns forwarding off.
 */
package dalbetor.automation;

import java.util.Observable;
import java.util.Observer;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.file.VBIFile;
import lib.type.VeSException;
import lib.type.VeSInteger;

import dalbetor.client.InstanceCallback;
import dalbetor.client.configuration.encryption.Configuration;
import dalbetor.client.configuration.encryption.ConfigurationEncryption;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoRoteamento;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorParametroInfo;

public class VSPagueClientAutomationInteractionDriver extends VSPagueClientAutomationInteractionBackground implements Observer
{
	/**
	 * The same VeSComm passed to the base constructor, kept here so threadReceiveAlive can check
	 * whether it is connected.
	 */
	private VeSComm         socket;
	/**
	 * Timeout passed to the identification request; activation passes its own value of 60000
	 * instead.
	 */
	private static final int             SERVICE_TIMEOUT             = 15000;

	/**
	 * Set only when ServicoIniciar completes both of its steps without throwing, and cleared by
	 * ServicoFinalizar; ServicoExecutar checks it.
	 */
	private boolean                      ib_servico_iniciar_sucesso;
	/**
	 * Set by PinpadClose. Nothing in this class clears it, so once it is set, update ignores every
	 * later notification on this instance.
	 */
	private boolean                      ib_observer_disabled;

	public VSPagueClientAutomationInteractionDriver(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm, InstanceCallback callback) throws Exception
	{
		super(ao_transaction_manager, ao_comm, callback);
		this.socket = ao_comm;
	}

	@Override
	boolean threadReceiveAlive()
	{
		// A null socket short-circuits the check before Connected is called.
		if ((super.threadReceiveAlive() == true) && (this.socket != null) && (this.socket.Connected() == true))
		{
			return true;
		}
		return false;
	}

	@Override
	protected void ServicoIniciar(DalbeTorClientToAutomation ao_automation) throws VeSException
	{
		// Connecting comes before the base start, so a failure to reach or identify with the
		// server throws before the base start runs, and this call does not set the flag.
		this.ServidorConectar(ao_automation);
		super.ServicoIniciar(ao_automation);
		this.ib_servico_iniciar_sucesso = true;
	}

	private final void ServidorConectar(DalbeTorClientToAutomation ao_automation) throws VeSException
	{
		Object lo_reply;
		// Everything below runs only while the server link is down. If the link is already
		// connected, the supplied fields are neither checked nor applied.
		if (this.TransactionManagerGet().io_client_to_server.Connected() == false)
		{
			// Both fields are required because the connection identifier below lower-cases the
			// name and upper-cases the address.
			if ((ao_automation.computador_nome == null) || (ao_automation.computador_endereco == null))
			{
				throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(117));
			}
			this.TentativasConectar();
			// Starts true, so identification is sent unless the configuration data is found and
			// the assignment further down runs without an exception.
			boolean executaServicoIdentificar = true;
			
			// CONSISTE TERMINAL
			boolean terminalConsistido = ao_automation.estabelecimento != null && ao_automation.loja != null && ao_automation.terminal != null;
			
			try {
				if (terminalConsistido) {
					TransactionManagerGet().io_client.setEstabelecimento(ao_automation.estabelecimento);
					TransactionManagerGet().io_client.setLoja(ao_automation.loja);
					TransactionManagerGet().io_client.setTerminal(ao_automation.terminal);

					try {
						// A failed load is only logged; the null check on the configuration data
						// below then decides what happens next.
						TransactionManagerGet().io_client_to_server.arquivosConfiguracaoCarregar();
					} catch (Exception e) {
						LOGGER.info("Erro ao carregar configuracao", e);
					}

					if (TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet() != null)
					{
						ConfigurationEncryption.init();
						final ConfigurationEncryption configurationEncryption = ConfigurationEncryption.getInstance();

						if (configurationEncryption.getConfiguration().isPresent()) {
							final Configuration configuration = configurationEncryption.getConfiguration().get();

							TransactionManagerGet().io_client.configureWorkingKeys(
									configuration.getWorkingKey().get(),
									configuration.getPinDesWorkingKey().get(),
									configuration.getWorkingKey().get(),
									configuration.getWorkingKeyCrypt().get());
						}

						// ib_rede_menor_taxa is a nullable flag, and null counts as false.
						final boolean isMelhorTaxa = 
								TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet().ib_rede_menor_taxa != null &&
										TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet().ib_rede_menor_taxa;	
						
						// When the configuration is found, identification is skipped unless the
						// lowest-rate flag is on and no routing is configured. For example, a
						// lowest-rate flag of true with routing missing gives true, so
						// identification is sent anyway.
						executaServicoIdentificar = (ao_automation.estabelecimento == null &&
								ao_automation.loja == null &&
								ao_automation.terminal == null) ||
								!configurationEncryption.getConfiguration().isPresent() || 
								(isMelhorTaxa && !VSPagueCampoRoteamento.isRoteamentoConfigurado());
					}
				}
			} catch (Exception ex) {
				// Any exception from the steps above, including NoSuchElementException from an
				// empty Optional in the working-key calls, is only logged. Connection then
				// continues with executaServicoIdentificar still true if the assignment was not
				// reached.
				LOGGER.warn("nao foi possivel carregar as configuracoes do disco", ex);
			}

			// The identifier is first set without establishment, store and terminal;
			// ServicoIdentificarEnviar sets it again with them.
			this.TransactionManagerGet().io_client_to_server.ConnectionIdentifierSet(ao_automation.aplicacao + " " + ao_automation.versao, ao_automation.computador_nome.toLowerCase(), new String[] { ao_automation.computador_endereco.toUpperCase() }, null, null, null, null,
					ao_automation.transacao_cnpj_cpf);
			try
			{
				if (executaServicoIdentificar)
				{
					ServicoIdentificarEnviar(ao_automation);
				} else {
					// When identification is skipped, the configuration data is loaded only if it
					// is still missing, and any failure, including an Error, is ignored.
					try {
						if (TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet() == null) {
							TransactionManagerGet().io_client_to_server.loadConfiguracaoData();
						}
					} catch (Throwable ex) {
					}
				}
				// terminalConsistido was computed before identification, so values that
				// ServicoIdentificarEnviar fills in on the CNPJ/CPF path do not start activation
				// or the transaction manager here.
				if (terminalConsistido)
				{
					// A new activation request is sent only when the server link reports that
					// activation must be processed; otherwise its stored activation result is
					// reused.
					if (TransactionManagerGet().io_client_to_server.isAtivacaoProcessar())
					{
						lo_reply = ServicoAtivarEnviar();
					}
					else
					{
						lo_reply = this.TransactionManagerGet().io_client_to_server.getActivate();
					}
					setServicoAtivar(lo_reply);
					GerenciadorTransacaoIniciar();
				}
			}
			catch (Exception ex)
			{
				// Every failure from identification, activation or the manager start leaves this
				// method as a DalbeTorClientException wrapping the cause.
				throw new DalbeTorClientException(ex);
			}
		}
		return;
	}
	
	/**
	 * Tenta conectar ao servidor em até 4 tentativas, aguardando 2 segundos após cada falha.
	 */
	private final void TentativasConectar() throws DalbeTorClientException
	{
		boolean lb_connected = false;
		try
		{
			int ln_tentativas_conectar = 1;
			do
			{
				try
				{
					// Only retries are logged, together with the current connection identifier.
					if (ln_tentativas_conectar > 1)
					{
						LOGGER.error(ln_tentativas_conectar + "ª tentativa de conexão com o servidor... ("
								+ VeSUtil.ArrayToString(this.TransactionManagerGet().io_client_to_server.ConnectionIdentifierGet(), " | ") + ")");
					}
					try {
						// Each attempt stops the link before starting it, and a failed stop does
						// not abort the attempt.
						this.TransactionManagerGet().io_client_to_server.Stop();
					} catch (Throwable ex) {
						ex.printStackTrace();
					}

					this.TransactionManagerGet().io_client_to_server.Start(this.TransactionManagerGet());
					// A Start that returns without connecting is turned into an exception, so it
					// takes the same failure path as a thrown error.
					if (this.TransactionManagerGet().io_client_to_server.Connected() == false)
					{
						throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(116));
					}
				}
				catch (Throwable ex)
				{
					LOGGER.error("Falha ao conectar no servidor na " + ln_tentativas_conectar + "ª tentativa", ex);
					try
					{
						this.TransactionManagerGet().io_client_to_server.Stop();
						LOGGER.error("Desconectado do V$PagueServer");
					}
					catch (Throwable ex1)
					{
						VBI.Trace("Erro no Stop");
						ex1.printStackTrace();
					}
					// On the fourth failure the error is rethrown without waiting, and the outer
					// catch turns any Exception into message 116. For example, attempts 1 to 3
					// fail and the counter reaches 4, so the fourth failure rethrows.
					if (ln_tentativas_conectar == 4)
					{
						throw ex;
					}
					try
					{
						Thread.sleep(2000L);
					}
					catch (Throwable ex1)
					{
						VBI.Trace("Erro no sleep(2000)");
						ex1.printStackTrace();
					}
					ln_tentativas_conectar++;
				}
				finally
				{
					try
					{
						// The connection state is read after every attempt, and on success this
						// state, not the counter, ends the loop, because the counter only advances
						// on failure.
						lb_connected = this.TransactionManagerGet().io_client_to_server.Connected();
					}
					catch (Throwable ex)
					{
						lb_connected = false;
						VBI.Trace("Erro no Connected");
					}
				}
			} while ((ln_tentativas_conectar <= 4) && (lb_connected == false));
		}
		catch (Exception ex)
		{
			new Exception("PORQUE ESTÁ CAINDO AQUI", ex).printStackTrace();
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(116));
		}
		return;
	}

	private final void ServicoIdentificarEnviar(DalbeTorClientToAutomation ao_automation) throws Exception
	{
		String[] ls_identify = null;
		try
		{
			// A file error during identification deletes the client's configuration file and
			// continues with a null reply, so the reply-derived fields below are left untouched.
			ls_identify = this.TransactionManagerGet().io_client_to_server.ServicoIdentificarEnviar(SERVICE_TIMEOUT);
		}
		catch (VBIFile.VBIFileInputOutputException ex)
		{
			VBI.Trace("Deletando o arquivo " + this.TransactionManagerGet().io_client.NomeArquivoConfiguracaoCriar() + " para solicitar um novo: " + VeSException.MessageGet(ex));
			VBIFile.FileDelete(this.TransactionManagerGet().io_client.NomeArquivoConfiguracaoCriar());
		}
		if (ao_automation.transacao_cnpj_cpf != null)
		{
			// With a CNPJ/CPF present, the terminal is copied from the client rather than checked
			// against the caller's values.
			ao_automation.estabelecimento = this.TransactionManagerGet().io_client.getEstabelecimento();
			ao_automation.loja = this.TransactionManagerGet().io_client.getLoja();
			ao_automation.terminal = this.TransactionManagerGet().io_client.getTerminal();
			if (ls_identify != null)
			{
				for (int ln_1 = 0; ln_1 < ls_identify.length; ln_1++)
				{
					// Removes semicolons and replaces each pair of spaces with one, scanning left
					// to right without repeating, so four spaces become two.
					ls_identify[ln_1] = ls_identify[ln_1].replaceAll(";", "").replaceAll("  ", " ");
				}
				// The reply must have at least 23 items. Items 10 to 21 become transacao_opcao in
				// order and item 22 becomes the message, with each empty item becoming null.
				String ls_nome_fantasia = !ls_identify[10].isEmpty() ? ls_identify[10] : null;
				String ls_endereco = !ls_identify[11].isEmpty() ? ls_identify[11] : null;
				String ls_numero = !ls_identify[12].isEmpty() ? ls_identify[12] : null;
				String ls_cep = !ls_identify[13].isEmpty() ? ls_identify[13] : null;
				String ls_bairro = !ls_identify[14].isEmpty() ? ls_identify[14] : null;
				String ls_cidade = !ls_identify[15].isEmpty() ? ls_identify[15] : null;
				String ls_estado = !ls_identify[16].isEmpty() ? ls_identify[16] : null;
				String ls_pais = !ls_identify[17].isEmpty() ? ls_identify[17] : null;
				String ls_fone = !ls_identify[18].isEmpty() ? ls_identify[18] : null;
				String ls_email = !ls_identify[19].isEmpty() ? ls_identify[19] : null;
				String ls_site = !ls_identify[20].isEmpty() ? ls_identify[20] : null;
				String ls_complemento = !ls_identify[21].isEmpty() ? ls_identify[21] : null;

				ao_automation.mensagem = !ls_identify[22].isEmpty() ? new String[] { ls_identify[22] } : null;
				ao_automation.transacao_opcao = new String[] { ls_nome_fantasia, ls_endereco, 
						ls_numero, ls_cep, 
						ls_bairro, ls_cidade, 
						ls_estado, ls_pais, 
						ls_fone, ls_email, 
						ls_site, ls_complemento};
			}
		}
		else
		{
			// Without a CNPJ/CPF, all three terminal fields are required and must equal the
			// client's own values.
			if ((ao_automation.estabelecimento == null) || (ao_automation.loja == null) || (ao_automation.terminal == null))
			{
				throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(117));
			}
			if ((this.TransactionManagerGet().io_client.getEstabelecimento().equals(ao_automation.estabelecimento) == false) || (this.TransactionManagerGet().io_client.getLoja().equals(ao_automation.loja) == false) ||
					(this.TransactionManagerGet().io_client.getTerminal().equals(ao_automation.terminal) == false))
			{
				DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(126);
				// The mismatch message receives the supplied values joined by single backslashes,
				// for example 1\2\3.
				String ls_message = lo_message.toString(new Object[] { ao_automation.estabelecimento + "\\" + ao_automation.loja + "\\" + ao_automation.terminal });
				throw new DalbeTorClientException(ls_message, lo_message.CodeGet());
			}
		}
		
		// Sets the identifier again, now including establishment, store and terminal.
		this.TransactionManagerGet().io_client_to_server.ConnectionIdentifierSet(ao_automation.aplicacao + " " + ao_automation.versao, ao_automation.computador_nome.toLowerCase(), 
				new String[] { ao_automation.computador_endereco.toUpperCase() }, null, ao_automation.estabelecimento, ao_automation.loja, ao_automation.terminal, ao_automation.transacao_cnpj_cpf);
		return;
	}

	private Object ServicoAtivarEnviar() throws Exception
	{
		DalbeTorParametroInfo lo_parametro = this.TransactionManagerGet().io_client_to_server.ParameterInformationGet();
		// Requests layout 1 and sends the datastore's parameter version, or null when there is no
		// datastore.
		lo_parametro.setLayout(1);

		lo_parametro.is_parametro_versao = this.TransactionManagerGet().DatastoreGet() != null ? this.TransactionManagerGet().DatastoreGet().ParametroVersionGet() : null;

		return this.TransactionManagerGet().io_client_to_server.SendReceive(DalbeTorClientUtil.SERVICE_ACTIVE, lo_parametro, 60000);
	}

	private void setServicoAtivar(Object lo_activate) throws DalbeTorClientException
	{
		// Only a DalbeTorActivate reply is processed; any other reply is traced. The automation is
		// configured from the configuration data in both cases, so that data must be present.
		if (lo_activate instanceof DalbeTorActivate)
		{
			this.TransactionManagerGet().io_client_to_server.ServicoAtivarProcessar(lo_activate);
		}
		else
		{
			VBI.Trace("Recebido " + lo_activate + " na ativação ao invés de um DalbeTorActivate. Próximo passo é configurar a aplicação comercial...");
		}
		this.TransactionManagerGet().io_client_to_server.AutomacaoConfigurar(this.TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet().is_cfg_comunicacao, this.TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet().io_cfg_terminal.XmlComunicacaoGet());
	}

	private final void GerenciadorTransacaoIniciar() throws DalbeTorClientException
	{
		// The client mode is set before Start is called.
		this.TransactionManagerGet().io_client.in_mode = 3;
		this.TransactionManagerGet().Start();
	}

	@Override
	protected void ServicoExecutar(DalbeTorClientToAutomation ao_automation) throws DalbeTorClientException
	{
		// Refuses with message 124 unless ServicoIniciar has completed since the last
		// ServicoFinalizar.
		if (ib_servico_iniciar_sucesso == false)
		{
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(124));
		}
		else
		{
			super.ServicoExecutar(ao_automation);
			
		}
	}
	
	@Override
	protected void ServicoFinalizar() throws Exception {
		// The flag is cleared before the base call, so execution is refused even if the base
		// finalization throws.
		this.ib_servico_iniciar_sucesso = false;
		super.ServicoFinalizar();
	}
	
	@Override
	protected void PinpadClose()
	{
		// Overrides without calling the base method; its only effect here is to stop update from
		// forwarding notifications.
		this.ib_observer_disabled = true;
	}

	@Override
	public void update(Observable ao_observable, Object ao_object)
	{
		if (ib_observer_disabled == false)
		{
			this.io_automation.Reset();
			// The shared automation message is reset and given the next sequence number. The
			// counter is incremented before use, so a counter of 0 produces 1.
			this.io_automation.automacao_coleta_sequencial = new VeSInteger(++this.in_sequencial_incrementar);
			this.io_automation.automacao_coleta_retorno = VeSInteger.ONE;
			// The cast happens before the try, so a notification that is not a String throws to
			// the notifier. As an example of the normalising, the text Insira, a CRLF, then o, two
			// spaces and a quoted cartão becomes INSIRA O CARTÃO.
			this.io_automation.automacao_coleta_mensagem = new String[] { ((String) ao_object).trim().replaceAll("\"", "").replaceAll("\r\n", " ").replaceAll("\r", " ").replaceAll("\n", " ").replaceAll("( )+", " ").trim().toUpperCase() };
			try
			{
				// The flag is set before Send. The message object is then replaced by the value
				// RespostaAplicacaoComercialConsistir returns for the sequence number and return
				// code just sent.
				this.ib_responder_aplicacao_comercial = true;
				Send(this.io_automation.toString());
				this.io_automation = RespostaAplicacaoComercialConsistir(this.io_automation.automacao_coleta_sequencial, this.io_automation.automacao_coleta_retorno);
			}
			catch (Throwable ex)
			{
				// Any failure in sending or reading the reply is printed and swallowed, which
				// leaves io_automation as it was before the replacement.
				ex.printStackTrace();
			}
		}
		return;
	}
}

/*
 * Talks to the payment server over one VeSComm connection whose host and port come from the client
 * settings. Send wraps each request as a serialized array of service, data and connection
 * identifier; ReceiveObject reads replies until one names the awaited service and turns a
 * Throwable reply into a DalbeTorClientException. Start must come first, as it sets the connection
 * and the transaction manager the other calls use. ServicoIdentificarEnviar loads the terminal's
 * configuration file, and ServicoAtivarProcessar merges the activation's configuration into it and
 * saves it.
 */
package dalbetor.client.interaction;

import java.io.IOException;
import java.net.SocketTimeoutException;

import com.google.gson.Gson;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.file.VBIFile;
import lib.type.VBIDatetime;
import lib.type.VeSException;

import dalbetor.automation.VSPagueClientAutomationInteractionBackground;
import dalbetor.client.configuration.encryption.ConfigurationEncryption;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.cartao.roteamento.RoutingRequest;
import dalbetor.client.graphic.transacao.cartao.roteamento.RoutingResponse;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueClientTaxaRequest;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueClientTaxaResponse;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorParametroInfo;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The link to the payment server: each request is a serialized {service, data, connection identifier} and
 * each reply a {service, data}. Holds the terminal's configuration, loaded from and saved to its file.
 */
public class DalbeTorClientToServer
{
	/**
	 * Shared by the fee and routing queries, which travel as JSON strings inside the same
	 * envelope.
	 */
	private static final Gson								GSON = new Gson();

	/**
	 * Not set here; VSPagueCodigoBarraMostrar sends the code to the commercial application through
	 * it.
	 */
	public VSPagueClientAutomationInteractionBackground	io_client_automation_interaction;
	private DalbeTorClientTransactionManager				io_transaction_manager;
	private VeSComm											io_comm;
	/**
	 * Sent as the third element of every request and as the data of the identify request; null
	 * until ConnectionIdentifierSet runs.
	 */
	private String[]										io_identificador;
	private DalbeTorConfiguracaoData						io_configuracao_data;
	private DalbeTorParametroInfo							io_parametro;
	/**
	 * Null until ServicoAtivarProcessar; Start resets it, so each new connection reports
	 * isAtivacaoProcessar true again.
	 */
	private Object											io_activate;
	/**
	 * Pre-incremented, so the first transaction without a number gets 1.
	 */
	private int												in_sequencial;

	/** Connects; the activation of the connection is still to be done. */
	public void Start(DalbeTorClientTransactionManager ao_transaction_manager) throws IOException
	{
		io_transaction_manager = ao_transaction_manager;
		io_activate = null;
		// A missing or non-numeric servidor.porta makes Integer.parseInt throw
		// NumberFormatException before any connection.
		io_comm = new VeSComm(DalbeTorClient.ConfiguracaoGet("servidor.host"), Integer.parseInt(DalbeTorClient.ConfiguracaoGet("servidor.porta")), 5000);
	}

	public void Stop()
	{
		if (io_comm != null)
		{
			io_comm.Close();
		}
	}

	public boolean Connected()
	{
		return io_comm != null && io_comm.Connected();
	}

	/** Who is connecting: application, computer, its addresses, the terminal and the CNPJ/CPF of the login. */
	public void ConnectionIdentifierSet(String as_aplicacao, String as_computador, String[] aa_enderecos, Object ao_complemento, String as_estabelecimento, String as_loja, String as_terminal, String as_cnpj_cpf)
	{
		// Eight fixed positions; the addresses are joined with commas, and a null complement stays
		// null instead of becoming text.
		io_identificador = new String[] { as_aplicacao, as_computador, VeSUtil.ArrayToString(aa_enderecos, ","), ao_complemento == null ? null : ao_complemento.toString(), as_estabelecimento, as_loja, as_terminal, as_cnpj_cpf };
	}

	public String[] ConnectionIdentifierGet()
	{
		return io_identificador;
	}

	/**
	 * Identifies the connection: the server answers the terminal (fields 0 to 2) and the merchant's data
	 * (fields 10 to 22); the terminal's configuration is then read from its file.
	 */
	public String[] ServicoIdentificarEnviar(int an_timeout) throws VBIFile.VBIFileInputOutputException, DalbeTorClientException
	{
		// The reply is cast to String[] and must hold at least three fields.
		String[] ls_identify = (String[]) SendReceive(DalbeTorClientUtil.SERVICE_IDENTIFY, io_identificador, an_timeout);
		io_transaction_manager.io_client.setEstabelecimento(ls_identify[0]);
		io_transaction_manager.io_client.setLoja(ls_identify[1]);
		io_transaction_manager.io_client.setTerminal(ls_identify[2]);
		loadConfiguracaoData();
		return ls_identify;
	}

	public void arquivosConfiguracaoCarregar() throws VBIFile.VBIFileInputOutputException
	{
		loadConfiguracaoData();
	}

	/** Reads the terminal's configuration file; with no file there is no configuration. */
	public void loadConfiguracaoData() throws VBIFile.VBIFileInputOutputException
	{
		String ls_arquivo = io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar();
		try
		{
			// A missing file leaves no configuration; a file that cannot be read, or that
			// deserializes to another class, fails with the file's name.
			io_configuracao_data = (DalbeTorConfiguracaoData) VeSUtil.ByteToObject(VBIFile.FileToByte(ls_arquivo));
		}
		catch (VBIFile.VBIFileFileNotFoundException ex)
		{
			io_configuracao_data = null;
		}
		catch (IOException | ClassNotFoundException | ClassCastException ex)
		{
			throw new VBIFile.VBIFileInputOutputException(ls_arquivo, ex);
		}
	}

	public DalbeTorConfiguracaoData ConfiguracaoDataGet()
	{
		return io_configuracao_data;
	}

	public DalbeTorParametroInfo ParameterInformationGet()
	{
		// Each call replaces the stored parameters with a new object, whose layout
		// ServicoAtivarProcessar uses; if this is never called, the layout is 1.
		io_parametro = new DalbeTorParametroInfo();
		return io_parametro;
	}

	public boolean isAtivacaoProcessar()
	{
		return io_activate == null;
	}

	public Object getActivate()
	{
		return io_activate;
	}

	/**
	 * Merges the configuration of the activation with the one on disk (in the layout asked), saves it, and
	 * keeps the pinpad's working keys it brought.
	 */
	public void ServicoAtivarProcessar(Object ao_activate) throws DalbeTorClientException
	{
		DalbeTorActivate lo_activate = (DalbeTorActivate) ao_activate;
		// Stored before the merge, so even a failing merge leaves isAtivacaoProcessar false.
		io_activate = lo_activate;
		try
		{
			// The current configuration may be null when no file existed; the merged result
			// replaces it.
			io_configuracao_data = UnmountServiceActivate.unmount(io_configuracao_data, lo_activate, io_parametro == null ? 1 : io_parametro.getLayout(), io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar());
			if (lo_activate.io_working_key != null)
			{
				ConfigurationEncryption.Save(lo_activate.io_working_key);
			}
		}
		catch (VeSException | IOException ex)
		{
			throw new DalbeTorClientException(ex);
		}
	}

	public void AutomacaoConfigurar(String as_comunicacao, String as_terminal)
	{
		VBI.Trace("Automação configurada: " + as_comunicacao + " " + as_terminal);
	}

	public void TransactionSend(DalbeTorTransacao ao_transacao) throws DalbeTorClientException
	{
		if (ao_transacao.in_sequencial == null)
		{
			ao_transacao.in_sequencial = new lib.type.VeSInteger(++in_sequencial);
		}
		if (ao_transacao.in_perna == null)
		{
			ao_transacao.in_perna = lib.type.VeSInteger.ONE;
		}
		Send(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, ao_transacao);
	}

	/** The next transaction reply of the service, stamped with the time it arrived. */
	public DalbeTorTransacao Receive(String as_servico, int an_timeout) throws DalbeTorClientException
	{
		DalbeTorTransacao lo_transacao = (DalbeTorTransacao) ReceiveObject(as_servico, an_timeout);
		lo_transacao.id_client_recebido_data_hora = new VBIDatetime();
		return lo_transacao;
	}

	public VSPagueClientTaxaResponse consultaMelhorTaxa(VSPagueClientTaxaRequest ao_request) throws DalbeTorClientException
	{
		// 15000 is in milliseconds, as ReceiveObject adds it to the current time; the reply is a
		// JSON string read into the response class.
		return GSON.fromJson((String) SendReceive(DalbeTorClientUtil.SERVICE_MELHOR_TAXA, GSON.toJson(ao_request), 15000), VSPagueClientTaxaResponse.class);
	}

	public RoutingResponse consultaRoteamento(RoutingRequest ao_request) throws DalbeTorClientException
	{
		return GSON.fromJson((String) SendReceive(DalbeTorClientUtil.SERVICE_ROTEAMENTO, GSON.toJson(ao_request), 15000), RoutingResponse.class);
	}

	/** Sends the request and waits for the reply of its service; a reply that is an error fails with it. */
	public Object SendReceive(String as_servico, Object ao_dado, int an_timeout) throws DalbeTorClientException
	{
		Send(as_servico, ao_dado);
		return ReceiveObject(as_servico, an_timeout);
	}

	private void Send(String as_servico, Object ao_dado) throws DalbeTorClientException
	{
		try
		{
			// false is the value ConfigurationToFile passes as its compression switch.
			io_comm.Send(VeSUtil.ObjectToByte(new Object[] { as_servico, ao_dado, io_identificador }, false));
		}
		catch (IOException | RuntimeException ex)
		{
			// Any I/O or runtime failure becomes message 30007; the original cause is not kept.
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(30007));
		}
	}

	private Object ReceiveObject(String as_servico, int an_timeout) throws DalbeTorClientException
	{
		// The deadline is fixed once, so time spent on discarded replies counts against the same
		// timeout.
		long ln_fim = System.currentTimeMillis() + an_timeout;
		try
		{
			while (true)
			{
				// Waits for the time left, at least 1 ms: with a 15000 timeout and 14990 ms gone,
				// it waits 10; once past the deadline it still waits 1 ms rather than 0 or less.
				Object[] lo_resposta = (Object[]) VeSUtil.ByteToObject(io_comm.Receive((int) Math.max(1, ln_fim - System.currentTimeMillis())));
				// A reply of another service is logged and dropped, and the loop waits again.
				if (!as_servico.equals(lo_resposta[0]))
				{
					VBI.Trace("Resposta de " + lo_resposta[0] + " descartada aguardando " + as_servico);
				}
				else if (lo_resposta[1] instanceof Throwable)
				{
					// The wrapping constructor keeps the server's code when the error is itself a
					// DalbeTorClientException, else uses 0.
					throw new DalbeTorClientException((Throwable) lo_resposta[1]);
				}
				else
				{
					return lo_resposta[1];
				}
			}
		}
		catch (SocketTimeoutException ex)
		{
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(30001));
		}
		catch (IOException | ClassNotFoundException | RuntimeException ex)
		{
			// A reply that is not an Object[] fails its cast with a runtime exception and also
			// ends here as 30007.
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(30007));
		}
	}
}

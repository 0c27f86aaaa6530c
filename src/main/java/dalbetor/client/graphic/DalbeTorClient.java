package dalbetor.client.graphic;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lib.comm.VeSComm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.client.active.ActiveDataIntegration;
import dalbetor.client.active.ActiveTerminalIntegration;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.client.lib.graphic.window.VeSWindowException;
import dalbetor.client.util.ArchivesClientUtil;
import dalbetor.common.DalbeTorVersao;

/**
 * The client program: reads its settings (client.properties), then serves the commercial application on
 * its port, one automation driver per connection over one transaction manager. Holds the terminal's
 * identity and the pinpad.
 */
public class DalbeTorClient
{
	private static final Logger		LOGGER = LoggerFactory.getLogger(DalbeTorClient.class);
	/**
	 * Static: one set of settings for the whole process, shared by ConfiguracaoGet.
	 */
	private static final Properties	PROPERTIES = new Properties();

	public static boolean			VISIBLE;
	private static String			is_application_name_external;

	public int						in_mode;
	private String					is_estabelecimento;
	private String					is_loja;
	private String					is_terminal;
	private DalbeTorPinpad			io_pinpad;

	/**
	 * Reads the settings (argument, default client.properties); visible, with no terminal yet and an
	 * activation service set, activates this machine first; then serves the commercial application.
	 */
	public static void main(String[] as_args) throws IOException
	{
		new DalbeTorVersao("Client");
		Path lo_arquivo = Path.of(as_args.length > 0 ? as_args[0] : "client.properties");
		PROPERTIES.clear();
		// Read through a UTF-8 Reader, so non-ASCII values load as written rather than as
		// ISO-8859-1.
		try (Reader lo_reader = Files.newBufferedReader(lo_arquivo, StandardCharsets.UTF_8))
		{
			PROPERTIES.load(lo_reader);
		}
		// A missing setting reads as false, so the client is not visible.
		VISIBLE = Boolean.parseBoolean(ConfiguracaoGet("visivel"));
		if (VISIBLE && ConfiguracaoGet("terminal") == null && ConfiguracaoGet("ativacao.url") != null)
		{
			TerminalAtivar(lo_arquivo);
		}
		// A missing or non-numeric port throws NumberFormatException, and nothing is served.
		new DalbeTorClient().AutomacaoAtender(Integer.parseInt(ConfiguracaoGet("automacao.porta")));
	}

	/** The activation dialog; the terminal it activates is kept in the settings file. */
	private static void TerminalAtivar(Path ao_arquivo) throws IOException
	{
		ActiveDataIntegration lo_ativacao = new ClientWindowActivePdv(null, new ActiveTerminalIntegration(ConfiguracaoGet("ativacao.url"))).getActiveData();
		if (lo_ativacao == null)
		{
			// No result means the dialog was left without activating; the client goes on without a
			// terminal.
			return;
		}
		if (!lo_ativacao.isSucesso())
		{
			VBIWindowMessage.ErrorShow(lo_ativacao.getMensagem());
			return;
		}
		// Map.of refuses null values, so all three must come back filled.
		Map<String, String> lo_terminal = Map.of("estabelecimento", lo_ativacao.getEstabelecimento(), "loja", lo_ativacao.getLoja(), "terminal", lo_ativacao.getTerminal());
		List<String> lo_linhas = new ArrayList<>();
		for (String ls_linha : Files.readAllLines(ao_arquivo, StandardCharsets.UTF_8))
		{
			// The key is the text before the first "=". The three terminal lines are dropped here
			// and written again at the end; all other lines, comments included, stay as they were.
			if (!lo_terminal.containsKey(ls_linha.split("=")[0].trim()))
			{
				lo_linhas.add(ls_linha);
			}
		}
		lo_terminal.forEach((as_nome, as_valor) -> {
			lo_linhas.add(as_nome + "=" + as_valor);
			// Also set in memory, so the running client sees the terminal without reloading the
			// file.
			PROPERTIES.setProperty(as_nome, as_valor);
		});
		Files.write(ao_arquivo, lo_linhas, StandardCharsets.UTF_8);
		VBIWindowMessage.InformationShow(lo_ativacao.getMensagem());
	}

	/** A setting of client.properties, or null when it is missing or blank. */
	public static String ConfiguracaoGet(String as_nome)
	{
		String ls_valor = PROPERTIES.getProperty(as_nome);
		return ls_valor == null || ls_valor.isBlank() ? null : ls_valor.trim();
	}

	private void AutomacaoAtender(int an_porta) throws IOException
	{
		DalbeTorClientTransactionManager lo_transaction_manager = new DalbeTorClientTransactionManager(this);
		// Listens on loopback only, so only programs on this machine can connect; up to 50
		// connections wait to be accepted.
		try (ServerSocket lo_server = new ServerSocket(an_porta, 50, InetAddress.getLoopbackAddress()))
		{
			LOGGER.info("Aguardando a automação comercial na porta {}", an_porta);
			while (true)
			{
				Socket lo_socket = lo_server.accept();
				try
				{
					// a connection that ends stops the server link unless a newer connection has it
					new VSPagueClientAutomationInteractionDriver(lo_transaction_manager, new VeSComm(lo_socket), ao_instance -> {
						if (lo_transaction_manager.io_client_to_server.io_client_automation_interaction == ao_instance)
						{
							lo_transaction_manager.io_client_to_server.Stop();
						}
					});
				}
				catch (Exception ex)
				{
					LOGGER.error("Falha ao atender a automação", ex);
					// Closes the socket of a connection whose driver could not be built; the
					// server keeps accepting.
					lo_socket.close();
				}
			}
		}
	}

	/** The name the commercial application gave itself at iniciar; window titles start with it. */
	public static String ApplicationNameExternalGet()
	{
		return is_application_name_external;
	}

	public static void ApplicationNameExternalSet(String as_name)
	{
		// Static and shared by all connections; the last iniciar wins.
		is_application_name_external = as_name;
	}

	public String getEstabelecimento()
	{
		return is_estabelecimento;
	}

	public void setEstabelecimento(String as_estabelecimento)
	{
		is_estabelecimento = as_estabelecimento;
	}

	public String getLoja()
	{
		return is_loja;
	}

	public void setLoja(String as_loja)
	{
		is_loja = as_loja;
	}

	public String getTerminal()
	{
		return is_terminal;
	}

	public void setTerminal(String as_terminal)
	{
		is_terminal = as_terminal;
	}

	/** The terminal's configuration file, in its archives folder. */
	public String NomeArquivoConfiguracaoCriar()
	{
		// Example: establishment 1, store 2, terminal 3 give the file "1_2_3.conf" in that
		// terminal's folder.
		return ArchivesClientUtil.getArchive(is_estabelecimento, is_loja, is_terminal, is_estabelecimento + "_" + is_loja + "_" + is_terminal + ".conf");
	}

	/** The pinpad of the card file of the settings, or null when there is none (cards are typed). */
	public synchronized DalbeTorPinpad PinpadGet()
	{
		if (io_pinpad == null && ConfiguracaoGet("pinpad.cartao") != null)
		{
			io_pinpad = new DalbeTorPinpad(ConfiguracaoGet("pinpad.cartao"));
		}
		return io_pinpad;
	}

	public void configureWorkingKeys(String as_working_key, String as_pin_des_working_key, String as_working_key_data, String as_working_key_crypt)
	{
		if (PinpadGet() != null)
		{
			PinpadGet().ChavesTrabalhoCarregar(as_working_key, as_pin_des_working_key, as_working_key_data, as_working_key_crypt);
		}
	}

	/** An error of this client, on screen when the client is visible and always in the log. */
	public class V$PagueClientWindowException extends VeSWindowException
	{
		public V$PagueClientWindowException(Throwable ao_throwable)
		{
			// Shown on screen only when the client is visible.
			super(null, null, ao_throwable, VISIBLE);
		}

		public V$PagueClientWindowException(String as_title, String as_message, boolean ab_visible, Throwable ao_throwable)
		{
			// Shown only when the caller asks for it and the client is visible.
			super(as_title, as_message, ao_throwable, ab_visible && VISIBLE);
		}
	}
}

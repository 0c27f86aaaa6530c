package dalbetor;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JDialog;

import lib.comm.VeSComm;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import standin.ServidorPagamento;
import standin.Simulador;

/** The payment-server stand-in and the client started as a user starts them, and a POS that talks to it. */
public class Ambiente
{
	/**
	 * Read once at class load; without PATH_ARCHIVES, Path.of gets null and class initialization
	 * fails.
	 */
	public static final Path	ARQUIVOS = Path.of(System.getenv("PATH_ARCHIVES"));
	public final Simulador		io_dados;
	public ServidorPagamento	io_servidor;
	public final Path			io_cartao;
	public final int			in_porta_automacao;
	/**
	 * One file per environment, rewritten by each Lancar.
	 */
	public final Path			io_propriedades = Files.createTempFile("client", ".properties");

	/** The data file of the stand-in, to change before Iniciar; no terminal file is left from another test. */
	public Ambiente() throws IOException
	{
		if (Files.exists(ARQUIVOS))
		{
			try (java.util.stream.Stream<Path> lo_arquivos = Files.walk(ARQUIVOS))
			{
				// Reverse order deletes files before their directories, since a directory must be
				// empty to be deleted.
				lo_arquivos.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(java.io.File::delete);
			}
		}
		Files.createDirectories(ARQUIVOS);
		io_dados = Simulador.Ler("stubs/simulador.json");
		// The free ports replace whatever ports the data file holds.
		io_dados.porta = PortaLivre();
		in_porta_automacao = PortaLivre();
		io_cartao = Files.createTempFile("cartao", ".properties");
		// A copy, so CartaoDefinir never changes the shared cartao.properties.
		Files.copy(Path.of("cartao.properties"), io_cartao, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	public static int PortaLivre() throws IOException
	{
		// Port 0 lets the system pick a free port, which is released when the socket closes.
		try (ServerSocket lo_socket = new ServerSocket(0))
		{
			return lo_socket.getLocalPort();
		}
	}

	/** Starts the stand-in, then the client with these settings over client.properties, and waits for it. */
	public Ambiente Iniciar(String... aa_configuracoes) throws Exception
	{
		Lancar(aa_configuracoes);
		return PortaEsperar();
	}

	public void Lancar(String... aa_configuracoes) throws Exception
	{
		io_servidor = new ServidorPagamento(io_dados);
		Path lo_propriedades = io_propriedades;
		List<String> lo_linhas = new ArrayList<>(Files.readAllLines(Path.of("client.properties")));
		// Ports and the card file follow the base settings, and the caller's settings follow them.
		lo_linhas.addAll(List.of("servidor.porta=" + io_dados.porta, "automacao.porta=" + in_porta_automacao, "pinpad.cartao=" + io_cartao));
		lo_linhas.addAll(List.of(aa_configuracoes));
		Files.write(lo_propriedades, lo_linhas);
		// Daemon so the client thread never keeps the test JVM from exiting.
		Thread lo_cliente = new Thread(() -> {
			try
			{
				DalbeTorClient.main(new String[] { lo_propriedades.toString() });
			}
			catch (IOException ex)
			{
				// The lambda cannot throw IOException; this ends only the client thread, and
				// PortaEsperar then gives up.
				throw new IllegalStateException(ex);
			}
		});
		lo_cliente.setDaemon(true);
		lo_cliente.start();
	}

	/** Waits for the client to serve the POS. */
	public Ambiente PortaEsperar() throws InterruptedException
	{
		// 100 tries 100 ms apart, about 10 seconds in all.
		for (int ln_1 = 0; ln_1 < 100; ln_1++)
		{
			// A connect only shows the port listens; the socket is closed at once.
			try (Socket lo_socket = new Socket("localhost", in_porta_automacao))
			{
				return this;
			}
			catch (IOException ex)
			{
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("cliente não iniciou");
	}

	public void CartaoDefinir(String... aa_linhas) throws IOException
	{
		// Overwrites the card file the client was pointed at by pinpad.cartao.
		Files.write(io_cartao, List.of(aa_linhas));
	}

	/** A card sale on a new connection (iniciar first, finalizar after): the answer. */
	public DalbeTorClientToAutomation Vender(Map<String, String> ao_respostas, String... aa_tags) throws IOException
	{
		Automacao lo_pos = Conectar();
		DalbeTorClientToAutomation lo_iniciar = lo_pos.Iniciar();
		// 1 is the success return of iniciar; anything else stops the sale before it starts.
		if (lo_iniciar.retorno.intValue() != 1)
		{
			throw new IllegalStateException(String.valueOf(lo_iniciar));
		}
		List<String> lo_tags = new ArrayList<>(List.of("servico=\"executar\"", "transacao=\"Cartao Vender\""));
		lo_tags.addAll(List.of(aa_tags));
		DalbeTorClientToAutomation lo_resposta = lo_pos.Servico(ao_respostas, lo_tags.toArray(String[]::new));
		lo_pos.Fechar();
		return lo_resposta;
	}

	public Automacao Conectar() throws IOException
	{
		return new Automacao(new VeSComm(new Socket("localhost", in_porta_automacao)));
	}

	/** The POS: sends a service and answers the client's prompts until the service's answer. */
	public static class Automacao
	{
		private final VeSComm						io_comm;
		/** The prompts of the last service, in order. */
		public final List<DalbeTorClientToAutomation>	io_coletas = new ArrayList<>();

		Automacao(VeSComm ao_comm)
		{
			io_comm = ao_comm;
		}

		public DalbeTorClientToAutomation Iniciar(String... aa_tags) throws IOException
		{
			// Identifies as 1000/1/1, the terminal the tests use; the extra tags are joined into
			// one more line, empty when none are given.
			return Servico(Map.of(), "servico=\"iniciar\"", "aplicacao=\"PDV\"", "versao=\"1.0\"", "computador_nome=\"caixa01\"", "computador_endereco=\"10.0.0.1\"",
				"estabelecimento=\"1000\"", "loja=\"1\"", "terminal=\"1\"", String.join("\n", aa_tags));
		}

		/** Answers each prompt by its message: the value of the map, else empty; a null value cancels. */
		public DalbeTorClientToAutomation Servico(Map<String, String> ao_respostas, String... aa_tags) throws IOException
		{
			// Keyed by the prompt's first message line; a prompt not in the map is answered with
			// an empty string.
			return Servico(ao_coleta -> ao_respostas.getOrDefault(ao_coleta.automacao_coleta_mensagem[0], ""), aa_tags);
		}

		public DalbeTorClientToAutomation Servico(Function<DalbeTorClientToAutomation, String> ao_respostas, String... aa_tags) throws IOException
		{
			// Cleared per service, so io_coletas holds only this service's prompts.
			io_coletas.clear();
			io_comm.Send(String.join("\n", aa_tags));
			while (true)
			{
				DalbeTorClientToAutomation lo_mensagem = new DalbeTorClientToAutomation(io_comm.ReceiveText(60000));
				// A message with retorno is the service's final answer; any other is a prompt.
				if (lo_mensagem.retorno != null)
				{
					return lo_mensagem;
				}
				io_coletas.add(lo_mensagem);
				// Every prompt must carry a sequence number, since the answer echoes it.
				assertNotNull(lo_mensagem.automacao_coleta_sequencial);
				String ls_resposta = ao_respostas.apply(lo_mensagem);
				DalbeTorClientToAutomation lo_resposta = new DalbeTorClientToAutomation();
				lo_resposta.automacao_coleta_sequencial = lo_mensagem.automacao_coleta_sequencial;
				// -1 cancels the prompt; otherwise the prompt's own coleta return is sent back.
				lo_resposta.automacao_coleta_retorno = ls_resposta == null ? new lib.type.VeSInteger(-1) : lo_mensagem.automacao_coleta_retorno;
				lo_resposta.automacao_coleta_informacao = ls_resposta;
				io_comm.Send(lo_resposta.toString());
			}
		}

		/** Ends the service (the server link stops with it), then the connection; the prompts stay. */
		public void Fechar() throws IOException
		{
			io_comm.Send("servico=\"finalizar\"");
			// Reads and drops any prompts until the final answer of finalizar.
			while (new DalbeTorClientToAutomation(io_comm.ReceiveText(60000)).retorno == null)
			{
				// a prompt's answer would be stale here
			}
			io_comm.Close();
		}
	}

	/** The first dialog on screen that holds a component of exactly that class, waited for. */
	public static JDialog DialogoEsperar(Class<?> ao_conteudo) throws InterruptedException
	{
		// 100 tries 50 ms apart, about 5 seconds in all.
		for (int ln_1 = 0; ln_1 < 100; ln_1++)
		{
			for (Window lo_window : Window.getWindows())
			{
				// Only showing dialogs count, so a hidden dialog left from an earlier step is
				// skipped.
				if (lo_window instanceof JDialog && lo_window.isShowing() && Procurar((JDialog) lo_window, ao_conteudo) != null)
				{
					return (JDialog) lo_window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nenhuma janela na tela");
	}

	public static Component Procurar(Container ao_container, Class<?> ao_class)
	{
		for (Component lo_component : ao_container.getComponents())
		{
			// Exact class match, so subclasses do not count; depth-first in component order, the
			// first hit wins.
			Component lo_found = ao_class == lo_component.getClass() ? lo_component : lo_component instanceof Container ? Procurar((Container) lo_component, ao_class) : null;
			if (lo_found != null)
			{
				return lo_found;
			}
		}
		return null;
	}
}

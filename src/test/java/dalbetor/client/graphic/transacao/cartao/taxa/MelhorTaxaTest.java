/*
 * Tests the lowest-fee network choice for card sales, using a fee service started on a free port
 * over HTTPS and a GreenMail SMTP server that collects alert mails. The tests run in @Order order
 * and share state: the terminal's configuration and parameters, the fee service, and the mailbox.
 * The fee service is stopped in test 4 and replaced in test 8, and the mailbox's message count
 * grows from one test to the next. Vender writes the terminal's remote parameters, makes a 50,00
 * sale and returns the server's newest transaction, so each test reads which network took the sale
 * and the fee stored.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoRoteamento;
import dalbetor.structure.DalbeTorTransacao;
import standin.ServicoTaxa;
import standin.Simulador;

/** The acquirer of a card sale chosen by the fee service (v1 lowest fee, v2 routing), lowest fee on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MelhorTaxaTest
{
	@RegisterExtension
	static final GreenMailExtension	MAIL = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort()).withPerMethodLifecycle(false);
	private static final Map<String, String> CREDITO = Map.of("Pagamento", "À vista");
	private static Ambiente			io_ambiente;
	private static Simulador.Terminal	io_terminal;
	private static ServicoTaxa		io_taxa;
	private static String			is_url;

	@BeforeAll
	static void iniciar() throws Exception
	{
		io_ambiente = new Ambiente();
		// The free port is written into the data before ServicoTaxa is built and before Iniciar,
		// and is_url is derived from it.
		io_ambiente.io_dados.portaTaxa = Ambiente.PortaLivre();
		is_url = "https://localhost:" + io_ambiente.io_dados.portaTaxa;
		io_terminal = io_ambiente.io_dados.terminais.get(0);
		io_terminal.configuracao.ib_rede_menor_taxa = true;
		io_taxa = new ServicoTaxa(io_ambiente.io_dados);
		// The JVM trust store properties point at the service's certificate so HTTPS calls to
		// localhost are accepted. They are set before Iniciar starts the client.
		System.setProperty("javax.net.ssl.trustStore", io_ambiente.io_dados.certificadoTaxa);
		System.setProperty("javax.net.ssl.trustStorePassword", ServicoTaxa.SENHA_CERTIFICADO);
		// The client receives the service's /taxa and /token/{USER} URLs, a test environment name,
		// the GreenMail SMTP port and a test recipient.
		io_ambiente.Iniciar("taxa.url=" + is_url + "/taxa", "taxa.url.autenticacao=" + is_url + "/token/{USER}", "taxa.ambiente=teste",
			"email.porta=" + MAIL.getSmtp().getPort(), "email.para.teste=alerta@example.com");
	}

	/** A sale with these remote parameters: the transaction the server received. */
	private static DalbeTorTransacao Vender(String... aa_parametros) throws Exception
	{
		// A fresh map replaces the previous test's parameters. The varargs are read as name and
		// value pairs, so an odd count throws ArrayIndexOutOfBoundsException on the last name.
		io_terminal.parametros = new HashMap<>();
		for (int ln_1 = 0; ln_1 < aa_parametros.length; ln_1 += 2)
		{
			io_terminal.parametros.put(aa_parametros[ln_1], aa_parametros[ln_1 + 1]);
		}
		DalbeTorClientToAutomation lo_resposta = io_ambiente.Vender(CREDITO, "transacao_valor=\"50,00\"");
		assertEquals("00", lo_resposta.transacao_resposta, String.valueOf(lo_resposta));
		List<DalbeTorTransacao> lo_dia = io_ambiente.io_servidor.TransacoesGet();
		return lo_dia.get(lo_dia.size() - 1);
	}

	@Test
	@Order(1)
	void versao1EscolheAAdquirenteMaisBarata() throws Exception
	{
		DalbeTorTransacao lo_transacao = Vender("NATAXA_VERSION", "1");
		assertEquals("Sul", lo_transacao.is_rede);
		// The stored fee is compared as a double, with a 0.001 tolerance.
		assertEquals(2.4, lo_transacao.in_transacao_taxa.doubleValue(), 0.001);
	}

	@Test
	@Order(2)
	void tokenRecusadoRenovadoUmaVez() throws Exception
	{
		// Asks the service directly for a token for user pdv, posting a JSON body, before the
		// sale. getResponseCode is what actually sends the request.
		HttpURLConnection lo_https = (HttpURLConnection) new URL(is_url + "/token/pdv").openConnection();
		lo_https.setDoOutput(true);
		lo_https.getOutputStream().write("{\"data\":{\"password\":\"segredo\"}}".getBytes());
		lo_https.getResponseCode(); // a newer token: the client's is refused once

		assertEquals("Sul", Vender("NATAXA_VERSION", "1").is_rede);
	}

	@Test
	@Order(3)
	void versao2RoteamentoPelaUrlDaConfiguracao() throws Exception
	{
		// NATAXA_URL points version 2 at the service's /roteamento path, and the result matches
		// version 1.
		DalbeTorTransacao lo_transacao = Vender("NATAXA_VERSION", "2", "NATAXA_URL", is_url + "/roteamento");
		assertEquals("Sul", lo_transacao.is_rede);
		assertEquals(2.4, lo_transacao.in_transacao_taxa.doubleValue(), 0.001);
	}

	@Test
	@Order(4)
	void embarcadaPeloServidorDePagamento() throws Exception
	{
		// With the HTTPS service stopped, NATAXA_EMBEDDED=true still leads to Sul.
		io_taxa.Parar();
		assertEquals("Sul", Vender("NATAXA_VERSION", "1", "NATAXA_EMBEDDED", "true").is_rede);
	}

	@Test
	@Order(5)
	void servicoForaMantemOPinpadEAvisaPorEmail() throws Exception
	{
		// The service is still stopped from test 4. Without NATAXA_EMBEDDED the sale goes to Norte
		// with no fee, and one alert mail with "Sem Acesso" in its subject reaches the test
		// recipient.
		DalbeTorTransacao lo_transacao = Vender("NATAXA_VERSION", "1");
		assertEquals("Norte", lo_transacao.is_rede);
		assertNull(lo_transacao.in_transacao_taxa);
		assertTrue(MAIL.waitForIncomingEmail(10000, 1));
		assertEquals("alerta@example.com", MAIL.getReceivedMessages()[0].getAllRecipients()[0].toString());
		assertTrue(MAIL.getReceivedMessages()[0].getSubject().contains("Sem Acesso"));
	}

	@Test
	@Order(6)
	void chipSemTipoVaiParaARedeEscolhida() throws Exception
	{
		// Clears the card type of the first chip entry and raises the parameters version to 3. In
		// both versions, embedded, the credit sale must still go to Sul.
		io_terminal.configuracao.io_cfg_parametro[0].io_valor_loja_rede.io_chip[0].is_tipo_cartao = null;
		io_terminal.configuracao.io_cfg_terminal.is_parametros_versao = "3";
		for (String ls_versao : new String[] { "1", "2" })
		{
			io_terminal.parametros = Map.of("NATAXA_VERSION", ls_versao, "NATAXA_EMBEDDED", "true");
			DalbeTorClientToAutomation lo_resposta = io_ambiente.Vender(Map.of("Produto", "Crédito", "Pagamento", "À vista"), "transacao_valor=\"50,00\"");
			assertEquals("00", lo_resposta.transacao_resposta, String.valueOf(lo_resposta));
			assertEquals("Sul", lo_resposta.transacao_rede);
		}
	}

	@Test
	@Order(7)
	void debitoMastercardSemRede156EAdquirenteDesconhecida134() throws Exception
	{
		// Switches the card to aid 2 and Débito, clears ib_debito_mastercard on the first network
		// entry, renames the second entry's network to SUL, and sets the parameters version to 2.
		// The sale falls back to Norte, and a second mail arrives whose body contains [156].
		io_ambiente.CartaoDefinir("numero=5555666677778884", "entrada=Circuito Integrado", "validade=12/30", "rede=1", "aid=2", "tipo=Débito");
		io_terminal.configuracao.io_cfg_parametro[0].io_valor_loja_rede.io_configuracao.ib_debito_mastercard = false;
		io_terminal.configuracao.io_cfg_parametro[1].io_valor_loja_rede.is_rede = "SUL";
		io_terminal.configuracao.io_cfg_terminal.is_parametros_versao = "2";
		assertEquals("Norte", Vender("NATAXA_VERSION", "1", "NATAXA_EMBEDDED", "true").is_rede);
		assertTrue(MAIL.waitForIncomingEmail(10000, 2));
		assertTrue(GreenMailUtil.getBody(MAIL.getReceivedMessages()[1]).contains("[156]"));

		// The card goes back to aid 1 and credit while the renamed network stays in place. The
		// reply message must name [134] and Adquirente Sul.
		io_ambiente.CartaoDefinir("numero=5555666677778884", "entrada=Circuito Integrado", "validade=12/30", "rede=1", "aid=1", "tipo=Crédito");
		DalbeTorClientToAutomation lo_resposta = io_ambiente.Vender(CREDITO, "transacao_valor=\"50,00\"");
		assertTrue(lo_resposta.mensagem[0].contains("[134] Adquirente Sul"), lo_resposta.mensagem[0]);
	}

	@Test
	@Order(8)
	void autenticacaoMudaTerminaNoTempoEMantemOPinpad() throws Exception
	{
		// Stored in the shared io_taxa field, replacing the service stopped in test 4.
		io_taxa = new ServicoTaxa(io_ambiente.io_dados); // its tokens are new: the client's is refused
		// The ServerSocket is bound on a free port but never read or written, and it serves as the
		// token URL. For both versions the sale must still finish with "00" on Norte.
		try (ServerSocket lo_mudo = new ServerSocket(0))
		{
			for (String ls_versao : new String[] { "1", "2" })
			{
				io_terminal.parametros = Map.of("NATAXA_VERSION", ls_versao, "NATAXA_URL", is_url + "/roteamento");
				Ambiente.Automacao lo_pos = io_ambiente.Conectar();
				lo_pos.Iniciar();
				// Called after Iniciar on each new connection, with the real /taxa URL but the
				// silent socket as the token URL.
				VSPagueCampoRoteamento.UrlNataxaSet("pdv", "segredo", is_url + "/taxa", "https://localhost:" + lo_mudo.getLocalPort() + "/token/{USER}", "teste");
				DalbeTorClientToAutomation lo_resposta = lo_pos.Servico(CREDITO, "servico=\"executar\"", "transacao=\"Cartao Vender\"", "transacao_valor=\"50,00\"");
				// Closed before the asserts, so a failing check does not leave this connection
				// open.
				lo_pos.Fechar();
				assertEquals("00", lo_resposta.transacao_resposta, String.valueOf(lo_resposta));
				assertEquals("Norte", lo_resposta.transacao_rede);
			}
		}
	}
}

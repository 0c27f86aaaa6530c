package dalbetor.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;

import dalbetor.Ambiente;
import dalbetor.client.device.BaixaTecnica;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.util.BaixaTecnicaUtil;
import dalbetor.structure.DalbeTorConfiguracaoData;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServicoIniciarTest
{
	/**
	 * Shared by all tests and started once before them, so state left by one test is seen by the
	 * next.
	 */
	private static Ambiente io_ambiente;

	@BeforeAll
	static void iniciar() throws Exception
	{
		io_ambiente = new Ambiente().Iniciar();
	}

	@Test
	@Order(1)
	void iniciarAtivaOTerminalESalvaAConfiguracao() throws Exception
	{
		// A technical record with other pinpad data is saved first, so the later assertion shows
		// that iniciar replaced it with the shared pinpad's serial, model and versions.
		BaixaTecnicaUtil.createDir("1000", "1", "1");
		BaixaTecnicaUtil.save("1000", "1", "1", new BaixaTecnica("OUTRO", "OUTRO", "0", "0"));
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		// Before iniciar on this connection, executar is refused with 124.
		assertEquals(124, lo_pos.Servico(Map.of(), "servico=\"executar\"", "transacao=\"Cartao Vender\"").retorno.intValue());

		DalbeTorClientToAutomation lo_resposta = lo_pos.Iniciar();
		assertEquals(1, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		assertEquals("PDV", DalbeTorClient.ApplicationNameExternalGet());
		Path lo_arquivo = Ambiente.ARQUIVOS.resolve("1000.1.1/1000_1_1.conf");
		// The configuration is stored as a serialized DalbeTorConfiguracaoData in a file named by
		// establishment, store and terminal, and layout 1 is expected.
		DalbeTorConfiguracaoData lo_configuracao = (DalbeTorConfiguracaoData) VeSUtil.ByteToObject(Files.readAllBytes(lo_arquivo));
		assertEquals("1", lo_configuracao.io_cfg_terminal.is_terminal);
		assertEquals(1, lo_configuracao.getLayout());
		assertEquals(new BaixaTecnica(VeSPinpadCompartilhado.NUMERO_SERIE, VeSPinpadCompartilhado.MODELO, VeSPinpadCompartilhado.VERSAO_SOFTWARE, VeSPinpadCompartilhado.VERSAO_FIRMWARE), BaixaTecnicaUtil.get("1000", "1", "1"));
		lo_pos.Fechar();
	}

	@Test
	@Order(2)
	void loginPorCnpjDevolveOTerminalEOsDadosDoComercio() throws Exception
	{
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		// No establishment, store or terminal tags are sent. The terminal is found by the CNPJ,
		// and the answer carries its ids, the store data in transacao_opcao and a welcome message.
		DalbeTorClientToAutomation lo_resposta = lo_pos.Servico(Map.of(), "servico=\"iniciar\"", "aplicacao=\"PDV\"", "versao=\"1.0\"", "computador_nome=\"caixa77\"", "computador_endereco=\"10.0.0.7\"", "transacao_cnpj_cpf=\"12.345.678/0001-90\"");
		assertEquals(1, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		assertEquals("1000", lo_resposta.estabelecimento);
		assertEquals("1", lo_resposta.terminal);
		assertEquals("LOJA EXEMPLO", lo_resposta.transacao_opcao[0]);
		assertEquals("SALA 1", lo_resposta.transacao_opcao[11]);
		assertEquals("BEM-VINDO", lo_resposta.mensagem[0]);
		lo_pos.Fechar();
	}

	@Test
	@Order(3)
	void identificacaoIncompletaOuDeOutroTerminalRecusada() throws Exception
	{
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		// Without versao and the computer name and address tags, iniciar is refused with 117.
		assertEquals(117, lo_pos.Servico(Map.of(), "servico=\"iniciar\"", "aplicacao=\"PDV\"", "estabelecimento=\"1000\"", "loja=\"1\"", "terminal=\"1\"").retorno.intValue());
		// The extra tag goes after the default terminal="1". The refusal 126 names 1000\1\2, so
		// the client took terminal 2.
		DalbeTorClientToAutomation lo_resposta = lo_pos.Iniciar("terminal=\"2\"");
		assertEquals(126, lo_resposta.retorno.intValue());
		assertTrue(lo_resposta.mensagem[0].contains("1000\\1\\2"), lo_resposta.mensagem[0]);
		lo_pos.Fechar();
	}

	@Test
	@Order(4)
	void servidorForaDoArResponde116() throws Exception
	{
		// The server is stopped and not started again, so this test has to stay last.
		io_ambiente.io_servidor.Parar();
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		assertEquals(116, lo_pos.Iniciar().retorno.intValue());
	}
}

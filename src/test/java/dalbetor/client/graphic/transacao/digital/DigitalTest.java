/*
 * Runs QR code payments from the POS against one environment, changing its data between tests.
 * Pagar starts the connection, sends a 25,00 Digital Pagar request with no scripted answers, and
 * closes the connection. The first test sets qrSegundos to 1 and checks the collections: the code
 * text, two approval messages, and the option array of the third collection. The second sets
 * qrSegundos to 10 against a network timeout of 2, and expects retorno 30001 with a stored leg 3
 * whose response is TO.
 */
package dalbetor.client.graphic.transacao.digital;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.structure.DalbeTorTransacao;

/** A QR code payment from the POS, hidden: the code shown, then the payment or the timeout. */
class DigitalTest
{
	private static Ambiente io_ambiente;

	@BeforeAll
	static void iniciar() throws Exception
	{
		io_ambiente = new Ambiente().Iniciar();
	}

	private static DalbeTorClientToAutomation Pagar(Ambiente.Automacao ao_pos) throws Exception
	{
		assertEquals(1, ao_pos.Iniciar().retorno.intValue());
		DalbeTorClientToAutomation lo_resposta = ao_pos.Servico(Map.of(), "servico=\"executar\"", "transacao=\"Digital Pagar\"", "transacao_valor=\"25,00\"");
		// Fechar runs before the caller's assertions, but a Servico that throws skips it.
		ao_pos.Fechar();
		return lo_resposta;
	}

	@Test
	void qrCodePagoDepoisDeMostrado() throws Exception
	{
		io_ambiente.io_dados.qrSegundos = 1;
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		DalbeTorClientToAutomation lo_resposta = Pagar(lo_pos);
		assertEquals(1, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		assertEquals("00", lo_resposta.transacao_resposta);
		List<String> lo_mensagens = lo_pos.io_coletas.stream().map(ao_coleta -> ao_coleta.automacao_coleta_mensagem[0]).toList();
		// The first collection is the code text: PIX-1-, then digits, then the amount.
		assertTrue(lo_mensagens.get(0).matches("PIX-1-[0-9]+-25,00"), lo_mensagens.get(0));
		assertEquals(List.of("TRANSACAO APROVADA", "TRANSACAO APROVADA"), lo_mensagens.subList(1, 3));
		// The third collection offers the single option "1".
		assertArrayEquals(new String[] { "1" }, lo_pos.io_coletas.get(2).automacao_coleta_opcao);
		assertTrue(lo_resposta.transacao_comprovante_1via.contains("VALOR R$ 25,00"));
	}

	@Test
	void semPagamentoNoTempoDaRedeDevolvePerna3TO() throws Exception
	{
		io_ambiente.io_dados.qrSegundos = 10;
		// The first network entry's in_timeout becomes 2, below qrSegundos, and the parameters
		// version is raised to 2.
		io_ambiente.io_dados.terminais.get(0).configuracao.io_cfg_parametro[0].io_valor_loja_rede.io_configuracao.in_timeout = new lib.type.VeSInteger(2);
		io_ambiente.io_dados.terminais.get(0).configuracao.io_cfg_terminal.is_parametros_versao = "2";
		DalbeTorClientToAutomation lo_resposta = Pagar(io_ambiente.Conectar());
		assertEquals(30001, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		List<DalbeTorTransacao> lo_dia = io_ambiente.io_servidor.TransacoesGet();
		// The newest stored transaction must be leg 3, with response TO.
		DalbeTorTransacao lo_perna_3 = lo_dia.get(lo_dia.size() - 1);
		assertEquals(3, lo_perna_3.in_perna.intValue());
		assertEquals("TO", lo_perna_3.is_resposta);
	}
}

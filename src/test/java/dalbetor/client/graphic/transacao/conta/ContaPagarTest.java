/*
 * Pays a bill by card through one shared automation connection. The first test passes barcode,
 * amount and due date as tags and checks the receipt lines. The second passes a ten-digit barcode,
 * expects the client to ask for it once and take the map's answer, and checks that the receipt
 * carries the new code.
 */
package dalbetor.client.graphic.transacao.conta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;

/** A bill paid by card from the POS, hidden. */
class ContaPagarTest
{
	/**
	 * Forty-four eights, a barcode length the client accepts, while the ten-digit code in the
	 * second test is asked again.
	 */
	private static final String			CODIGO = "8".repeat(44);
	private static Ambiente.Automacao	io_pos;

	@BeforeAll
	static void iniciar() throws Exception
	{
		io_pos = new Ambiente().Iniciar().Conectar();
		assertEquals(1, io_pos.Iniciar().retorno.intValue());
	}

	@Test
	void contaPagaComOCartao() throws Exception
	{
		DalbeTorClientToAutomation lo_resposta = io_pos.Servico(Map.of("Pagamento", "À vista", "Tipo de conta", "Boleto"), "servico=\"executar\"", "transacao=\"Conta Pagar\"",
			"transacao_codigo_barras=\"" + CODIGO + "\"", "transacao_valor=\"80,10\"", "transacao_vencimento=\"20/12/2026\"");
		assertEquals("00", lo_resposta.transacao_resposta, String.valueOf(lo_resposta));
		// The receipt must carry the type and code on one line and the due date on the next, and
		// end with the amount line.
		assertTrue(lo_resposta.transacao_comprovante_1via.contains("CONTA Boleto " + CODIGO + "\nVENCIMENTO 20/12/2026"), lo_resposta.transacao_comprovante_1via);
		assertTrue(lo_resposta.transacao_comprovante_1via.endsWith("VALOR R$ 80,10"));
	}

	@Test
	void codigoDeBarrasDeTamanhoErradoPerguntadoDeNovo() throws Exception
	{
		DalbeTorClientToAutomation lo_resposta = io_pos.Servico(Map.of("Pagamento", "À vista", "Tipo de conta", "Concessionária", "Código de barras", CODIGO, "Valor da conta", "9,90", "Vencimento", "21/12/2026"),
			"servico=\"executar\"", "transacao=\"Conta Pagar\"", "transacao_codigo_barras=\"1234567890\"");
		assertEquals("00", lo_resposta.transacao_resposta, String.valueOf(lo_resposta));
		// Exactly one collection titled Código de barras shows the ten-digit tag made the client
		// ask once, and the map answered it with CODIGO.
		assertEquals(1, io_pos.io_coletas.stream().filter(ao_coleta -> "Código de barras".equals(ao_coleta.automacao_coleta_mensagem[0])).count());
		assertTrue(lo_resposta.transacao_comprovante_1via.contains("CONTA Concessionária " + CODIGO));
	}
}

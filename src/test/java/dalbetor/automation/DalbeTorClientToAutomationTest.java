/*
 * Checks that automation message text parses into typed fields and prints back to the same lines.
 * It also checks that the two clearing methods remove either the prompt tags or the transaction
 * tags and keep the rest.
 */
package dalbetor.automation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DalbeTorClientToAutomationTest
{
	/**
	 * Covers a tag with two date values (the second with a time), an escaped quote and newline
	 * inside a value, an empty second value, and a tag the class has no field for.
	 */
	private static final String TEXTO = "servico=\"executar\"\n"
		+ "transacao=\"Cartao Vender\"\n"
		+ "sequencial=\"7\"\n"
		+ "transacao_valor=\"12,34\"\n"
		+ "transacao_data_extrato=\"05/11/2026\"\n"
		+ "transacao_parcela_vencimento=\"05/12/2026\";\"05/01/2027 10:30:00\"\n"
		+ "mensagem=\"com \\\"aspas\\\"\\nduas linhas\";\"\"\n"
		+ "tag_que_nao_existe=\"ignorada\"\n"
		+ "automacao_coleta_sequencial=\"3\"\n"
		+ "automacao_coleta_informacao=\"4111\"\n";

	@Test
	void textoLidoNosCamposEImpressoDeVolta()
	{
		DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation(TEXTO);
		assertEquals("executar", lo_automation.servico);
		assertArrayEquals(new String[] { "Cartao Vender" }, lo_automation.transacao);
		assertEquals(7, lo_automation.sequencial.intValue());
		assertEquals(12.34, lo_automation.transacao_valor.doubleValue(), 0.001);
		assertEquals("05/11/2026", lo_automation.transacao_data_extrato.toString("dd/MM/yyyy"));
		assertEquals("10:30", lo_automation.transacao_parcela_vencimento[1].toString("HH:mm"));
		assertArrayEquals(new String[] { "com \"aspas\"\nduas linhas", "" }, lo_automation.mensagem);

		String ls_impresso = lo_automation.toString();
		// The test does not rely on line order, so both sides are compared as sorted lines. The
		// unknown tag is dropped on reading, so it is taken out of the expected text.
		assertEquals(TEXTO.replace("tag_que_nao_existe=\"ignorada\"\n", "").lines().sorted().toList(), ls_impresso.lines().sorted().toList());
		// Reading the printed text and printing it again must give the same text.
		assertEquals(ls_impresso, new DalbeTorClientToAutomation(ls_impresso).toString());
	}

	@Test
	void limpezasSeparamColetaDaTransacao()
	{
		DalbeTorClientToAutomation lo_coleta = new DalbeTorClientToAutomation(TEXTO);
		lo_coleta.TagAutomacaoColetaLimpar();
		assertNull(lo_coleta.automacao_coleta_sequencial);
		assertNull(lo_coleta.automacao_coleta_informacao);
		assertEquals("executar", lo_coleta.servico);
		assertEquals(12.34, lo_coleta.transacao_valor.doubleValue(), 0.001);

		DalbeTorClientToAutomation lo_transacao = new DalbeTorClientToAutomation(TEXTO);
		lo_transacao.TagTransacaoLimpar();
		// Only the two prompt tags are left, printed in this order.
		assertEquals("automacao_coleta_informacao=\"4111\"\nautomacao_coleta_sequencial=\"3\"\n", lo_transacao.toString());
	}
}

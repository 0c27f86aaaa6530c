/*
 * Checks the daily statement transaction through the POS automation, using one environment started
 * once for both tests. extratoComDuasVendas makes two cash sales, asks for today's statement and
 * expects both amounts and NSUs on the first-copy receipt. The empty-day test asks for a fixed
 * past date and checks the collected notice and the reply codes. Each test opens its own
 * automation connection and closes it at the end.
 */
package dalbetor.client.graphic.transacao.administracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.type.VBIDatetime;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;

/** The statement of a day from the POS, hidden. */
class ExtratoTest
{
	private static Ambiente io_ambiente;

	@BeforeAll
	static void iniciar() throws Exception
	{
		io_ambiente = new Ambiente().Iniciar();
	}

	/**
	 * Sends the statement request with an empty answer map, so no question gets a scripted answer;
	 * the date goes in as a dd/MM/yyyy tag string.
	 */
	private static DalbeTorClientToAutomation Extrato(Ambiente.Automacao ao_pos, String as_data) throws Exception
	{
		return ao_pos.Servico(Map.of(), "servico=\"executar\"", "transacao=\"Administracao Extrato\"", "transacao_data_extrato=\"" + as_data + "\"");
	}

	@Test
	void extratoComDuasVendas() throws Exception
	{
		// Both sales go through the environment's own Vender before this connection is opened, so
		// the statement must also list transactions made on other connections. The NSUs are kept
		// as strings to match the receipt text.
		String ls_nsu_1 = io_ambiente.Vender(Map.of("Pagamento", "À vista"), "transacao_valor=\"11,00\"").transacao_nsu.toString();
		String ls_nsu_2 = io_ambiente.Vender(Map.of("Pagamento", "À vista"), "transacao_valor=\"22,00\"").transacao_nsu.toString();
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		assertEquals(1, lo_pos.Iniciar().retorno.intValue());
		// Today's date, in the same dd/MM/yyyy form that the request tag uses.
		DalbeTorClientToAutomation lo_resposta = Extrato(lo_pos, new VBIDatetime().toString("dd/MM/yyyy"));
		assertEquals(1, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		assertTrue(lo_resposta.transacao_comprovante_1via.contains("11,00 Norte NSU " + ls_nsu_1 + " CARTAO 8884"), lo_resposta.transacao_comprovante_1via);
		assertTrue(lo_resposta.transacao_comprovante_1via.contains("22,00 Norte NSU " + ls_nsu_2 + " CARTAO 8884"));
		lo_pos.Fechar();
	}

	@Test
	void diaSemTransacoesConfirmadoPelaAutomacao() throws Exception
	{
		Ambiente.Automacao lo_pos = io_ambiente.Conectar();
		lo_pos.Iniciar();
		DalbeTorClientToAutomation lo_resposta = Extrato(lo_pos, "01/01/2020");
		// The first collection the automation received must be the no-transactions notice, shown
		// before the reply comes back.
		assertEquals("Não há transações para esta data", lo_pos.io_coletas.get(0).automacao_coleta_mensagem[0]);
		assertEquals(9, lo_resposta.retorno.intValue());
		assertEquals("NT", lo_resposta.transacao_resposta);
		lo_pos.Fechar();
	}
}

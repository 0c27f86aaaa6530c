/*
 * Exercises the card sale over one automation connection, opened in @BeforeAll and shared by every
 * test. Vender puts the executar and Cartao Vender tags before the test's own tags. Perguntas
 * lists the first message line of each collection made in the latest call. UltimaNoServidor reads
 * the newest entry of the server's transaction list, which is the sale just made. The tests cover
 * an approved sale and the fields it forwards to the server, the installment questions, a refusal
 * above a limit, an empty value asked again, and a cancel from the automation.
 */
package dalbetor.client.graphic.transacao.cartao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.structure.DalbeTorTransacao;

/** A card sale from the POS, the client hidden, the card read by the pinpad stand-in. */
class VendaCartaoTest
{
	private static Ambiente				io_ambiente;
	private static Ambiente.Automacao	io_pos;

	@BeforeAll
	static void iniciar() throws Exception
	{
		io_ambiente = new Ambiente().Iniciar();
		io_pos = io_ambiente.Conectar();
		assertEquals(1, io_pos.Iniciar().retorno.intValue());
	}

	private static DalbeTorClientToAutomation Vender(Map<String, String> ao_respostas, String... aa_tags) throws Exception
	{
		// List.of holds the two arrays, and flatMap(Arrays::stream) joins them in order. For
		// example, one tag "transacao_valor=\"1,00\"" gives three strings, with servico first.
		return io_pos.Servico(ao_respostas, List.of(new String[] { "servico=\"executar\"", "transacao=\"Cartao Vender\"" }, aa_tags).stream().flatMap(java.util.Arrays::stream).toArray(String[]::new));
	}

	private static List<String> Perguntas()
	{
		// Only element 0 of each collection's message array is used, which is the question title
		// that the tests match on.
		return io_pos.io_coletas.stream().map(ao_coleta -> ao_coleta.automacao_coleta_mensagem[0]).toList();
	}

	private static DalbeTorTransacao UltimaNoServidor()
	{
		// The last element is taken as the sale just made. With an empty list, size()-1 is -1 and
		// get throws IndexOutOfBoundsException.
		List<DalbeTorTransacao> lo_dia = io_ambiente.io_servidor.TransacoesGet();
		return lo_dia.get(lo_dia.size() - 1);
	}

	@Test
	void vendaAprovadaChegaAAutomacaoEOsCamposEnviadosAoServidor() throws Exception
	{
		DalbeTorClientToAutomation lo_resposta = Vender(Map.of("Pagamento", "À vista"), "transacao_valor=\"12,34\"", "transacao_documento_fiscal=\"NF-77\"", "transacao_endereco_cep=\"50000-000\"");
		assertEquals(1, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		assertEquals("00", lo_resposta.transacao_resposta);
		assertEquals("Norte", lo_resposta.transacao_rede);
		assertEquals("TRANSACAO APROVADA", lo_resposta.mensagem[0]);
		// The receipt must show the masked card ending in 8884 and the amount in comma-decimal
		// form.
		assertTrue(lo_resposta.transacao_comprovante_1via.contains("************8884") && lo_resposta.transacao_comprovante_1via.contains("12,34"));
		assertEquals(lo_resposta.transacao_nsu.intValue(), UltimaNoServidor().in_nsu.intValue());
		assertEquals(lo_resposta.transacao_autorizacao, UltimaNoServidor().is_autorizacao);
		// The card prompt must be the first question, and Produto must not be asked for this card.
		assertEquals("INSIRA OU PASSE O CARTAO", Perguntas().get(0));
		assertFalse(Perguntas().contains("Produto"));
		assertEquals("NF-77", UltimaNoServidor().is_documento_fiscal);
		assertEquals("50000-000", UltimaNoServidor().is_endereco_cep);
		assertEquals("Circuito Integrado", UltimaNoServidor().TransacaoCartaoGet().is_entrada);
		// A second sale in the same test: the transacao_rede tag decides the network that the
		// reply reports.
		assertEquals("Sul", Vender(Map.of("Pagamento", "À vista"), "transacao_valor=\"1,00\"", "transacao_rede=\"Sul\"").transacao_rede);
	}

	@Test
	void parcelasSoNoPagamentoParcelado() throws Exception
	{
		// The map answers the payment type, installment count and financing. Choosing Parcelado
		// must raise both the Parcelas and Financiamento questions, and the server stores 3 as an
		// integer.
		assertEquals("00", Vender(Map.of("Pagamento", "Parcelado", "Parcelas", "3", "Financiamento", "Administradora"), "transacao_valor=\"30,00\"").transacao_resposta);
		assertTrue(Perguntas().containsAll(List.of("Parcelas", "Financiamento")));
		assertEquals(3, UltimaNoServidor().in_parcelas.intValue());
		assertEquals("Administradora", UltimaNoServidor().is_financiado);

		assertEquals("00", Vender(Map.of("Pagamento", "À vista"), "transacao_valor=\"30,00\"").transacao_resposta);
		// The collections now belong to this cash sale only, so none of the installment or
		// post-dated questions may appear, even though the previous call asked them.
		assertFalse(Perguntas().contains("Parcelas") || Perguntas().contains("Financiamento") || Perguntas().contains("Data do pré-datado"));
	}

	@Test
	void valorAcimaDoLimiteRecusadoPeloServidor() throws Exception
	{
		// With 1500,00 the reply carries "51" and a message containing LIMITE, and neither the
		// reply nor the stored transaction has an NSU.
		DalbeTorClientToAutomation lo_resposta = Vender(Map.of("Pagamento", "À vista"), "transacao_valor=\"1500,00\"");
		assertEquals("51", lo_resposta.transacao_resposta);
		assertTrue(lo_resposta.mensagem[0].contains("LIMITE"));
		assertNull(lo_resposta.transacao_nsu);
		// The refused sale is still stored as the server's last entry, with a null NSU.
		assertNull(UltimaNoServidor().in_nsu);
	}

	@Test
	void valorVazioPerguntadoDeNovoECancelamentoDaAutomacao() throws Exception
	{
		// Counts how often Valor is asked. An AtomicInteger is used because the lambda can only
		// capture effectively final locals.
		AtomicInteger ln_valor = new AtomicInteger();
		DalbeTorClientToAutomation lo_resposta = io_pos.Servico(ao_coleta -> switch (ao_coleta.automacao_coleta_mensagem[0])
		{
			case "Pagamento" -> "À vista";
			// The first Valor answer is empty, which the client must reject and ask again. The
			// second answer gives 10,00, so the count ends at 2.
			case "Valor" -> ln_valor.incrementAndGet() == 1 ? "" : "10,00";
			default -> "";
		}, "servico=\"executar\"", "transacao=\"Cartao Vender\"");
		assertEquals("00", lo_resposta.transacao_resposta);
		assertEquals(2, ln_valor.get());

		// A null answer to Pagamento cancels from the automation side, and every other question
		// gets an empty answer. The expected result is retorno 125 with the cancellation message.
		lo_resposta = io_pos.Servico(ao_coleta -> "Pagamento".equals(ao_coleta.automacao_coleta_mensagem[0]) ? null : "", "servico=\"executar\"", "transacao=\"Cartao Vender\"", "transacao_valor=\"5,00\"");
		assertEquals(125, lo_resposta.retorno.intValue());
		assertEquals("Operação cancelada pela automação", lo_resposta.mensagem[0]);
	}
}

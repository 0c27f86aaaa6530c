/*
 * Checks the promotional redemption flow over one shared automation connection, reading the
 * environment's redemption counter for the card before and after each run. CartaoDefinir sets the
 * card each test presents, with confirmar=S or confirmar=N. A confirmed redemption lowers the
 * counter by one and leaves the confirmation request, the pinpad question and the success message
 * in sequence. A refusal or an automation cancel leaves the counter unchanged and ends with
 * retorno 125.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;

/** A promotional redemption confirmed (or not) by the holder on the pinpad, hidden. */
class ResgateTest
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

	private static int Canecas()
	{
		// The count is the in_resgate value of the first redemption entry kept for this card
		// number.
		return io_ambiente.io_dados.resgates.get("5555666677778884").get(0).in_resgate.intValue();
	}

	private static List<String> Mensagens()
	{
		return io_pos.io_coletas.stream().map(ao_coleta -> ao_coleta.automacao_coleta_mensagem[0]).toList();
	}

	@Test
	void resgateConfirmadoNoPinpad() throws Exception
	{
		io_ambiente.CartaoDefinir("numero=5555666677778884", "entrada=Circuito Integrado", "validade=12/30", "rede=1", "aid=1", "confirmar=S");
		int ln_canecas = Canecas();
		// Only the Resgate list question gets CANECA, and every other question gets an empty
		// answer.
		DalbeTorClientToAutomation lo_resposta = io_pos.Servico(ao_coleta -> "Resgate".equals(ao_coleta.automacao_coleta_mensagem[0]) ? "CANECA" : "", "servico=\"executar\"", "transacao=\"Cartao Resgatar\"");
		assertEquals(1, lo_resposta.retorno.intValue(), String.valueOf(lo_resposta));
		assertEquals(ln_canecas - 1, Canecas());
		List<String> lo_mensagens = Mensagens();
		// The pinpad question comes right after the confirmation request. Its text is a literal 0
		// joined to the count read earlier: a count of 5 gives "CANECA RESGATAR? 05". The success
		// message follows it.
		int ln_confirmar = lo_mensagens.indexOf("SOLICITE AO CLIENTE A CONFIRMACAO DO RESGATE NO PINPAD");
		assertEquals("CANECA RESGATAR? 0" + ln_canecas, lo_mensagens.get(ln_confirmar + 1));
		assertEquals("RESGATE DE CANECA EFETUADO", lo_mensagens.get(ln_confirmar + 2));
	}

	@Test
	void recusadoNoPinpadVoltaALista() throws Exception
	{
		io_ambiente.CartaoDefinir("numero=5555666677778884", "entrada=Circuito Integrado", "validade=12/30", "rede=1", "aid=1", "confirmar=N");
		int ln_canecas = Canecas();
		AtomicInteger ln_lista = new AtomicInteger();
		// Questions other than Resgate get an empty answer. The first Resgate question gets CANECA
		// and the second gets null, which cancels. A count of 2 shows the refusal on the pinpad
		// sent the client back to the list.
		DalbeTorClientToAutomation lo_resposta = io_pos.Servico(ao_coleta -> !"Resgate".equals(ao_coleta.automacao_coleta_mensagem[0]) ? "" : ln_lista.incrementAndGet() == 1 ? "CANECA" : null,
			"servico=\"executar\"", "transacao=\"Cartao Resgatar\"");
		assertEquals(2, ln_lista.get());
		assertEquals(125, lo_resposta.retorno.intValue());
		assertEquals(ln_canecas, Canecas());
	}

	@Test
	void canceladoNaAutomacaoNaoResgata() throws Exception
	{
		io_ambiente.CartaoDefinir("numero=5555666677778884", "entrada=Circuito Integrado", "validade=12/30", "rede=1", "aid=1", "confirmar=S");
		int ln_canecas = Canecas();
		// The list gets CANECA, any question starting with SOLICITE gets null, and everything else
		// an empty answer; the counter must stay the same.
		DalbeTorClientToAutomation lo_resposta = io_pos.Servico(ao_coleta -> "Resgate".equals(ao_coleta.automacao_coleta_mensagem[0]) ? "CANECA" : ao_coleta.automacao_coleta_mensagem[0].startsWith("SOLICITE") ? null : "",
			"servico=\"executar\"", "transacao=\"Cartao Resgatar\"");
		assertEquals(125, lo_resposta.retorno.intValue());
		assertEquals(ln_canecas, Canecas());
	}
}

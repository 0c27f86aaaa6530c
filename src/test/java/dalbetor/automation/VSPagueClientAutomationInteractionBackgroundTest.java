/*
 * Checks that a prompt sent to the POS carries its timeout. When no answer comes within that time,
 * checking the answer fails with code 125.
 */
package dalbetor.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import lib.comm.VeSComm;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.exception.DalbeTorClientException;

class VSPagueClientAutomationInteractionBackgroundTest
{
	@Test
	@Timeout(10)
	void mensagemSemRespostaNoTimeoutCancela() throws Exception
	{
		// A loopback server socket and a POS socket connected to it; the accepted side becomes the
		// driver's link.
		try (ServerSocket lo_server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			Socket lo_pos = new Socket(InetAddress.getLoopbackAddress(), lo_server.getLocalPort()))
		{
			VSPagueClientAutomationInteractionDriver lo_driver = new VSPagueClientAutomationInteractionDriver(new DalbeTorClientTransactionManager(new DalbeTorClient()),
				new VeSComm(lo_server.accept()), ao_instance -> {});
			DalbeTorClientToAutomation lo_mensagem = new DalbeTorClientToAutomation();
			lo_mensagem.automacao_coleta_retorno = VeSInteger.ONE;
			// The prompt goes out with timeout 300, which the POS side reads back as
			// automacao_coleta_timeout; the POS never answers.
			lo_driver.Send(lo_mensagem, 300, true, null);
			assertEquals("300", new DalbeTorClientToAutomation(new VeSComm(lo_pos).ReceiveText(5000)).automacao_coleta_timeout);
			// The answer check must give up within the test's 10-second limit and report 125.
			DalbeTorClientException lo_erro = assertThrows(DalbeTorClientException.class, () -> lo_driver.RespostaAplicacaoComercialConsistir(lo_mensagem.automacao_coleta_sequencial, VeSInteger.ONE));
			assertEquals(125, lo_erro.in_code);
		}
	}
}

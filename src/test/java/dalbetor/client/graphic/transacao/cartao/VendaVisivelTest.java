/*
 * Drives a card sale through the visible Swing client, typing each field as an operator would. It
 * first starts a sale and closes the card-number dialog, expecting the cancel return. It then
 * starts another sale on the same connection, fills card, product, expiry and security code by
 * waiting on keyboard focus, presses the final button and clicks the result dialog's button. Each
 * sale runs in a CompletableFuture, so the test thread stays free to work the windows until the
 * reply arrives.
 */
package dalbetor.client.graphic.transacao.cartao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import dalbetor.Ambiente;
import dalbetor.automation.DalbeTorClientToAutomation;

/**
 * The card sale in the visible client (Xvfb): the operator types each field, no pinpad (typed card); closing
 * the window cancels.
 */
class VendaVisivelTest
{
	@Test
	void vendaNaJanelaComOCartaoDigitado() throws Exception
	{
		// The environment starts visible, with an empty pinpad.cartao value and terminal 1, and
		// the server later records the entry as Digitado.
		Ambiente lo_ambiente = new Ambiente().Iniciar("visivel=true", "pinpad.cartao=", "terminal=1");
		Ambiente.Automacao lo_pos = lo_ambiente.Conectar();
		assertEquals(1, lo_pos.Iniciar().retorno.intValue());
		CompletableFuture<DalbeTorClientToAutomation> lo_fechada = Vender(lo_pos);
		JDialog lo_janela = Ambiente.DialogoEsperar(VSPagueCampoCartaoNumero.class);
		// WINDOW_CLOSING is dispatched on the event thread, as a close from the window frame would
		// be. The pending sale must then finish with retorno 125 within 30 seconds.
		SwingUtilities.invokeAndWait(() -> lo_janela.dispatchEvent(new WindowEvent(lo_janela, WindowEvent.WINDOW_CLOSING)));
		assertEquals(125, lo_fechada.get(30, TimeUnit.SECONDS).retorno.intValue());

		CompletableFuture<DalbeTorClientToAutomation> lo_venda = Vender(lo_pos);
		// Fields must be entered in the order the client focuses them, and each Digitar waits
		// about 20 seconds for its title.
		Digitar("Cartão", "5555666677778884");
		Digitar("Produto", "Débito");
		Digitar("Validade (MM/AA)", "12/30");
		Digitar("Código de segurança", "123");
		// An empty title matches the focused component whose panel label is empty. For a button
		// the value is ignored and the button is clicked.
		Digitar("", null);
		JDialog lo_resultado = Ambiente.DialogoEsperar(JOptionPane.class);
		assertEquals("TRANSACAO APROVADA", ((JOptionPane) Ambiente.Procurar(lo_resultado, JOptionPane.class)).getMessage());
		// The result dialog's title must begin with "PDV - ".
		assertTrue(lo_resultado.getTitle().startsWith("PDV - "), lo_resultado.getTitle());
		SwingUtilities.invokeAndWait(() -> ((JButton) Ambiente.Procurar(lo_resultado, JButton.class)).doClick());
		DalbeTorClientToAutomation lo_resposta = lo_venda.get(30, TimeUnit.SECONDS);
		assertEquals("00", lo_resposta.transacao_resposta);
		// get(0) is read because this environment was started fresh for this test alone.
		assertEquals("Digitado", lo_ambiente.io_servidor.TransacoesGet().get(0).TransacaoCartaoGet().is_entrada);
	}

	private static CompletableFuture<DalbeTorClientToAutomation> Vender(Ambiente.Automacao ao_pos)
	{
		// supplyAsync runs on the common ForkJoin pool. The checked exception from Servico is
		// wrapped in IllegalStateException, and get then reports it inside an ExecutionException.
		return CompletableFuture.supplyAsync(() -> {
			try
			{
				return ao_pos.Servico(Map.of(), "servico=\"executar\"", "transacao=\"Cartao Vender\"", "transacao_valor=\"12,34\"");
			}
			catch (Exception ex)
			{
				throw new IllegalStateException(ex);
			}
		});
	}

	/** Waits for the field of that title to have the focus, then enters the value (a button: presses it). */
	private static void Digitar(String as_titulo, String as_valor) throws Exception
	{
		// Polls the focus owner up to 200 times, 100 ms apart, about 20 seconds in all, before
		// failing.
		for (int ln_1 = 0; ln_1 < 200; ln_1++)
		{
			Component lo_foco = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// Matches only a focused component whose parent is a JPanel whose first child has the
			// title as its text. The cast assumes that first child is a JLabel.
			if (lo_foco != null && lo_foco.getParent() instanceof JPanel && as_titulo.equals(((JLabel) ((JPanel) lo_foco.getParent()).getComponent(0)).getText()))
			{
				// The Swing changes run on the event dispatch thread, and invokeAndWait returns
				// only after they finish. For a combo box the item is selected, then the
				// "escolher" action from its ActionMap runs with a null event.
				SwingUtilities.invokeAndWait(() -> {
					if (lo_foco instanceof JTextField)
					{
						((JTextField) lo_foco).setText(as_valor);
						((JTextField) lo_foco).postActionEvent();
					}
					else if (lo_foco instanceof JComboBox)
					{
						((JComboBox<?>) lo_foco).setSelectedItem(as_valor);
						((JComboBox<?>) lo_foco).getActionMap().get("escolher").actionPerformed(null);
					}
					else
					{
						((JButton) lo_foco).doClick();
					}
				});
				return;
			}
			Thread.sleep(100);
		}
		// The failure message names the current focus owner and lists all windows, to show where
		// the flow stopped.
		throw new AssertionError("campo sem foco: " + as_titulo + " (foco em " + KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() + ", janelas " + java.util.Arrays.toString(Window.getWindows()) + ")");
	}
}

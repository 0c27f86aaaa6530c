package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lib.VBIMain;

import dalbetor.Ambiente;
import standin.ServicoAtivacao;

/** The integrated activation at the start of the visible client (Xvfb), against the activation stand-in. */
class AtivacaoTest
{
	@Test
	void camposVaziosRecusadosDepoisTerminalAtivadoEGravado() throws Exception
	{
		Ambiente lo_ambiente = new Ambiente();
		lo_ambiente.io_dados.portaAtivacao = Ambiente.PortaLivre();
		new ServicoAtivacao(lo_ambiente.io_dados);
		// The empty terminal setting goes after the defaults; the test then waits for the
		// activation dialog.
		lo_ambiente.Lancar("visivel=true", "ativacao.url=http://localhost:" + lo_ambiente.io_dados.portaAtivacao, "terminal=");
		// Procurar matches the exact class, so the JTextField lookup below skips the formatted
		// CNPJ field and finds the signature code field.
		JDialog lo_ativacao = Ambiente.DialogoEsperar(JFormattedTextField.class);
		JTextField lo_codigo = (JTextField) Ambiente.Procurar(lo_ativacao, JTextField.class);

		Clicar(lo_ativacao, "Ativar");
		Confirmar("Informe os dados para ativação.");
		SwingUtilities.invokeAndWait(() -> ((JFormattedTextField) Ambiente.Procurar(lo_ativacao, JFormattedTextField.class)).setText("12.345.678/0001-90"));
		Clicar(lo_ativacao, "Ativar");
		Confirmar("Informe o código de assinatura");
		// The refused field is marked yellow and the dialog stays open.
		assertEquals(Color.YELLOW, lo_codigo.getBackground());
		assertTrue(lo_ativacao.isShowing());

		SwingUtilities.invokeAndWait(() -> lo_codigo.setText("ASSINA-1"));
		Clicar(lo_ativacao, "Ativar");
		JDialog lo_confirmacao = null;
		// Polls the windows until a showing one has a title ending in "Confirmação dos dados".
		while (lo_confirmacao == null)
		{
			Thread.sleep(50);
			for (java.awt.Window lo_window : java.awt.Window.getWindows())
			{
				lo_confirmacao = lo_window.isShowing() && ((JDialog) lo_window).getTitle().endsWith("Confirmação dos dados") ? (JDialog) lo_window : lo_confirmacao;
			}
		}
		Clicar(lo_confirmacao, "Confirmar");
		assertTrue(Confirmar(null).startsWith("Terminal 1 ativado em "));
		// Activation ends with the client serving the POS on its automation port.
		lo_ambiente.PortaEsperar();
		assertTrue(Files.readAllLines(lo_ambiente.io_propriedades).containsAll(java.util.List.of("estabelecimento=1000", "loja=1", "terminal=1")));
		assertTrue(lo_ambiente.io_dados.terminais.get(0).computadores.contains(VBIMain.HOST_NAME.toLowerCase()));
	}

	/** Presses the button of that text without waiting for what it opens. */
	private static void Clicar(Container ao_janela, String as_texto) throws Exception
	{
		for (Component lo_component : ao_janela.getComponents())
		{
			if (lo_component instanceof JButton && as_texto.equals(((JButton) lo_component).getText()))
			{
				// invokeLater keeps the test thread free, since the click may open a modal box
				// that blocks until it is closed.
				SwingUtilities.invokeLater(((JButton) lo_component)::doClick);
				return;
			}
			if (lo_component instanceof Container)
			{
				// A match inside a child does not stop the outer loop, so another button with the
				// same text found later would also be pressed.
				Clicar((Container) lo_component, as_texto);
			}
		}
	}

	/** Waits for the message box, checks its text when given, and presses OK: the text. */
	private static String Confirmar(String as_mensagem) throws Exception
	{
		JDialog lo_mensagem = Ambiente.DialogoEsperar(JOptionPane.class);
		String ls_mensagem = (String) ((JOptionPane) Ambiente.Procurar(lo_mensagem, JOptionPane.class)).getMessage();
		if (as_mensagem != null)
		{
			assertEquals(as_mensagem, ls_mensagem);
		}
		Clicar(lo_mensagem, "OK");
		// Waits for the box to close so the next lookup does not find it again.
		while (lo_mensagem.isShowing())
		{
			Thread.sleep(50);
		}
		return ls_mensagem;
	}
}

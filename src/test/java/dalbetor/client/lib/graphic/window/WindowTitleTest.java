/*
 * Opens client windows on a screen and checks their titles and text. With an external application
 * name set, that name comes before the title, and the text VBI is replaced in either case.
 * DalbeTorVersao is built once for "Client", and the external name is reset after each test.
 * Dialogs that block run in a CompletableFuture while the test finds them with DialogoEsperar,
 * reads the title and message, and clicks their button. Response windows are shown and closed on
 * the event thread.
 */
package dalbetor.client.lib.graphic.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.VBIMain;

import dalbetor.Ambiente;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorVersao;

/** The client's windows on a real screen (Xvfb): the external name before the title, "VBI" replaced. */
class WindowTitleTest
{
	@BeforeAll
	static void aplicacao()
	{
		new DalbeTorVersao("Client");
	}

	@AfterEach
	void fechar()
	{
		// Resets to null because the external name is static client state, so a name set in one
		// test would otherwise reach the next.
		DalbeTorClient.ApplicationNameExternalSet(null);
	}

	@Test
	void mensagemComNomeExterno() throws Exception
	{
		DalbeTorClient.ApplicationNameExternalSet("PDV Loja");
		// Show does not return until a button is pressed, so it runs on the common pool while the
		// test thread finds the dialog.
		CompletableFuture<Object> lo_escolha = CompletableFuture.supplyAsync(() -> VBIWindowMessage.Show("Aviso VBI", "texto vbi", 1, new Object[] { VBIWindowMessage.OK_OPTION }));
		JDialog lo_dialog = Ambiente.DialogoEsperar(JOptionPane.class);
		assertTrue(lo_dialog.getTitle().startsWith("PDV Loja - Aviso "));
		assertFalse(lo_dialog.getTitle().contains("VBI"));
		String ls_texto = (String) ((JOptionPane) Ambiente.Procurar(lo_dialog, JOptionPane.class)).getMessage();
		assertTrue(ls_texto.startsWith("texto ") && !ls_texto.contains("vbi"), ls_texto);
		Fechar(lo_dialog, lo_escolha);
	}

	@Test
	void respostaSemNomeExternoTemOTituloDaAplicacao() throws Exception
	{
		String ls_titulo = Titulo(() -> new VeSWindowResponse("Janela VBI", 300, 200));
		// Upper-case and lower-case VBI give the same title, so the replacement ignores case.
		assertEquals(ls_titulo, Titulo(() -> new VeSWindowResponse("Janela vbi", 300, 200)));
		// Without an external name, the title begins with VBIMain.ApplicationTitleGet() and " - ".
		assertTrue(ls_titulo.startsWith(VBIMain.ApplicationTitleGet() + " - Janela ") && !ls_titulo.contains("VBI"), ls_titulo);
		DalbeTorClient.ApplicationNameExternalSet("PDV Loja");
		// With the external name set and no VBI in the text, the title is exactly the name, " - ",
		// and the window title.
		assertEquals("PDV Loja - Janela", Titulo(() -> new VeSWindowResponse("Janela", 300, 200)));
	}

	@Test
	void excecaoComNomeExterno() throws Exception
	{
		DalbeTorClient.ApplicationNameExternalSet("PDV Loja");
		// The constructor shows the error dialog and only returns once it closes, so it runs in
		// runAsync.
		CompletableFuture<Void> lo_fim = CompletableFuture.runAsync(() -> new VeSWindowException("Erro VBI", "falha VBI", null));
		JDialog lo_dialog = Ambiente.DialogoEsperar(JOptionPane.class);
		assertTrue(lo_dialog.getTitle().startsWith("PDV Loja - Erro ") && !lo_dialog.getTitle().contains("VBI"), lo_dialog.getTitle());
		assertFalse(((String) ((JOptionPane) Ambiente.Procurar(lo_dialog, JOptionPane.class)).getMessage()).contains("VBI"));
		Fechar(lo_dialog, lo_fim);
	}

	/** Closes the dialog by its button and waits for its window to end. */
	private static void Fechar(JDialog ao_dialog, CompletableFuture<?> ao_fim) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> ((JButton) Ambiente.Procurar(ao_dialog, JButton.class)).doClick());
		// Waits up to 5 seconds for the background call to end after the click, so a dialog that
		// stays open fails with a TimeoutException.
		ao_fim.get(5, TimeUnit.SECONDS);
	}

	private static String Titulo(Supplier<VeSWindowResponse> ao_window) throws Exception
	{
		VeSWindowResponse lo_window = ao_window.get();
		SwingUtilities.invokeAndWait(lo_window::WindowShow);
		// DialogoEsperar with JRootPane.class finds the response window just shown, and
		// WindowClose then runs on the event thread.
		String ls_titulo = Ambiente.DialogoEsperar(javax.swing.JRootPane.class).getTitle();
		SwingUtilities.invokeAndWait(lo_window::WindowClose);
		return ls_titulo;
	}
}

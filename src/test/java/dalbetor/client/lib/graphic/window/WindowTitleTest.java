package dalbetor.client.lib.graphic.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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
import lib.type.VeSInteger;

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
		DalbeTorClient.ApplicationNameExternalSet(null);
	}

	@Test
	void mensagemComNomeExternoFechaPeloTimer() throws Exception
	{
		DalbeTorClient.ApplicationNameExternalSet("PDV Loja");
		CompletableFuture<Object> lo_escolha = CompletableFuture.supplyAsync(() -> VBIWindowMessage.Show("Aviso VBI", "texto vbi", 1, new Object[] { VBIWindowMessage.OK_OPTION }, null, null, new VeSInteger(1)));
		JDialog lo_dialog = DialogoEsperar();
		assertTrue(lo_dialog.getTitle().startsWith("PDV Loja - Aviso "));
		assertFalse(lo_dialog.getTitle().contains("VBI"));
		String ls_texto = (String) ((JOptionPane) Procurar(lo_dialog, JOptionPane.class)).getMessage();
		assertTrue(ls_texto.startsWith("texto ") && !ls_texto.contains("vbi"), ls_texto);
		assertNull(lo_escolha.get(5, TimeUnit.SECONDS));
	}

	@Test
	void respostaSemNomeExternoTemOTituloDaAplicacao() throws Exception
	{
		String ls_titulo = Titulo(() -> new VeSWindowResponse("Janela VBI", 300, 200));
		assertEquals(ls_titulo, Titulo(() -> new VeSWindowResponse("Janela vbi", 300, 200)));
		assertTrue(ls_titulo.startsWith(VBIMain.ApplicationTitleGet() + " - Janela ") && !ls_titulo.contains("VBI"), ls_titulo);
		DalbeTorClient.ApplicationNameExternalSet("PDV Loja");
		assertEquals("PDV Loja - Janela", Titulo(() -> new VeSWindowResponse("Janela", 300, 200)));
	}

	@Test
	void excecaoFechaPeloCliqueDoTeste() throws Exception
	{
		DalbeTorClient.ApplicationNameExternalSet("PDV Loja");
		CompletableFuture<Void> lo_fim = CompletableFuture.runAsync(() -> new VeSWindowException("Erro VBI", "falha VBI", null));
		JDialog lo_dialog = DialogoEsperar();
		assertTrue(lo_dialog.getTitle().startsWith("PDV Loja - Erro ") && !lo_dialog.getTitle().contains("VBI"), lo_dialog.getTitle());
		assertFalse(((String) ((JOptionPane) Procurar(lo_dialog, JOptionPane.class)).getMessage()).contains("VBI"));
		SwingUtilities.invokeAndWait(() -> ((JButton) Procurar(lo_dialog, JButton.class)).doClick());
		lo_fim.get(5, TimeUnit.SECONDS);
	}

	private static String Titulo(Supplier<VeSWindowResponse> ao_window) throws Exception
	{
		VeSWindowResponse lo_window = ao_window.get();
		SwingUtilities.invokeAndWait(lo_window::WindowShow);
		String ls_titulo = DialogoEsperar().getTitle();
		SwingUtilities.invokeAndWait(lo_window::WindowClose);
		return ls_titulo;
	}

	static JDialog DialogoEsperar() throws InterruptedException
	{
		for (int ln_1 = 0; ln_1 < 100; ln_1++)
		{
			for (Window lo_window : Window.getWindows())
			{
				if (lo_window instanceof JDialog && lo_window.isShowing())
				{
					return (JDialog) lo_window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nenhuma janela na tela");
	}

	static Component Procurar(Container ao_container, Class<?> ao_class)
	{
		for (Component lo_component : ao_container.getComponents())
		{
			Component lo_found = ao_class.isInstance(lo_component) ? lo_component : lo_component instanceof Container ? Procurar((Container) lo_component, ao_class) : null;
			if (lo_found != null)
			{
				return lo_found;
			}
		}
		return null;
	}
}

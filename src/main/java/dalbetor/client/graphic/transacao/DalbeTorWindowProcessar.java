package dalbetor.client.graphic.transacao;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCartaoResgatar;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;

/**
 * Runs its components in array order (a component that does not collect is skipped); the navigation
 * calls move the next component to run; a component's failure ends the window. Closing the window cancels the
 * transaction when a component waits for the operator, or at the next one that asks.
 */
public class DalbeTorWindowProcessar extends VeSWindowResponse
{
	protected DalbeTorTransacaoComponenteManipular[]	io_componentes;
	private final int									in_linha;
	/**
	 * Volatile because these flags are set from other threads, such as the Swing window listener,
	 * while Processar loops.
	 */
	private volatile int								in_indice;
	/**
	 * -1 means no destination; ComponentBackToIndex sets it, and the loop clears it after each
	 * component.
	 */
	private int											in_indice_destino = -1;
	private volatile boolean							ib_navegar;
	private volatile boolean							ib_encerrar;
	private volatile boolean							ib_fechada;

	protected DalbeTorWindowProcessar(String as_title, int an_largura, int an_linha)
	{
		super(as_title, an_largura, 640);
		in_linha = an_linha;
	}

	protected void ComponentesDefinir(DalbeTorTransacaoComponenteManipular[] ao_componentes)
	{
		io_componentes = ao_componentes;
		JPanel lo_painel = new JPanel();
		lo_painel.setLayout(new BoxLayout(lo_painel, BoxLayout.Y_AXIS));
		for (DalbeTorTransacaoComponenteManipular lo_componente : ao_componentes)
		{
			// Unbounded width, fixed height: BoxLayout stretches each component across but never
			// taller than one line.
			lo_componente.setMaximumSize(new Dimension(Integer.MAX_VALUE, in_linha));
			lo_painel.add(lo_componente);
		}
		io_container = new JScrollPane(lo_painel);
	}

	/** Runs the components on the calling thread, with the window on screen when the client is visible. */
	public void Processar() throws Exception
	{
		if (DalbeTorClient.VISIBLE)
		{
			// invokeAndWait has the window shown before the loop starts; Processar must not run on
			// the event thread, where invokeAndWait throws.
			SwingUtilities.invokeAndWait(() -> {
				WindowShow();
				io_window.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent e)
					{
						// Only recorded; the loop never reads it, components poll Fechada().
						ib_fechada = true;
					}
				});
			});
		}
		try
		{
			for (in_indice = 0; in_indice < io_componentes.length && !ib_encerrar; )
			{
				DalbeTorTransacaoComponenteManipular lo_componente = io_componentes[in_indice];
				if (lo_componente.ColetaVerificar())
				{
					lo_componente.Executar();
				}
				else
				{
					lo_componente.setVisible(false);
				}
				// A destination applies only with navigation: at 2 with destination 0 and
				// navigation, 0 runs next; a destination alone is dropped and 3 runs.
				int ln_proximo = ib_navegar && in_indice_destino >= 0 ? in_indice_destino : in_indice + 1;
				ib_navegar = false;
				in_indice_destino = -1;
				in_indice = ln_proximo;
			}
		}
		finally
		{
			// -1 makes ComponenteAtualGet return null once the run ends, even after an exception.
			in_indice = -1;
			if (DalbeTorClient.VISIBLE)
			{
				SwingUtilities.invokeLater(this::WindowClose);
			}
		}
	}

	/** Whether the running component goes on: no navigation and no end was asked. */
	public boolean Continuar()
	{
		return !ib_navegar && !ib_encerrar;
	}

	/** Whether the operator closed the window. */
	public boolean Fechada()
	{
		return ib_fechada;
	}

	public DalbeTorTransacaoComponenteManipular ComponenteAtualGet()
	{
		// One read of the volatile index, so the bounds check and the access agree.
		int ln_indice = in_indice;
		return ln_indice >= 0 && ln_indice < io_componentes.length ? io_componentes[ln_indice] : null;
	}

	/** Puts the operator on the component's input. */
	public void ComponenteFocar(DalbeTorTransacaoComponenteManipular ao_componente)
	{
		SwingUtilities.invokeLater(() -> {
			ao_componente.setVisible(true);
			ao_componente.EntradaGet().requestFocusInWindow();
		});
	}

	/** The component of this class runs next, once the navigation is processed. */
	public void ComponentBackToIndex(Class<?> ao_class)
	{
		// First match wins and isInstance also matches subclasses; no match leaves any earlier
		// destination.
		for (int ln_1 = 0; ln_1 < io_componentes.length; ln_1++)
		{
			if (ao_class.isInstance(io_componentes[ln_1]))
			{
				in_indice_destino = ln_1;
				return;
			}
		}
	}

	public void ComponenteRetroceder(Class<?> ao_class)
	{
		ComponentBackToIndex(ao_class);
	}

	/** Leaves the running component without storing its value and goes to the next one to run. */
	public void ProximoComponentIr()
	{
		ib_navegar = true;
	}

	/** Ends the window: no other component runs. */
	public void TodosComponentesRemover()
	{
		ib_encerrar = true;
	}

	public static void ComponentSendCommandToItsWindow(DalbeTorTransacaoComponenteManipular ao_componente, String as_command)
	{
		// Any other command is ignored.
		if (DalbeTorWindowAdministracaoCartaoResgatar.COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS.equals(as_command))
		{
			ao_componente.io_window.ProximoComponentIr();
		}
	}
}

package dalbetor.client.graphic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * A step of a transaction window: a titled input that the window runs in its turn. By default a
 * component runs only when FixedValueGet gives a value (the one the commercial application sent for it).
 */
public abstract class DalbeTorTransacaoComponenteManipular extends JPanel
{
	protected final Logger							LOGGER = LoggerFactory.getLogger(getClass());
	protected DalbeTorClientTransactionManager		io_transaction_manager;
	public DalbeTorWindowProcessar					io_window;
	protected final String							is_titulo;
	/**
	 * Carries the operator's value from the Swing thread to the thread running Executar.
	 */
	private final BlockingQueue<String>				io_entrada = new LinkedBlockingQueue<>();

	protected DalbeTorTransacaoComponenteManipular(String as_titulo)
	{
		super(new BorderLayout(10, 0));
		is_titulo = as_titulo;
		JLabel lo_titulo = new JLabel(as_titulo);
		lo_titulo.setPreferredSize(new Dimension(180, 30));
		add(lo_titulo, BorderLayout.WEST);
	}

	/** Joins the component to its window and to the transaction manager. */
	public final void ComponenteInicializar(DalbeTorWindowProcessar ao_window, DalbeTorClientTransactionManager ao_transaction_manager)
	{
		io_window = ao_window;
		io_transaction_manager = ao_transaction_manager;
	}

	/** Whether its window runs it. */
	public final boolean ColetaVerificar()
	{
		return isCollect();
	}

	/**
	 * Runs the component: its pre-check, then its fixed value or, when it has none, the value asked; then
	 * its check (a refused value is asked again) and its storing. A navigation of the window leaves it.
	 */
	public final void Executar() throws Exception
	{
		PreConsistenciaFazer();
		String ls_dado = FixedValueGet();
		// When the window stops continuing (a navigation or a cancel), the loop ends and nothing
		// is stored.
		while (io_window.Continuar())
		{
			DadoColocar(ls_dado != null ? ls_dado : DadoPerguntar());
			try
			{
				DadoConsistir();
			}
			catch (DalbeTorNoFocusChangeSign ex)
			{
				// A disabled component only gives back the value it shows, so asking again would
				// refuse the same value forever.
				if (!isEnabled())
				{
					// nobody can enter another value
					throw new DalbeTorProcessamentoException(ex.getMessage());
				}
				if (DalbeTorClient.VISIBLE)
				{
					VBIWindowMessage.WarningShow(ex.getMessage());
				}
				// A refused fixed value is not tried again; the next turn asks for the value.
				ls_dado = null;
				continue;
			}
			// The check itself may stop the window, for example when a button cancels the
			// transaction. Then nothing is stored.
			if (io_window.Continuar())
			{
				DadoSet(DadoGet());
			}
			return;
		}
	}

	protected boolean isCollect()
	{
		return FixedValueGet() != null;
	}

	protected void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
	}

	protected String FixedValueGet()
	{
		return null;
	}

	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
	}

	protected void DadoSet(String as_dado)
	{
	}

	/** The value shown in the component. */
	public abstract String DadoGet();

	public abstract void DadoColocar(String as_dado);

	/** The Swing input that takes the operator's value. */
	public abstract JComponent EntradaGet();

	/** The choices of a list, or null. */
	protected String[] OpcoesGet()
	{
		return null;
	}

	/**
	 * Asks the value: a disabled component keeps the one it shows; visible, the operator enters it;
	 * hidden, the commercial application answers a collect prompt. A closed window cancels, as the commercial
	 * application does.
	 */
	public String DadoPerguntar() throws DalbeTorClientException, InterruptedException
	{
		if (!isEnabled())
		{
			return DadoGet();
		}
		if (DalbeTorClient.VISIBLE)
		{
			// Drops any value handed in before this ask, so an earlier Enter or click cannot
			// answer it.
			io_entrada.clear();
			io_window.ComponenteFocar(this);
			String ls_dado;
			// Polls every 200 ms so a closed window is noticed without another value.
			while ((ls_dado = io_entrada.poll(200, TimeUnit.MILLISECONDS)) == null)
			{
				if (io_window.Fechada())
				{
					throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(125));
				}
			}
			return ls_dado;
		}
		// When the window is hidden, the list's choices go with the prompt; other components send
		// null.
		DalbeTorClientToAutomation lo_resposta = io_transaction_manager.io_client_to_server.io_client_automation_interaction.Coletar(is_titulo, OpcoesGet());
		// A null answer reads as "".
		return lo_resposta.automacao_coleta_informacao == null ? "" : lo_resposta.automacao_coleta_informacao;
	}

	/** Hands the operator's value to the window, when it is this component's turn. */
	protected final void Entregar(String as_dado)
	{
		// io_window is null before ComponenteInicializar. A value from a component that is not
		// current is dropped.
		if (io_window != null && io_window.ComponenteAtualGet() == this)
		{
			io_entrada.offer(as_dado);
		}
	}

	protected final DalbeTorTransacao TransactionGet()
	{
		return io_transaction_manager.TransactionGet();
	}

	protected final DalbeTorClientToAutomation AutomacaoGet()
	{
		return io_transaction_manager.AutomacaoGet();
	}

	/** A tag's value as text, or null. */
	protected static String Texto(Object ao_valor)
	{
		// A null value stays null, so by default the component is skipped.
		return ao_valor == null ? null : ao_valor.toString();
	}
}

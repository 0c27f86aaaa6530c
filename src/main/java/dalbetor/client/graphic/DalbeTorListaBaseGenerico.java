/*
 * A combo-box step whose value must be one of a fixed set of choices. Enter on the focused box
 * hands the selected choice through Entregar to the waiting Executar of the base class.
 * DadoConsistir refuses any other value, so Executar asks again. When hidden, the choices go to
 * the commercial application through OpcoesGet.
 */
package dalbetor.client.graphic;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;

/**
 * A list of a transaction window: the value is one of its choices (Enter takes the one selected).
 */
public abstract class DalbeTorListaBaseGenerico extends DalbeTorTransacaoComponenteManipular
{
	private final JComboBox<String>	io_lista = new JComboBox<>();
	private String[]				io_opcoes;

	protected DalbeTorListaBaseGenerico(String as_titulo, String... aa_opcoes)
	{
		super(as_titulo);
		OpcoesSet(aa_opcoes);
		// Bound only while the box has focus, so Enter elsewhere does not deliver a value.
		io_lista.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "escolher");
		io_lista.getActionMap().put("escolher", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Entregar(DadoGet());
			}
		});
		add(io_lista, BorderLayout.CENTER);
	}

	protected final void OpcoesSet(String... aa_opcoes)
	{
		io_opcoes = aa_opcoes;
		// Clearing first makes a later call replace the choices instead of adding to them.
		io_lista.removeAllItems();
		for (String ls_opcao : aa_opcoes)
		{
			io_lista.addItem(ls_opcao);
		}
	}

	@Override
	protected String[] OpcoesGet()
	{
		return io_opcoes;
	}

	@Override
	protected void DadoConsistir() throws dalbetor.exception.DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		if (!Arrays.asList(io_opcoes).contains(DadoGet()))
		{
			throw new DalbeTorNoFocusChangeSign(is_titulo + ": escolha uma das opções " + String.join(", ", io_opcoes));
		}
	}

	@Override
	public String DadoGet()
	{
		// With nothing selected the value is an empty string, which DadoConsistir refuses unless
		// it is one of the choices.
		return io_lista.getSelectedItem() == null ? "" : io_lista.getSelectedItem().toString();
	}

	/** Selects the choice; a value that is not a choice leaves nothing selected. */
	@Override
	public void DadoColocar(String as_dado)
	{
		io_lista.setSelectedItem(Arrays.asList(io_opcoes).contains(as_dado) ? as_dado : null);
	}

	@Override
	public JComponent EntradaGet()
	{
		return io_lista;
	}
}

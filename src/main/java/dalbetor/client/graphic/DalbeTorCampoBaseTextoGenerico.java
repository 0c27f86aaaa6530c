/*
 * Base for the text fields of a transaction window. It wraps one JTextField and passes the field's
 * text to Entregar when Enter fires its action. It checks the value against the length limits, and
 * subclasses can add the decimal or date checks. Every check refuses by throwing
 * DalbeTorNoFocusChangeSign with the message to show.
 */
package dalbetor.client.graphic;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTextField;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;

/**
 * A text field of a transaction window, with a maximum and a minimum length (minimum 0 may stay empty).
 */
public abstract class DalbeTorCampoBaseTextoGenerico extends DalbeTorTransacaoComponenteManipular
{
	private final JTextField	io_campo = new JTextField();
	private final int			in_maximo;
	private final int			in_minimo;

	protected DalbeTorCampoBaseTextoGenerico(int an_maximo, int an_minimo, String as_titulo)
	{
		super(as_titulo);
		in_maximo = an_maximo;
		in_minimo = an_minimo;
		io_campo.addActionListener(e -> Entregar(io_campo.getText()));
		add(io_campo, BorderLayout.CENTER);
	}

	@Override
	protected void DadoConsistir() throws dalbetor.exception.DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// Both limits apply to the trimmed text, so " ab " counts 2. With minimum 3 the message
		// reads "mínimo de 3 caracteres"; with minimum 1 it is "Informe" plus the title.
		String ls_dado = DadoGet().trim();
		if (ls_dado.length() < in_minimo)
		{
			throw new DalbeTorNoFocusChangeSign(in_minimo == 1 ? "Informe " + is_titulo : is_titulo + ": mínimo de " + in_minimo + " caracteres");
		}
		if (ls_dado.length() > in_maximo)
		{
			throw new DalbeTorNoFocusChangeSign(is_titulo + ": máximo de " + in_maximo + " caracteres");
		}
	}

	/** Refuses a value that is not a decimal above zero. */
	protected final void DecimalConsistir() throws DalbeTorNoFocusChangeSign
	{
		try
		{
			// A value of zero or below falls through to the throw, as does one that raises
			// NumberFormatException.
			if (new VeSDecimal(DadoGet()).doubleValue() > 0)
			{
				return;
			}
		}
		catch (NumberFormatException ex)
		{
			// refused below
		}
		throw new DalbeTorNoFocusChangeSign("Valor inválido: " + DadoGet());
	}

	/** Refuses a value that is not a date of the pattern. */
	protected final void DataConsistir(String as_pattern) throws DalbeTorNoFocusChangeSign
	{
		try
		{
			// Only the parse matters; the parser's message becomes the refusal.
			new VBIDatetime(DadoGet(), as_pattern);
		}
		catch (IllegalArgumentException ex)
		{
			throw new DalbeTorNoFocusChangeSign(ex.getMessage());
		}
	}

	@Override
	public String DadoGet()
	{
		return io_campo.getText();
	}

	@Override
	public void DadoColocar(String as_dado)
	{
		// Goes through setText, so a subclass that overrides it also sees values placed from
		// outside.
		setText(as_dado);
	}

	@Override
	public JComponent EntradaGet()
	{
		return io_campo;
	}

	protected void setText(String as_text)
	{
		io_campo.setText(as_text);
	}

	@Override
	public void setEnabled(boolean ab_enabled)
	{
		// The panel's own flag does not reach its children in Swing, so the text field is switched
		// as well.
		super.setEnabled(ab_enabled);
		io_campo.setEnabled(ab_enabled);
	}
}

// Stand-in for the maker's library: a message box with option buttons, an optional text input and a timer
// (seconds, 0 for none) that closes it with the default option.
package lib.graphic.window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import lib.type.VeSInteger;

public class VBIWindowMessage
{
	public static final Object OK_OPTION = "OK";
	protected static final Object CANCEL_OPTION = "Cancelar";
	private static final int[] TYPES = { JOptionPane.QUESTION_MESSAGE, JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE, JOptionPane.ERROR_MESSAGE };

	protected Object io_choice;
	protected JTextComponent io_input;

	/**
	 * Types: 0 question, 1 information, 2 warning, 3 error. With ab_command the box waits for the
	 * operator's choice; without it, it stays on screen and the default option is the choice.
	 */
	protected VBIWindowMessage(String as_title, Object ao_message, int an_type, Object[] ao_options, JTextComponent ao_input, Object ao_option_default, VeSInteger an_timer, boolean ab_command)
	{
		io_input = ao_input;
		JOptionPane lo_pane = new JOptionPane(ao_input == null ? ao_message : new Object[] { ao_message, ao_input }, TYPES[an_type], JOptionPane.DEFAULT_OPTION, null, ao_options, ao_option_default);
		JDialog lo_dialog = lo_pane.createDialog(TitleFormat(as_title));
		lo_dialog.setModal(ab_command);
		if (an_timer != null && an_timer.intValue() > 0)
		{
			Timer lo_timer = new Timer(an_timer.intValue() * 1000, e -> lo_dialog.dispose());
			lo_timer.setRepeats(false);
			lo_timer.start();
		}
		lo_dialog.setVisible(true);
		Object lo_value = lo_pane.getValue();
		io_choice = (lo_value == null || lo_value == JOptionPane.UNINITIALIZED_VALUE) ? ao_option_default : lo_value;
		if (ab_command)
		{
			lo_dialog.dispose();
		}
	}

	public static Object Show(String as_title, Object ao_message, int an_type, Object[] ao_options, JTextComponent ao_input, boolean ab_command)
	{
		return new VBIWindowMessage(as_title, ao_message, an_type, ao_options, ao_input, ao_options == null ? null : ao_options[0], VeSInteger.ZERO, ab_command).io_choice;
	}

	protected static Object[] TypeOptionDefaultGet(int an_type)
	{
		return an_type == 0 ? new Object[] { "Sim", "Não" } : new Object[] { OK_OPTION };
	}

	protected String TitleFormat(String as_title)
	{
		return VeSWindowResponse.TitleDefaultFormat(as_title);
	}
}

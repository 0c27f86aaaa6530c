// Stand-in for the maker's library: shows an error (its message, or the throwable's) in a box that a timer
// (seconds, 0 for none) may close; the throwable is always logged.
package lib.graphic.window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lib.type.VeSException;
import lib.type.VeSInteger;

public class VeSWindowException
{
	private static final Logger LOGGER = LoggerFactory.getLogger(VeSWindowException.class);

	protected final String is_message;

	protected VeSWindowException(String as_title, String as_message, Throwable ao_throwable, boolean ab_visible, VeSInteger an_timer)
	{
		is_message = as_message != null ? as_message : ao_throwable != null ? VeSException.MessageGet(ao_throwable) : null;
		LOGGER.error(is_message, ao_throwable);
		if (ab_visible)
		{
			JDialog lo_dialog = new JOptionPane(is_message, JOptionPane.ERROR_MESSAGE).createDialog(TitleFormat(as_title));
			if (an_timer != null && an_timer.intValue() > 0)
			{
				Timer lo_timer = new Timer(an_timer.intValue() * 1000, e -> lo_dialog.dispose());
				lo_timer.setRepeats(false);
				lo_timer.start();
			}
			lo_dialog.setVisible(true);
			lo_dialog.dispose();
		}
	}

	protected String TitleFormat(String as_title)
	{
		return VeSWindowResponse.TitleDefaultFormat(as_title);
	}
}

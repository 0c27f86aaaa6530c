// Stand-in for the maker's library: a window of the application (title, size, content) that is built only
// when it is shown, so nothing is drawn while the program runs without a screen.
package lib.graphic.window;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JDialog;

import lib.VBIMain;

public class VeSWindowResponse
{
	protected final String is_title;
	private final int in_width;
	private final int in_height;
	protected Container io_container;
	protected JDialog io_window;

	protected VeSWindowResponse(String as_title, int an_width, int an_height, Container ao_container)
	{
		is_title = as_title;
		in_width = an_width;
		in_height = an_height;
		io_container = ao_container;
	}

	/** Builds and shows the window; call it on the event thread. */
	public void WindowShow()
	{
		io_window = new JDialog((Frame) null, TitleFormat(is_title), false);
		if (io_container != null)
		{
			io_window.setContentPane(io_container);
		}
		io_window.setSize(in_width, in_height);
		io_window.setLocationRelativeTo(null);
		io_window.setVisible(true);
	}

	public void WindowClose()
	{
		if (io_window != null)
		{
			io_window.dispose();
		}
	}

	protected String TitleFormat(String as_title)
	{
		return TitleDefaultFormat(as_title);
	}

	static String TitleDefaultFormat(String as_title)
	{
		String ls_application = VBIMain.ApplicationGet() == null ? null : VBIMain.ApplicationTitleGet();
		return as_title == null ? ls_application : ls_application == null ? as_title : ls_application + " - " + as_title;
	}
}

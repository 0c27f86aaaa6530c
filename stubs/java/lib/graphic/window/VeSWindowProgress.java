// Stand-in for the maker's library: runs a method while a window shows its content and the seconds left;
// without a screen the method just runs. Cancelling the window ends the wait with VeSWindowProgressException.
package lib.graphic.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

public class VeSWindowProgress extends VeSWindowResponse
{
	private final int in_seconds;
	private final boolean ib_cancel;
	private final boolean ib_visible;

	protected VeSWindowProgress(String as_title, Component ao_content, VeSInteger an_seconds, boolean ab_cancel, boolean ab_visible)
	{
		super(as_title, 420, 420, null);
		in_seconds = an_seconds.intValue();
		ib_cancel = ab_cancel;
		ib_visible = ab_visible;
		io_container = new javax.swing.JPanel(new BorderLayout());
		io_container.add(ao_content, BorderLayout.CENTER);
	}

	public void Run(VeSMethod ao_method) throws VeSWindowProgressException, Exception
	{
		if (!ib_visible)
		{
			ao_method.Invoke();
			return;
		}
		AtomicReference<Exception> lo_error = new AtomicReference<>();
		AtomicReference<Boolean> lo_cancelled = new AtomicReference<>(false);
		JLabel lo_countdown = new JLabel(in_seconds + " s", SwingConstants.CENTER);
		io_container.add(lo_countdown, BorderLayout.NORTH);
		if (ib_cancel)
		{
			JButton lo_cancel = new JButton("Cancelar");
			lo_cancel.addActionListener(e -> { lo_cancelled.set(true); WindowClose(); });
			io_container.add(lo_cancel, BorderLayout.SOUTH);
		}
		Thread lo_worker = new Thread(() -> {
			try
			{
				ao_method.Invoke();
			}
			catch (Exception ex)
			{
				lo_error.set(ex);
			}
			SwingUtilities.invokeLater(this::WindowClose);
		});
		int[] la_left = { in_seconds };
		Timer lo_timer = new Timer(1000, e -> lo_countdown.setText(Math.max(0, --la_left[0]) + " s"));
		SwingUtilities.invokeAndWait(() -> {
			io_window = new JDialog((Frame) null, TitleFormat(is_title), true);
			io_window.setContentPane(io_container);
			io_window.setSize(420, 420);
			io_window.setLocationRelativeTo(null);
			lo_timer.start();
			// started here so that its closing comes after the window is shown
			lo_worker.start();
			io_window.setVisible(true);
		});
		lo_timer.stop();
		if (lo_cancelled.get())
		{
			lo_worker.interrupt();
			throw new VeSWindowProgressException("Operação cancelada");
		}
		lo_worker.join();
		if (lo_error.get() != null)
		{
			throw lo_error.get();
		}
	}

	public static class VeSWindowProgressException extends VeSException
	{
		public VeSWindowProgressException(String as_message)
		{
			super(as_message);
		}
	}
}

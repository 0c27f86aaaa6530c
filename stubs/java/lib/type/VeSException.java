// Stand-in for the maker's library: the checked exception of the library, with helpers that read a
// throwable's message and stack.
package lib.type;

import java.io.PrintWriter;
import java.io.StringWriter;

public class VeSException extends Exception
{
	public VeSException(String as_message)
	{
		super(as_message);
	}

	public VeSException(String as_message, Throwable ao_cause)
	{
		super(as_message, ao_cause);
	}

	public VeSException(Throwable ao_cause)
	{
		super(ao_cause);
	}

	/** The first message found from the throwable down its causes, or the class name when none has one. */
	public static String MessageGet(Throwable ao_throwable)
	{
		for (Throwable lo_throwable = ao_throwable; lo_throwable != null; lo_throwable = lo_throwable.getCause())
		{
			if (lo_throwable.getMessage() != null && (lo_throwable.getCause() == null || !lo_throwable.getMessage().equals(lo_throwable.getCause().toString())))
			{
				return lo_throwable.getMessage();
			}
		}
		return ao_throwable == null ? null : ao_throwable.getClass().getSimpleName();
	}

	public static String StackGet(Throwable ao_throwable)
	{
		StringWriter lo_writer = new StringWriter();
		ao_throwable.printStackTrace(new PrintWriter(lo_writer));
		return lo_writer.toString();
	}
}

package dalbetor.exception;

import lib.type.VeSException;

/**
 * Checked exception of the client, above the client and processing exceptions.
 */
public class DalbeTorException extends VeSException
{
	public DalbeTorException(String as_message)
	{
		super(as_message);
	}

	/**
	 * Passes the message and the cause up unchanged.
	 */
	public DalbeTorException(String as_message, Throwable ao_cause)
	{
		super(as_message, ao_cause);
	}
}

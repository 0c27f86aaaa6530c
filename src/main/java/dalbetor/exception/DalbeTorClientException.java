package dalbetor.exception;

import lib.type.VeSException;

import dalbetor.common.type.DalbeTorMessageOld;

/**
 * Failure of a service of the client; in_code is the message code the commercial application receives.
 */
public class DalbeTorClientException extends DalbeTorException
{
	public int in_code;

	public DalbeTorClientException(DalbeTorMessageOld ao_message)
	{
		// Takes the message's text with its arguments left empty.
		this(ao_message.MessageGet(), ao_message.CodeGet());
	}

	public DalbeTorClientException(String as_message, int an_code)
	{
		super(as_message);
		in_code = an_code;
	}

	/** Keeps the code of a wrapped client exception. */
	public DalbeTorClientException(Throwable ao_cause)
	{
		super(VeSException.MessageGet(ao_cause), ao_cause);
		// A cause of any other type gets code 0.
		in_code = ao_cause instanceof DalbeTorClientException ? ((DalbeTorClientException) ao_cause).in_code : 0;
	}
}

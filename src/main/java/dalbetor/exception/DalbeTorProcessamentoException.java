/*
 * Transaction-step failure whose message comes from a coded message, plain text, or a cause.
 */
package dalbetor.exception;

import dalbetor.common.type.DalbeTorMessageOld;

/**
 * A step of a transaction could not go on.
 */
public class DalbeTorProcessamentoException extends DalbeTorException
{
	public DalbeTorProcessamentoException(DalbeTorMessageOld ao_message)
	{
		super("[" + ao_message.CodeGet() + "] " + ao_message.MessageGet());
	}

	public DalbeTorProcessamentoException(String as_message)
	{
		super(as_message);
	}

	public DalbeTorProcessamentoException(String as_message, Throwable ao_cause)
	{
		// The cause's text is appended unseparated only when cause and message exist: "Falha: "
		// with "timeout" gives "Falha: timeout".
		super(ao_cause == null || ao_cause.getMessage() == null ? as_message : as_message + ao_cause.getMessage(), ao_cause);
	}

	public DalbeTorProcessamentoException(Throwable ao_cause)
	{
		super(ao_cause.getMessage(), ao_cause);
	}
}

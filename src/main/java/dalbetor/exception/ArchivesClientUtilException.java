/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package dalbetor.exception;

public class ArchivesClientUtilException  extends RuntimeException {

	public ArchivesClientUtilException (String message) {
		super(message);
	}

	/**
	 * Keeps the wrapped exception as the cause.
	 */
	public ArchivesClientUtilException(String message, Throwable exception) {
		super(message, exception);
	}

}

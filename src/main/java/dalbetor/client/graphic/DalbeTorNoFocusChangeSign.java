package dalbetor.client.graphic;

/**
 * A field's value was refused: the focus stays on the field and it is asked again.
 */
public class DalbeTorNoFocusChangeSign extends Exception
{
	/**
	 * The message is warned to the operator, or it ends a disabled component's run.
	 */
	public DalbeTorNoFocusChangeSign(String as_message)
	{
		super(as_message);
	}
}

package dalbetor.client.active;

import java.util.List;

/**
 * The activation service's answer: the subscription (identifier, company name, processing modes) or the
 * terminal it assigned (merchant, store, terminal), with its message.
 */
public class ActiveResponse
{
	/**
	 * Gson fills these from the service's JSON by field name. A missing field stays null, or false
	 * for the boolean.
	 */
	private String			identifier;
	private String			socialReason;
	private List<String>	processingTypes;
	private String			merchant;
	private String			store;
	private String			terminal;
	private boolean			requireActivation;
	private String			message;

	public String getIdentifier()
	{
		return identifier;
	}

	public String getSocialReason()
	{
		return socialReason;
	}

	public List<String> getProcessingTypes()
	{
		return processingTypes;
	}

	public String getMerchant()
	{
		return merchant;
	}

	public String getStore()
	{
		return store;
	}

	public String getTerminal()
	{
		return terminal;
	}

	public boolean isRequireActivation()
	{
		return requireActivation;
	}

	public String getMessage()
	{
		return message;
	}
}

package dalbetor.client.configuration;

import java.util.Optional;

/**
 * Holds the remote configuration once it is known.
 */
public class ConfigurationInstance
{
	/**
	 * Volatile, so a configuration set by Load is seen by threads that read it later.
	 */
	private volatile Configuration io_configuration;

	public Optional<Configuration> getConfiguration()
	{
		return Optional.ofNullable(io_configuration);
	}

	void setConfiguration(Configuration ao_configuration)
	{
		io_configuration = ao_configuration;
	}
}

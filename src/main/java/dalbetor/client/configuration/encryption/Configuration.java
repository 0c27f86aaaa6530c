/*
 * Read-only view of the working keys loaded from the properties file. Each getter is empty when
 * its key is absent.
 */
package dalbetor.client.configuration.encryption;

import java.util.Optional;
import java.util.Properties;

/**
 * The pinpad's working keys kept on disk.
 */
public class Configuration
{
	private final Properties io_chaves;

	/**
	 * Only ConfigurationEncryption in this package builds it, from the properties it read.
	 */
	Configuration(Properties ao_chaves)
	{
		io_chaves = ao_chaves;
	}

	public Optional<String> getWorkingKey()
	{
		return Optional.ofNullable(io_chaves.getProperty(ConfigurationEncryption.WORKING_KEY));
	}

	public Optional<String> getPinDesWorkingKey()
	{
		return Optional.ofNullable(io_chaves.getProperty(ConfigurationEncryption.PIN_DES_WORKING_KEY));
	}

	public Optional<String> getWorkingKeyCrypt()
	{
		return Optional.ofNullable(io_chaves.getProperty(ConfigurationEncryption.WORKING_KEY_CRYPT));
	}
}

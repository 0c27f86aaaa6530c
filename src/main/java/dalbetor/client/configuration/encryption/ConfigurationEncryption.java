package dalbetor.client.configuration.encryption;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Optional;
import java.util.Properties;

import dalbetor.client.util.ArchivesClientUtil;

/**
 * The encryption configuration (the pinpad's working keys the activation brought), in the archives
 * folder; init reads it.
 */
public class ConfigurationEncryption
{
	static final String						WORKING_KEY			= "working_key";
	static final String						PIN_DES_WORKING_KEY	= "pin_des_working_key";
	static final String						WORKING_KEY_CRYPT	= "working_key_crypt";
	private static final String				FILE_NAME			= "criptografia.properties";
	/**
	 * The only instance; init and Save replace its configuration.
	 */
	private static final ConfigurationEncryption	INSTANCE		= new ConfigurationEncryption();

	private volatile Configuration			io_configuration;

	public static ConfigurationEncryption getInstance()
	{
		return INSTANCE;
	}

	/** Reads the file; without it there is no configuration. */
	public static void init()
	{
		Properties lo_chaves = new Properties();
		try (InputStream lo_input = new FileInputStream(ArchivesClientUtil.getArchive(FILE_NAME)))
		{
			lo_chaves.load(lo_input);
			INSTANCE.io_configuration = new Configuration(lo_chaves);
		}
		catch (IOException ex)
		{
			// A failed reload also clears a configuration that was read earlier.
			INSTANCE.io_configuration = null;
		}
	}

	/** Keeps the keys: working key, PIN DES working key, crypt working key. */
	public static void Save(String[] aa_chaves) throws IOException
	{
		Properties lo_chaves = new Properties();
		// Needs at least three entries in this order; a null entry throws before the file is
		// written.
		lo_chaves.setProperty(WORKING_KEY, aa_chaves[0]);
		lo_chaves.setProperty(PIN_DES_WORKING_KEY, aa_chaves[1]);
		lo_chaves.setProperty(WORKING_KEY_CRYPT, aa_chaves[2]);
		try (OutputStream lo_output = new FileOutputStream(ArchivesClientUtil.getArchive(FILE_NAME)))
		{
			lo_chaves.store(lo_output, null);
		}
		// Re-reads the file so getConfiguration reflects what was just saved.
		init();
	}

	public Optional<Configuration> getConfiguration()
	{
		return Optional.ofNullable(io_configuration);
	}
}

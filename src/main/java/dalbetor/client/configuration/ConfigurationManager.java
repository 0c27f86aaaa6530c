package dalbetor.client.configuration;

import java.util.Map;
import java.util.Optional;

import com.google.gson.Gson;

import dalbetor.client.configuration.remote.model.GetConfigurationRequest;
import dalbetor.client.interaction.DalbeTorClientToServer;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;

/**
 * Fetches the terminal's remote configuration from the server and serves it to the whole client.
 */
public class ConfigurationManager
{
	/**
	 * One instance for the whole client; each Load replaces the configuration for every reader.
	 */
	private static final ConfigurationInstance INSTANCE = new ConfigurationInstance();

	public static Optional<Configuration> get()
	{
		return INSTANCE.getConfiguration();
	}

	/** Asks the server for the parameters of the request's terminal, as a map of ParameterType names. */
	@SuppressWarnings("unchecked")
	public static ConfigurationInstance Load(DalbeTorClientToServer ao_server, GetConfigurationRequest ao_request) throws DalbeTorClientException
	{
		// The answer is cast to a string map without a check; a null answer fails in
		// Configuration's constructor.
		INSTANCE.setConfiguration(new Configuration((Map<String, String>) ao_server.SendReceive(DalbeTorClientUtil.SERVICE_CONFIGURATION, new Gson().toJson(ao_request), 15000)));
		return INSTANCE;
	}
}

package dalbetor.client.configuration;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import dalbetor.client.configuration.remote.model.ParameterType;

/**
 * The terminal's remote configuration: the parameters the server sent, by their ParameterType names.
 */
public class Configuration
{
	private final Map<ParameterType, String> io_parametros = new EnumMap<>(ParameterType.class);

	/** Keeps the entries whose key names a ParameterType; the others are left out. */
	public Configuration(Map<String, String> ao_parametros)
	{
		// A key with no matching ParameterType, where fromString returns null, is skipped.
		ao_parametros.forEach((as_nome, as_valor) -> {
			ParameterType lo_type = ParameterType.fromString(as_nome);
			if (lo_type != null)
			{
				io_parametros.put(lo_type, as_valor);
			}
		});
	}

	public Optional<String> getNataxaUrl()
	{
		return Optional.ofNullable(io_parametros.get(ParameterType.NATAXA_URL));
	}

	public Optional<Integer> getNataxaVersion()
	{
		// A version that is not an integer throws NumberFormatException here.
		return Optional.ofNullable(io_parametros.get(ParameterType.NATAXA_VERSION)).map(Integer::valueOf);
	}

	public Optional<Boolean> isNataxaEmbedded()
	{
		// Anything but "true", in any case, reads as false.
		return Optional.ofNullable(io_parametros.get(ParameterType.NATAXA_EMBEDDED)).map(Boolean::valueOf);
	}
}

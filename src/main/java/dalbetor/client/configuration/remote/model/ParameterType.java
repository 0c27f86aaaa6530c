/*
 * Maps six configuration parameters to the string keys they carry, with a lookup by Java constant
 * name.
 */
package dalbetor.client.configuration.remote.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ParameterType {
    TEF_ENDPOINT("tef_endpoint"),
    TEF_PORT("tef_port"),
    TEF_SELF_SIGNED("tef_self_signed"),
    NATAXA_URL("nataxa-url"),
    NATAXA_VERSION("nataxa-version"),
    NATAXA_EMBEDDED("nataxa-embedded");

    private final String value;

    ParameterType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    // Indexed by constant name, not by value
    private static final Map<String, ParameterType> stringToEnum = new ConcurrentHashMap<>();

    static {
        for (ParameterType type : values()) {
            stringToEnum.put(type.name(), type);
        }
    }

    /**
     * Matches on name(), so "TEF_PORT" gives TEF_PORT but its key "tef_port" gives null, and a
     * null argument makes ConcurrentHashMap.get throw NullPointerException.
     */
    public static ParameterType fromString(final String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }

}

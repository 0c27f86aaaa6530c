/*
 * Holds the seven strings of a configuration request as a value object. The static factory with
 * sets the fields once, and callers then only read them through the getters. Nothing here checks
 * or changes the values, so nulls and empty strings are kept exactly as passed.
 */
package dalbetor.client.configuration.remote.model;

public class GetConfigurationRequest {

    private String document;
    private String identifier;
    private String terminalCode;
    private String productCode;
    private String appVersion;
    private String configurationId;
    private String timestamp;


    /**
     * Private, so with is the only way to build an instance, and since no setters exist nothing
     * outside the class changes the fields afterwards.
     */
    private GetConfigurationRequest()
    {

    }


    public String getDocument() {
        return document;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public String getTimestamp() {
        return timestamp;
    }


    public static GetConfigurationRequest with(
            String document,
            String identifier,
            String terminalCode,
            String productCode,
            String appVersion,
            String configurationId,
            String timestamp
    )
    {
        // Arguments map to fields in parameter order, and all are Strings, so swapping two at a
        // call site still compiles.
        GetConfigurationRequest request = new GetConfigurationRequest();
        request.document =  document;
        request.identifier =  identifier;
        request.terminalCode = terminalCode;
        request.productCode = productCode;
        request.appVersion = appVersion;
        request.configurationId = configurationId;
        request.timestamp = timestamp;

        return request;
    }
}

package com.here.android.mpa.search;

import java.util.Map;

/**
 * Stand-in for the HERE SDK's DiscoveryRequest (the SDK is not served): only the members the code calls.
 */
public class DiscoveryRequest {

    private final String url;
    private final Map<String, String> parameters;

    public DiscoveryRequest(String url, Map<String, String> parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}

/*
 * Pairs a service name with its ServiceEndpointUrl; both are set once in the constructor and only
 * read afterwards, with no URL resolved here.
 */
package com.elvivik.android.service.config;

public class ConfigWisCustomCarouselService {

    private String mServiceName;
    private ServiceEndpointUrl mServiceEndpointUrl;
    
    public ConfigWisCustomCarouselService(
            final String serviceName, 
            final ServiceEndpointUrl serviceEndpointUrl) {
        super();
        this.mServiceName = serviceName;
        this.mServiceEndpointUrl = serviceEndpointUrl;
    }
    
    public String getServiceName() {
        return mServiceName;
    }

    public ServiceEndpointUrl getServiceEndpointUrl() {
        return mServiceEndpointUrl;
    }
    
}

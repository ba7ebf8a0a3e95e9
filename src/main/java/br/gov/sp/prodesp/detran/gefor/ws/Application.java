/*
 * Gives Jersey ServiceBiometria as its single root resource and also as its single provider; every
 * other setting, such as the response filter, comes from the property map handed to the
 * constructor.
 */
package br.gov.sp.prodesp.detran.gefor.ws;

import com.sun.jersey.api.core.DefaultResourceConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Lists its classes itself: Jersey 1's package scan cannot read Java 17 class files
public class Application extends DefaultResourceConfig {

	public Application(Map<String, Object> properties) {
		setPropertiesAndFeatures(properties);
		
    	}
	
	
    @Override
    public Set<Class<?>> getProviderClasses() {
        Set<Class<?>> provider = new HashSet<Class<?>>();
        provider.add(ServiceBiometria.class);
        return provider;
    }

    @Override
    public Set<Class<?>> getRootResourceClasses() {
        Set<Class<?>> resources = new HashSet<Class<?>>();
        resources.add(ServiceBiometria.class);
        return resources;
    }
	
}

package br.gov.sp.prodesp.detran.gefor.ws;

import com.sun.jersey.api.core.PackagesResourceConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Application extends PackagesResourceConfig {

	public Application(Map<String, Object> arg0) {
		super(arg0);
		
    	}
	
	
    @Override
    public Set<Class<?>> getProviderClasses() {
        Set<Class<?>> provider = new HashSet<Class<?>>();
        provider.add(ServiceBiometria.class);
        return provider;
    }

    @Override
    public Set<Class<?>> getRootResourceClasses() {
        Set<Class<?>> provider = new HashSet<Class<?>>();
        provider.add(ServiceBiometria.class);
        return provider;
    }
	
}

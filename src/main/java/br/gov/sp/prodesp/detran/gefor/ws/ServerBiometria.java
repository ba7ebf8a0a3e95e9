/*
 * Starts the service by building Jersey's property map, wrapping it in Application and serving it
 * with the JDK HTTP server on localhost port 9595.
 */
package br.gov.sp.prodesp.detran.gefor.ws;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class ServerBiometria {
	public static void main(String[] args)
			throws IllegalArgumentException, IOException {

		final String base = "http://localhost:9595/";
		final URI uri = URI.create(base);
		final Map<String, Object> config = new HashMap<String, Object>();
		config.put("com.sun.jersey.config.property.packages",
				"br.gov.sp.prodesp.detran.gefor.ws");
		// Jersey resolves this filter from the class-name string, so renaming the filter class
		// requires updating this value.
		config.put("com.sun.jersey.spi.container.ContainerResponseFilters",
		"br.gov.sp.prodesp.detran.gefor.ws.CORSFilter");
		final ResourceConfig rc = new Application(config);
		final HttpServer server = HttpServerFactory.create(uri, rc);
		server.start();
	}

}

/*
 * A Jersey response filter that adds three CORS headers to each response it sees and returns the
 * same response object it was given.
 */
package br.gov.sp.prodesp.detran.gefor.ws;

import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerResponse;
import com.sun.jersey.spi.container.ContainerResponseFilter;

/**
 * Lets a web page of another origin call the service.
 */
public class CORSFilter implements ContainerResponseFilter {

	public ContainerResponse filter(ContainerRequest request, ContainerResponse response) {
		// add appends, so a header already on the response keeps its value and gets a second one.
		// Origin * accepts any page.
		response.getHttpHeaders().add("Access-Control-Allow-Origin", "*");
		response.getHttpHeaders().add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
		response.getHttpHeaders().add("Access-Control-Allow-Headers", "origin, content-type, accept");
		return response;
	}
}

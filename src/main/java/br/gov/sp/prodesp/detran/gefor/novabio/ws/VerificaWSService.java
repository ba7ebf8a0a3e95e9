/*
 * JAX-WS client factory: the static block resolves the WSDL location once, the no-argument
 * constructor binds to it under the VerificaWSService name, and getVerificaWSPort returns a
 * VerificaWS proxy for the VerificaWSPort endpoint. The other constructor lets callers supply
 * their own WSDL URL and service name.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "VerificaWSService", targetNamespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", wsdlLocation = "http://wsdl-host.example:80/biometria/VerificaWSService/verificawsservice.wsdl")
public class VerificaWSService
    extends Service
{

    private final static URL VERIFICAWSSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWSService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWSService.class.getResource(".");
            // Since the spec is an absolute URL, the base from getResource is ignored; the base
            // would matter only for a relative spec.
            url = new URL(baseUrl, "http://wsdl-host.example:80/biometria/VerificaWSService/verificawsservice.wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://wsdl-host.example:80/biometria/VerificaWSService/verificawsservice.wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // On a malformed address the error is logged and the location stays null, and that null is
        // what the no-argument constructor hands to Service.
        VERIFICAWSSERVICE_WSDL_LOCATION = url;
    }

    public VerificaWSService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public VerificaWSService() {
        super(VERIFICAWSSERVICE_WSDL_LOCATION, new QName("http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", "VerificaWSService"));
    }

    @WebEndpoint(name = "VerificaWSPort")
    public VerificaWS getVerificaWSPort() {
        return super.getPort(new QName("http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", "VerificaWSPort"), VerificaWS.class);
    }

    @WebEndpoint(name = "VerificaWSPort")
    public VerificaWS getVerificaWSPort(WebServiceFeature... features) {
        // Features passed here, such as addressing or MTOM, configure only the returned proxy.
        return super.getPort(new QName("http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", "VerificaWSPort"), VerificaWS.class, features);
    }

}

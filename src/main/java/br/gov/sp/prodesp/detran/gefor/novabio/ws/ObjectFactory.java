/*
 * JAXB registry for the verificaBiometria web service: it creates the request and response beans
 * and wraps them as root elements. The two QName constants carry the same namespace and local
 * names as the @XmlElementDecl annotations, so marshalled elements match the declared schema
 * elements.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _VerificaBiometria_QNAME = new QName("http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", "verificaBiometria");
    private final static QName _VerificaBiometriaResponse_QNAME = new QName("http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", "verificaBiometriaResponse");

    public ObjectFactory() {
    }

    public VerificaBiometriaResponse createVerificaBiometriaResponse() {
        return new VerificaBiometriaResponse();
    }

    public VerificaBiometria createVerificaBiometria() {
        return new VerificaBiometria();
    }

    @XmlElementDecl(namespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", name = "verificaBiometria")
    public JAXBElement<VerificaBiometria> createVerificaBiometria(VerificaBiometria value) {
        // Null scope makes this a global element; the value is wrapped as given under the
        // verificaBiometria name.
        return new JAXBElement<VerificaBiometria>(_VerificaBiometria_QNAME, VerificaBiometria.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", name = "verificaBiometriaResponse")
    public JAXBElement<VerificaBiometriaResponse> createVerificaBiometriaResponse(VerificaBiometriaResponse value) {
        return new JAXBElement<VerificaBiometriaResponse>(_VerificaBiometriaResponse_QNAME, VerificaBiometriaResponse.class, null, value);
    }

}

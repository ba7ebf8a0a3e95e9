/*
 * JAX-WS service endpoint interface with one operation: the five parameters are wrapped into a
 * VerificaBiometria request, and the String result comes back inside a VerificaBiometriaResponse
 * wrapper. XmlSeeAlso points JAXB at ObjectFactory so those wrapper types are known.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "VerificaWS", targetNamespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface VerificaWS {


    // An empty targetNamespace on the result and parameters makes their elements unqualified,
    // while the wrapper elements use the service namespace.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "verificaBiometria", targetNamespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", className = "br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaBiometria")
    @ResponseWrapper(localName = "verificaBiometriaResponse", targetNamespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", className = "br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaBiometriaResponse")
    public String verificaBiometria(
        @WebParam(name = "ciretran", targetNamespace = "")
        int ciretran,
        @WebParam(name = "inscricao", targetNamespace = "")
        String inscricao,
        @WebParam(name = "tipoInscricao", targetNamespace = "")
        String tipoInscricao,
        @WebParam(name = "indiceDedo", targetNamespace = "")
        int indiceDedo,
        @WebParam(name = "template", targetNamespace = "")
        byte[] template);

}

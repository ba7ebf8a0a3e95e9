/*
 * Response bean for the verificaBiometria operation: the result String travels in the element
 * named return.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verificaBiometriaResponse", propOrder = {
    "_return"
})
public class VerificaBiometriaResponse {

    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }

}

/*
 * Request bean for the verificaBiometria operation: JAXB reads fields directly, and propOrder
 * fixes the element order ciretran, inscricao, tipoInscricao, indiceDedo, template.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verificaBiometria", propOrder = {
    "ciretran",
    "inscricao",
    "tipoInscricao",
    "indiceDedo",
    "template"
})
public class VerificaBiometria {

    // Primitive ints default to 0 when unset, so they are always written; the String and array
    // fields may be null.
    protected int ciretran;
    protected String inscricao;
    protected String tipoInscricao;
    protected int indiceDedo;
    // JAXB maps byte[] to base64 binary; the getter and setter share the array reference rather
    // than copying it.
    protected byte[] template;

    public int getCiretran() {
        return ciretran;
    }

    public void setCiretran(int value) {
        this.ciretran = value;
    }

    public String getInscricao() {
        return inscricao;
    }

    public void setInscricao(String value) {
        this.inscricao = value;
    }

    public String getTipoInscricao() {
        return tipoInscricao;
    }

    public void setTipoInscricao(String value) {
        this.tipoInscricao = value;
    }

    public int getIndiceDedo() {
        return indiceDedo;
    }

    public void setIndiceDedo(int value) {
        this.indiceDedo = value;
    }

    public byte[] getTemplate() {
        return template;
    }

    public void setTemplate(byte[] value) {
        this.template = value;
    }

}

/*
 * Records a log entry pairing a finger with an inclusion date, ciretran, tipo, retorno, an
 * optional template and the Biometria it concerns. As in Biometria, equality and hash rest only on
 * ID, and setDedo keeps indice in step with the finger.
 */
package com.selnelix.eldedon.entity;

import java.io.Serializable;
import java.util.Date;

public class LogBiometria implements Serializable {
	
	private Long ID;
    private char indice;
    private Date inclusao;
    private Serializable templateBiometrico;
    /**
     * Stored as int while Biometria stores ciretran as long, so copying a value from a Biometria
     * needs a narrowing cast.
     */
    private int ciretran;
    private Tipo tipo;
    private Retorno retorno;
    private Biometria biometria;
    private Dedo dedo;

	public LogBiometria() {
	}

	public LogBiometria(Long ID) {
		this.ID = ID;
	}
	
	/**
	 * templateBiometrico is not set here and stays null until setTemplateBiometrico; a null dedo
	 * throws NullPointerException via setDedo.
	 */
	public LogBiometria(Dedo dedo, Date inclusao, int ciretran, Tipo tipo, Retorno retorno, Biometria biometria) {
		setDedo(dedo);
        setInclusao(inclusao);
        setCiretran(ciretran);
        setTipo(tipo);
        setRetorno(retorno);
        setBiometria(biometria);
	}

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setDedo(Dedo dedo) {
        this.dedo = dedo;
        // Derives indice from the finger, e.g. ESQUERDO_MINIMO gives '0'.
        setIndice(dedo.toChar());
    }
    
    public Dedo getDedo() {
        return dedo;
    }
    
    public char getIndice() {
        return indice;
    }

    /**
     * Setting indice directly can leave it out of step with dedo.
     */
    public void setIndice(char indice) {
        this.indice = indice;
    }

	public Date getInclusao() {
		return inclusao;
	}

	public void setInclusao(Date inclusao) {
		this.inclusao = inclusao;
	}

	public Serializable getTemplateBiometrico() {
		return templateBiometrico;
	}

	public void setTemplateBiometrico(Serializable templateBiometrico) {
		this.templateBiometrico = templateBiometrico;
	}

	public int getCiretran() {
		return ciretran;
	}

	public void setCiretran(int ciretran) {
		this.ciretran = ciretran;
	}

	public Tipo getTipo() {
		return tipo;
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public Retorno getRetorno() {
		return retorno;
	}

	public void setRetorno(Retorno retorno) {
		this.retorno = retorno;
	}

	public Biometria getBiometria() {
		return biometria;
	}

	public void setBiometria(Biometria biometria) {
		this.biometria = biometria;
	}
	
	@Override
    public int hashCode() {
        int hash = 0;
        // A null ID hashes to 0, consistent with equals treating all entries without an ID as
        // equal.
        hash += (ID != null ? ID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {  
        if (!(object instanceof LogBiometria)) {
            return false;
        }
        LogBiometria other = (LogBiometria) object;
        // A Biometria with the same ID is never equal to this entry, because the instanceof check
        // fails first.
        if ((this.ID == null && other.ID != null) || (this.ID != null && !this.ID.equals(other.ID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	// The ID attribute prints as null when unset. Dedo, Biometria, Retorno and Tipo are
    	// appended only when present, with the Biometria's own element nested inside.
    	builder.append("<LogBiometria ID=\"").append(getID()).append("\">");    	    	
    	
    	if(getDedo() != null)
    		builder.append("<Dedo>").append(getDedo().toString()).append("</Dedo>");
    	
    	builder.append("<Indice>").append(getIndice()).append("</Indice>")    	    	
    	.append("<Inclusao>").append(getInclusao()).append("</Inclusao>")
    	.append("<Ciretran>").append(getCiretran()).append("</Ciretran>");
    	
    	if(getBiometria() != null)
    		builder.append(getBiometria().toString());    	
    	if(getRetorno() != null)
    		builder.append(getRetorno().toString());
    	if(getTipo() != null)
    		builder.append(getTipo().toString());
    	
    	builder.append("</LogBiometria>");
    	
    	return builder.toString();    	
    }
	
}

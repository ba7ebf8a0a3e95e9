/*
 * Holds a biometric record with inscricao, finger, exception value, inclusion date, ciretran,
 * template and tipo. Identity rests only on ID, for both equals and hashCode. setDedo keeps the
 * character indice in step with the finger, so the finger is meant to be set through it rather
 * than through setIndice.
 */
package com.selnelix.eldedon.entity;

import java.io.Serializable;
import java.util.Date;

public class Biometria implements Serializable {
	
	private Long ID;
    private String inscricao;
    private char indice;
    private char valorExcecao;
    private Date inclusao;
    private long ciretran;
    private Serializable templateBiometrico;
    private Tipo tipo;
    private Dedo dedo;

	public Biometria() {
	}

	public Biometria(Long ID) {
		this.ID = ID;
	}
	
	/**
	 * Every field except ID and indice goes through its setter; indice follows from dedo, so a
	 * null dedo throws NullPointerException here.
	 */
	public Biometria(String inscricao, Dedo dedo, char valorExcecao, Date inclusao, long ciretran, Serializable templateBiometrico, Tipo tipo) {
		setInscricao(inscricao);
        setDedo(dedo);
        setValorExcecao(valorExcecao);
        setInclusao(inclusao);
        setCiretran(ciretran);
        setTemplateBiometrico(templateBiometrico);
        setTipo(tipo);
	}

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getInscricao() {
        return inscricao;
    }

    public void setInscricao(String inscricao) {
        this.inscricao = inscricao;
    }
    
    public void setDedo(Dedo dedo) {
        this.dedo = dedo;
        // Keeps indice equal to the finger's character, e.g. DIREITO_MEDIO gives '3'; dedo must
        // not be null.
        setIndice(dedo.toChar());
    }
    
    public Dedo getDedo() {
        return dedo;
    }
    
    public char getIndice() {
        return indice;
    }

    /**
     * Changes indice alone, so afterwards it can disagree with dedo.
     */
    public void setIndice(char indice) {
        this.indice = indice;
    }

	public char getValorExcecao() {
		return valorExcecao;
	}

	public void setValorExcecao(char valorExcecao) {
		this.valorExcecao = valorExcecao;
	}

	public Date getInclusao() {
		return inclusao;
	}

	public void setInclusao(Date inclusao) {
		this.inclusao = inclusao;
	}

	public long getCiretran() {
		return ciretran;
	}

	public void setCiretran(long ciretran) {
		this.ciretran = ciretran;
	}

	public Serializable getTemplateBiometrico() {
		return templateBiometrico;
	}

	public void setTemplateBiometrico(Serializable templateBiometrico) {
		this.templateBiometrico = templateBiometrico;
	}

	public Tipo getTipo() {
		return tipo;
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}    
    
	@Override
    public int hashCode() {
        int hash = 0;
        // A null ID hashes to 0; otherwise the Long's own hash is used, so ID 5 gives 5.
        hash += (ID != null ? ID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {        
        if (!(object instanceof Biometria)) {
            return false;
        }
        Biometria other = (Biometria) object;
        // Two records with null IDs pass this test and are equal whatever their other fields; a
        // null ID never equals a set one, and a null argument fails the instanceof check above.
        if ((this.ID == null && other.ID != null) || (this.ID != null && !this.ID.equals(other.ID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
    	// Builds an XML-like summary without escaping; templateBiometrico and tipo are left out,
    	// and dedo appears by its description only when set.
    	StringBuilder builder = new StringBuilder();
    	builder.append("<Biometria ID=\"").append(getID()).append("\">")
    	.append("<Inscricao>").append(getInscricao()).append("</Inscricao>");
    	    	
    	if(getDedo() != null)
    		builder.append("<Dedo>").append(getDedo().toString()).append("</Dedo>");
    	
    	builder.append("<Indice>").append(getIndice()).append("</Indice>")
    	.append("<ValorExcecao>").append(getValorExcecao()).append("</ValorExcecao>")
    	.append("<Inclusao>").append(getInclusao()).append("</Inclusao>")
    	.append("<Ciretran>").append(getCiretran()).append("</Ciretran>")    	    	
    	.append("</Biometria>");
    	
    	return builder.toString();    	
    }
	
}

/*
 * Holds one serializable record of thirteen values keyed by a nullable Short ID, filled either
 * field by field through setters or all at once through the full constructor. Identity rests on
 * the ID alone: equals and hashCode ignore every other field, so two records with the same ID but
 * different values count as the same element in a set or map key. toString renders every field as
 * XML-like markup, one element per field, with the ID as an attribute of the root element.
 */
package com.selnelix.eldedon.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class Parametro implements Serializable {

	/**
	 * The only field read by equals and hashCode; it may be null, and all records with a null ID
	 * compare equal to one another.
	 */
	private Short ID;
    private String endDominio;
    /**
     * Primitive, so a record built with the no-argument or ID-only constructor reports 0 here
     * rather than null.
     */
    private short quantidadeMinucias;
    private BigDecimal taxaFar;
    private BigDecimal taxaFrr;
    private String valorCriptografia;
    private short qualidade;
    private short tempoLimite;
	private String constanteChaveCadastro;
	private String constanteLicencaMatcher;
	private String constanteLicencaExtractor;
	private String constanteHostLicencas;
	/**
	 * Primitive int, defaulting to 0 when never set.
	 */
	private int constantePortaLicencas;

    /**
     * Leaves reference fields null and numeric primitives 0 until setters fill them.
     */
    public Parametro() {
    }

    /**
     * Builds an identity-only record, which is equal to any fully populated record carrying the
     * same ID.
     */
    public Parametro(Short ID) {
        this.ID = ID;
    }

	/**
	 * Parameter names differ from the fields they fill: valorQualidade goes to qualidade, and each
	 * constX parameter goes to the matching constanteX field.
	 */
	public Parametro(Short ID, String endDominio, short quantidadeMinucias,
			BigDecimal taxaFar, BigDecimal taxaFrr,
			String valorCriptografia, short valorQualidade,
			short tempoLimite, String constChaveCadastro,
			String constLicencaMatcher, String constLicencaExtractor,
			String constHostLicencas, int constPortaLicencas) {
		this.ID = ID;
		this.endDominio = endDominio;
		this.quantidadeMinucias = quantidadeMinucias;
		this.taxaFar = taxaFar;
		this.taxaFrr = taxaFrr;
		this.valorCriptografia = valorCriptografia;
		this.qualidade = valorQualidade;
		this.tempoLimite = tempoLimite;
		this.constanteChaveCadastro = constChaveCadastro;
		this.constanteLicencaMatcher = constLicencaMatcher;
		this.constanteLicencaExtractor = constLicencaExtractor;
		this.constanteHostLicencas = constHostLicencas;
		this.constantePortaLicencas = constPortaLicencas;
	}

	public Short getID() {
        return ID;
    }

    public void setID(Short ID) {
        this.ID = ID;
    }

    public String getEndDominio() {
        return endDominio;
    }

    public void setEndDominio(String endDominio) {
        this.endDominio = endDominio;
    }

    public short getQuantidadeMinucias() {
        return quantidadeMinucias;
    }

    public void setQuantidadeMinucias(short quantidadeMinucias) {
        this.quantidadeMinucias = quantidadeMinucias;
    }

    public BigDecimal getTaxaFar() {
        return taxaFar;
    }

    public void setTaxaFar(BigDecimal taxaFar) {
        this.taxaFar = taxaFar;
    }

    public BigDecimal getTaxaFrr() {
        return taxaFrr;
    }

    public void setTaxaFrr(BigDecimal taxaFrr) {
        this.taxaFrr = taxaFrr;
    }

    public String getValorCriptografia() {
        return valorCriptografia;
    }

    public void setValorCriptografia(String valorCriptografia) {
        this.valorCriptografia = valorCriptografia;
    }

    public short getQualidade() {
        return qualidade;
    }

    public void setQualidade(short valorQualidade) {
        this.qualidade = valorQualidade;
    }

    public short getTempoLimite() {
        return tempoLimite;
    }

    public void setTempoLimite(short tempoLimite) {
        this.tempoLimite = tempoLimite;
    }

	public String getConstanteChaveCadastro() {
		return constanteChaveCadastro;
	}

	public void setConstanteChaveCadastro(String constanteChaveCadastro) {
		this.constanteChaveCadastro = constanteChaveCadastro;
	}

	public String getConstanteLicencaMatcher() {
		return constanteLicencaMatcher;
	}

	public void setConstanteLicencaMatcher(String constanteLicencaMatcher) {
		this.constanteLicencaMatcher = constanteLicencaMatcher;
	}

	public String getConstanteLicencaExtractor() {
		return constanteLicencaExtractor;
	}

	public void setConstanteLicencaExtractor(String constanteLicencaExtractor) {
		this.constanteLicencaExtractor = constanteLicencaExtractor;
	}

	public String getConstanteHostLicencas() {
		return constanteHostLicencas;
	}

	public void setConstanteHostLicencas(String constanteHostLicencas) {
		this.constanteHostLicencas = constanteHostLicencas;
	}

	public int getConstantePortaLicencas() {
		return constantePortaLicencas;
	}

	public void setConstantePortaLicencas(int constantePortaLicencas) {
		this.constantePortaLicencas = constantePortaLicencas;
	}

	@Override
    public int hashCode() {
        // Adding to 0 just yields the ID's own hash, and Short's hash is its numeric value, so ID
        // 7 hashes to 7 and a null ID to 0.
        int hash = 0;
        hash += (ID != null ? ID.hashCode() : 0);

        return hash;
    }

    @Override
    public boolean equals(Object object) {

        // instanceof is false for null, so equals(null) returns false without a null check;
        // subclass instances pass this test.
        if (!(object instanceof Parametro)) {
            return false;
        }
        Parametro other = (Parametro) object;
        // Traced cases: both IDs null gives true; this null and other 5 gives false; this 5 and
        // other null gives false through Short.equals(null); 5 and 5 gives true.
        if ((this.ID == null && other.ID != null) || (this.ID != null && !this.ID.equals(other.ID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
		StringBuilder builder = new StringBuilder();
		// Null reference fields are appended as the text null, for example
		// <EndDominio>null</EndDominio>; BigDecimal values appear through their own toString.
		builder.append("<Parametro ID=\"").append(getID()).append("\">");
		builder.append("<EndDominio>").append(getEndDominio()).append("</EndDominio>");
		builder.append("<QuantidadeMinucias>").append(getQuantidadeMinucias()).append("</QuantidadeMinucias>");
		builder.append("<TaxaFar>").append(getTaxaFar()).append("</TaxaFar>");
		builder.append("<TaxaFrr>").append(getTaxaFrr()).append("</TaxaFrr>");
		builder.append("<ValorCriptografia>").append(getValorCriptografia()).append("</ValorCriptografia>");
		builder.append("<Qualidade>").append(getQualidade()).append("</Qualidade>");
		builder.append("<TempoLimite>").append(getTempoLimite()).append("</TempoLimite>");
		builder.append("<ConstanteChaveCadastro>").append(getConstanteChaveCadastro()).append("</ConstanteChaveCadastro>");
		builder.append("<ConstanteLicencaMatcher>").append(getConstanteLicencaMatcher()).append("</ConstanteLicencaMatcher>");
		builder.append("<ConstanteLicencaExtractor>").append(getConstanteLicencaExtractor()).append("</ConstanteLicencaExtractor>");
		builder.append("<ConstanteHostLicencas>").append(getConstanteHostLicencas()).append("</ConstanteHostLicencas>");
		builder.append("<ConstantePortaLicencas>").append(getConstantePortaLicencas()).append("</ConstantePortaLicencas>");
		builder.append("</Parametro>");
		return builder.toString();
    }

}

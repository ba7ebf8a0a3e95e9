/*
 * A serializable pair of an ID and a descricao, set only by the two-argument constructor, with a
 * toString that renders them as an XML-like element.
 */
package com.selnelix.eldedon.entity;

import java.io.Serializable;

public class Tipo implements Serializable {

	private Long ID;
    private String descricao;

    public Tipo() {
    }

    public Tipo(Long ID, String descricao) {
        this.ID = ID;
        this.descricao = descricao;
    }

    public Long getID() {
        return ID;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
		// A null ID or descricao is appended as the text null, so new Tipo() prints <Tipo
		// ID="null"><Descricao>null</Descricao></Tipo>.
		StringBuilder builder = new StringBuilder();
		builder.append("<Tipo ID=\"").append(getID()).append("\">");
		builder.append("<Descricao>").append(getDescricao()).append("</Descricao>");
		builder.append("</Tipo>");
		return builder.toString();
    }

}

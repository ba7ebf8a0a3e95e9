/*
 * Serializable pair of a Long ID and a message text, whose equality and hash depend only on the
 * ID, so messages are ignored when comparing; toString wraps both in XML-like markup.
 */
package com.selnelix.eldedon.entity;

import java.io.Serializable;

public class Retorno implements Serializable {

	private Long ID;
    private String mensagem;

    public Retorno() {
    }

    public Retorno(Long ID) {
        this.ID = ID;
    }

    public Retorno(Long ID, String mensagem) {
        this.ID = ID;
        this.mensagem = mensagem;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getMensagem() {
        return mensagem;
    }

    /**
     * The parameter name differs from the field but fills mensagem directly.
     */
    public void setMensagem(String descrMensagem) {
        this.mensagem = descrMensagem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (ID != null ? ID.hashCode() : 0);

        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof Retorno)) {
            return false;
        }
        Retorno other = (Retorno) object;
        // A null ID equals only another null ID; a non-null ID defers to Long.equals, so 3L never
        // equals a null ID.
        if ((this.ID == null && other.ID != null) || (this.ID != null && !this.ID.equals(other.ID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<Retorno ID=\"").append(getID()).append("\">");
		builder.append("<Mensagem>").append(getMensagem()).append("</Mensagem>");
		builder.append("</Retorno>");
		return builder.toString();
    }

}

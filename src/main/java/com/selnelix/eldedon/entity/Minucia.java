/*
 * Holds a Short ID and one short value for each of the ten fingers, named by hand and finger.
 * Identity rests only on ID. toString lays the values out as XML-like elements: the right hand
 * first, from thumb to little finger, then the left hand in the same order.
 */
package com.selnelix.eldedon.entity;

import java.io.Serializable;

public class Minucia implements Serializable {

	/**
	 * Boxed, so it can be null before assignment; the ten finger values are primitive and start at
	 * 0.
	 */
	private Short ID;
	private short direitoPolegar, direitoIndicador, direitoMedio, direitoAnelar, direitoMinimo;
	private short esquerdoPolegar, esquerdoIndicador, esquerdoMedio, esquerdoAnelar, esquerdoMinimo;

	public Minucia() {
	}

	public Minucia(Short ID) {
		this.ID = ID;
	}

	/**
	 * Arguments run right thumb to right little, then left thumb to left little. This differs from
	 * Dedo's numbering, where index 0 is ESQUERDO_MINIMO, so positional calls must follow this
	 * list.
	 */
	public Minucia(Short ID, short direitoPolegar, short direitoIndicador, short direitoMedio, short direitoAnelar, short direitoMinimo, short esquerdoPolegar, short esquerdoIndicador, short esquerdoMedio, short esquerdoAnelar, short esquerdoMinimo) {
		this.ID = ID;
		this.direitoPolegar = direitoPolegar;
		this.direitoIndicador = direitoIndicador;
		this.direitoMedio = direitoMedio;
		this.direitoAnelar = direitoAnelar;
		this.direitoMinimo = direitoMinimo;
		this.esquerdoPolegar = esquerdoPolegar;
		this.esquerdoIndicador = esquerdoIndicador;
		this.esquerdoMedio = esquerdoMedio;
		this.esquerdoAnelar = esquerdoAnelar;
		this.esquerdoMinimo = esquerdoMinimo;
	}

	public Short getID() {
		return ID;
	}

	public void setID(Short ID) {
		this.ID = ID;
	}

	/**
	 * Each getter returns 0, not null, for a finger never set, since the fields are primitive.
	 */
	public short getDireitoPolegar() {
		return direitoPolegar;
	}

	/**
	 * Setters accept any short, negative included; nothing checks a range.
	 */
	public void setDireitoPolegar(short direitoPolegar) {
		this.direitoPolegar = direitoPolegar;
	}

	public short getDireitoIndicador() {
		return direitoIndicador;
	}

	public void setDireitoIndicador(short direitoIndicador) {
		this.direitoIndicador = direitoIndicador;
	}

	public short getDireitoMedio() {
		return direitoMedio;
	}

	public void setDireitoMedio(short direitoMedio) {
		this.direitoMedio = direitoMedio;
	}

	public short getDireitoAnelar() {
		return direitoAnelar;
	}

	public void setDireitoAnelar(short direitoAnelar) {
		this.direitoAnelar = direitoAnelar;
	}

	public short getDireitoMinimo() {
		return direitoMinimo;
	}

	public void setDireitoMinimo(short direitoMinimo) {
		this.direitoMinimo = direitoMinimo;
	}

	public short getEsquerdoPolegar() {
		return esquerdoPolegar;
	}

	public void setEsquerdoPolegar(short esquerdoPolegar) {
		this.esquerdoPolegar = esquerdoPolegar;
	}

	public short getEsquerdoIndicador() {
		return esquerdoIndicador;
	}

	public void setEsquerdoIndicador(short esquerdoIndicador) {
		this.esquerdoIndicador = esquerdoIndicador;
	}

	public short getEsquerdoMedio() {
		return esquerdoMedio;
	}

	public void setEsquerdoMedio(short esquerdoMedio) {
		this.esquerdoMedio = esquerdoMedio;
	}

	public short getEsquerdoAnelar() {
		return esquerdoAnelar;
	}

	public void setEsquerdoAnelar(short esquerdoAnelar) {
		this.esquerdoAnelar = esquerdoAnelar;
	}

	public short getEsquerdoMinimo() {
		return esquerdoMinimo;
	}

	public void setEsquerdoMinimo(short esquerdoMinimo) {
		this.esquerdoMinimo = esquerdoMinimo;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Short.hashCode is the value itself, so ID 12 hashes to 12 and a null ID to 0.
		hash += (ID != null ? ID.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Minucia)) {
			return false;
		}
		Minucia other = (Minucia) object;
		// Only ID decides: two instances with ID 3 are equal even when every finger value differs,
		// and two with null IDs are equal too.
		if ((this.ID == null && other.ID != null) || (this.ID != null && !this.ID.equals(other.ID))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Values are appended as plain numbers; a null ID prints as ID="null".
		builder.append("<Minucia ID=\"").append(getID()).append("\">").append("<DireitoPolegar>").append(getDireitoPolegar()).append("</DireitoPolegar>")
		.append("<DireitoIndicador>").append(getDireitoIndicador()).append("</DireitoIndicador>")
		.append("<DireitoMedio>").append(getDireitoMedio()).append("</DireitoMedio>")
		.append("<DireitoAnelar>").append(getDireitoAnelar()).append("</DireitoAnelar>")
		.append("<DireitoMinimo>").append(getDireitoMinimo()).append("</DireitoMinimo>")
		.append("<EsquerdoPolegar>").append(getEsquerdoPolegar()).append("</EsquerdoPolegar>")
		.append("<EsquerdoIndicador>").append(getEsquerdoIndicador()).append("</EsquerdoIndicador>")
		.append("<EsquerdoMedio>").append(getEsquerdoMedio()).append("</EsquerdoMedio>")
		.append("<EsquerdoAnelar>").append(getEsquerdoAnelar()).append("</EsquerdoAnelar>")
		.append("<EsquerdoMinimo>").append(getEsquerdoMinimo()).append("</EsquerdoMinimo>")
		.append("</Minucia>");

		return builder.toString();
	}

}

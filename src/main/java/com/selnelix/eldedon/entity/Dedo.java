/*
 * Enumerates the ten fingers. Each carries a character code, an integer index equal to its
 * ordinal, a Position, a full and a short Portuguese label, and a classpath image path. The two
 * parse methods map a code back to its constant and return null for anything outside 0 to 9, while
 * the to methods read the stored values back.
 */
package com.selnelix.eldedon.entity;

import br.com.pridatro.fingers.Position;

public enum Dedo {
	
	/**
	 * Numbering puts the left little finger at 0; right thumb to right little take 1 to 5, and
	 * left thumb to left ring take 6 to 9.
	 */
	ESQUERDO_MINIMO('0', 0, Position.nfpLeftLittle, "Mínimo Esquerdo", "Mínimo", "/com/selnelix/res/0esquerdo_minimo.png"),
	DIREITO_POLEGAR('1', 1, Position.nfpRightThumb, "Polegar Direito", "Polegar", "/com/selnelix/res/1direito_polegar.png"),
	DIREITO_INDICADOR('2', 2, Position.nfpRightIndex, "Indicador Direito", "Indicador", "/com/selnelix/res/2direito_indicador.png"),
	DIREITO_MEDIO('3', 3, Position.nfpRightMiddle, "Médio Direito", "Médio", "/com/selnelix/res/3direito_medio.png"),
	DIREITO_ANELAR('4', 4, Position.nfpRightRing, "Anelar Direito", "Anelar", "/com/selnelix/res/4direito_anelar.png"),
	DIREITO_MINIMO('5', 5, Position.nfpRightLittle, "Mínimo Direito", "Mínimo", "/com/selnelix/res/5direito_minimo.png"),
	ESQUERDO_POLEGAR('6', 6, Position.nfpLeftThumb, "Polegar Esquerdo", "Polegar", "/com/selnelix/res/6esquerdo_polegar.png"),
	ESQUERDO_INDICADOR('7', 7, Position.nfpLeftIndex, "Indicador Esquerdo", "Indicador", "/com/selnelix/res/7esquerdo_indicador.png"),
	ESQUERDO_MEDIO('8', 8, Position.nfpLeftMiddle, "Médio Esquerdo", "Médio", "/com/selnelix/res/8esquerdo_medio.png"),	
	ESQUERDO_ANELAR('9', 9, Position.nfpLeftRing, "Anelar Esquerdo", "Anelar", "/com/selnelix/res/9esquerdo_anelar.png");
	
	
	private char valorChar;
    private int indice;
    private Position position;
    /**
     * curta omits the side, so both little fingers share the short label Mínimo.
     */
    private String descricao, curta, imagem;
    
    Dedo(char valorChar, int indice, Position position, String descricao, String curta, String imagem) {
        this.valorChar = valorChar;
        this.indice = indice;
        this.position = position;
        this.descricao = descricao;
        this.curta = curta;
        this.imagem = imagem;
    }
	
	/**
	 * Character codes map as the declarations do, e.g. '7' gives ESQUERDO_INDICADOR; a code such
	 * as 'A' falls through to null, so callers must check.
	 */
	public static Dedo parse(char indice) {
        Dedo result = null;
        switch (indice) {
        	case '0': result = ESQUERDO_MINIMO; break;
            case '1': result = DIREITO_POLEGAR; break;
            case '2': result = DIREITO_INDICADOR; break;
            case '3': result = DIREITO_MEDIO; break;
            case '4': result = DIREITO_ANELAR; break;
            case '5': result = DIREITO_MINIMO; break;
            case '6': result = ESQUERDO_POLEGAR; break;
            case '7': result = ESQUERDO_INDICADOR; break;
            case '8': result = ESQUERDO_MEDIO; break;
            case '9': result = ESQUERDO_ANELAR; break;
        }
        return result;
    }
	
	/**
	 * Same table by number, so parse(i) equals values()[i] for i from 0 to 9; negatives and values
	 * of 10 or more give null.
	 */
	public static Dedo parse(int indice) {
        Dedo result = null;
        switch (indice) {
        	case 0: result = ESQUERDO_MINIMO; break;
            case 1: result = DIREITO_POLEGAR; break;
            case 2: result = DIREITO_INDICADOR; break;
            case 3: result = DIREITO_MEDIO; break;
            case 4: result = DIREITO_ANELAR; break;
            case 5: result = DIREITO_MINIMO; break;
            case 6: result = ESQUERDO_POLEGAR; break;
            case 7: result = ESQUERDO_INDICADOR; break;
            case 8: result = ESQUERDO_MEDIO; break;
            case 9: result = ESQUERDO_ANELAR; break;
        }
        return result;
    }
	
	public char toChar() {
        return valorChar;
    }

    public int toInt() {
        return indice;
    }
    
    /**
     * Indices stay within 0 to 9, so the cast never loses bits.
     */
    public short toShort() {
        return (short)indice;
    }

    @Override
    public String toString() {
        return descricao == null ? "NULL" : descricao;
    }
    
    public String toCurta() {
    	return curta;
    }
    
    /**
     * Paths begin with a slash, the form Class.getResource reads as absolute on the classpath.
     */
    public String toImagem() {
    	return imagem;
    }
    
    public Position toPosition() {
    	return position;
    }
	
}

/*
 * Checks that each Dedo value converts to and from its character and integer codes, and that the
 * entity classes render themselves as nested XML-like text. The assertions compare exact strings,
 * so any change to an entity's element names, element order or text labels in toString breaks
 * these tests.
 */
package com.selnelix.eldedon.entity;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import br.com.pridatro.fingers.Position;

public class EntityTest {

	@Test
	public void dedoLookups() {
		for (Dedo dedo : Dedo.values()) {
			// Lookup by char and by int must give back the same constant, checked with assertSame.
			assertSame(dedo, Dedo.parse(dedo.toChar()));
			assertSame(dedo, Dedo.parse(dedo.toInt()));
			// The integer code equals the ordinal, so reordering the enum constants changes every
			// integer code.
			assertEquals(dedo.ordinal(), dedo.toInt());
			// Each image path must resolve as a classpath resource, and the path itself is the
			// failure message.
			assertNotNull(dedo.toImagem(), Dedo.class.getResource(dedo.toImagem()));
		}
		// Unknown codes give null rather than an exception.
		assertNull(Dedo.parse('x'));
		assertNull(Dedo.parse(10));
		// The char code '0' maps to the left little finger and the int code 1 to the right thumb
		// in the fingerprint library's Position values.
		assertSame(Position.nfpLeftLittle, Dedo.parse('0').toPosition());
		assertSame(Position.nfpRightThumb, Dedo.parse(1).toPosition());
		// toString puts the finger before the side, and toCurta gives only the finger.
		assertEquals("Indicador Esquerdo", Dedo.ESQUERDO_INDICADOR.toString());
		assertEquals("Indicador", Dedo.ESQUERDO_INDICADOR.toCurta());
	}

	@Test
	public void logBiometriaToStringWithAndWithoutTipoAndRetorno() {
		Date date = new Date(0L);
		// With tipo, retorno and biometria null, the text has only the head and the closing tag,
		// with no empty elements.
		LogBiometria log = new LogBiometria(Dedo.DIREITO_MEDIO, date, 12, null, null, null);
		// The Inclusao text is built from the same Date because Date.toString depends on the
		// default time zone, so a literal would fail elsewhere.
		String head = "<LogBiometria ID=\"null\"><Dedo>Médio Direito</Dedo><Indice>3</Indice><Inclusao>" + date
				+ "</Inclusao><Ciretran>12</Ciretran>";
		assertEquals(head + "</LogBiometria>", log.toString());

		Tipo tipo = new Tipo(2L, "Cadastro");
		Retorno retorno = new Retorno(5L, "OK");
		Biometria biometria = new Biometria("123", Dedo.DIREITO_MEDIO, 'N', date, 12L, null, tipo);
		assertEquals("<Biometria ID=\"null\"><Inscricao>123</Inscricao><Dedo>Médio Direito</Dedo><Indice>3</Indice>"
				+ "<ValorExcecao>N</ValorExcecao><Inclusao>" + date + "</Inclusao><Ciretran>12</Ciretran></Biometria>",
				biometria.toString());
		log = new LogBiometria(Dedo.DIREITO_MEDIO, date, 12, tipo, retorno, biometria);
		// Setting the ID replaces "null" in the ID attribute with the number.
		log.setID(9L);
		// After Ciretran come the nested Biometria, then Retorno, then Tipo.
		assertEquals(head.replace("\"null\"", "\"9\"") + biometria + "<Retorno ID=\"5\"><Mensagem>OK</Mensagem></Retorno>"
				+ "<Tipo ID=\"2\"><Descricao>Cadastro</Descricao></Tipo></LogBiometria>", log.toString());
	}

	@Test
	public void minuciaAndParametroToString() {
		// The first short is the ID, then the right-hand fingers 10 to 14 and the left-hand
		// fingers 20 to 24.
		Minucia minucia = new Minucia((short) 1, (short) 10, (short) 11, (short) 12, (short) 13, (short) 14,
				(short) 20, (short) 21, (short) 22, (short) 23, (short) 24);
		assertTrue(minucia.toString().startsWith("<Minucia ID=\"1\"><DireitoPolegar>10</DireitoPolegar><DireitoIndicador>11"));
		assertTrue(minucia.toString().endsWith("<EsquerdoAnelar>23</EsquerdoAnelar><EsquerdoMinimo>24</EsquerdoMinimo></Minucia>"));
		Parametro parametro = new Parametro((short) 1, "localhost", (short) 12, new BigDecimal("0.01"), new BigDecimal("0.02"),
				"x", (short) 60, (short) 30, "c", "m", "e", "h", 5000);
		// A BigDecimal shows its plain string, so "0.02" keeps its scale.
		assertTrue(parametro.toString().contains("<TaxaFrr>0.02</TaxaFrr><ValorCriptografia>x</ValorCriptografia><Qualidade>60</Qualidade>"));
		assertTrue(parametro.toString().endsWith("<ConstanteHostLicencas>h</ConstanteHostLicencas><ConstantePortaLicencas>5000</ConstantePortaLicencas></Parametro>"));
	}
}

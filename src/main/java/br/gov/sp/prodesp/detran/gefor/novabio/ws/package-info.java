/**
 * Sets the default XML namespace for this package's JAXB-bound classes.
 */
@XmlSchema(namespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/")
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import javax.xml.bind.annotation.XmlSchema;

/*
 * STAND-IN for the verification server that the SOAP client (VerificaWSService / VerificaWS)
 * calls, which cannot be had here. It publishes the project's own VerificaWS interface on
 * http://localhost:<port>/VerificaWSService (WSDL at that address + "?wsdl") and compares the
 * submitted template with the one enrolled in a folder: the file <inscricao>_<indiceDedo>.tpl
 * holds the bytes of NFRecord.save() for that person and finger. The ciretran (office) and
 * tipoInscricao are not part of the file name.
 * Answers "<code>-<message>": 0 the template equals the enrolled one, 1 it does not, 2 nothing
 * is enrolled for that person and finger.
 *
 * Start: java ... VerificaWSStandIn [port] [folder]
 * (or -Dverifica.port=... -Dverifica.dir=...; defaults 8090 and ./templates).
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWS;

@WebService(endpointInterface = "br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWS",
        targetNamespace = "http://ws.novabio.gefor.detran.prodesp.sp.gov.br/",
        serviceName = "VerificaWSService", portName = "VerificaWSPort")
public class VerificaWSStandIn implements VerificaWS {

    private final File folder;

    public VerificaWSStandIn(File folder) {
        this.folder = folder;
    }

    @Override
    public String verificaBiometria(int ciretran, String inscricao, String tipoInscricao, int indiceDedo, byte[] template) {
        File enrolled = new File(folder, inscricao + "_" + indiceDedo + ".tpl");
        if (!enrolled.isFile()) {
            return "2-BIOMETRIA NAO CADASTRADA PARA " + inscricao + " DEDO " + indiceDedo;
        }
        try {
            if (Arrays.equals(Files.readAllBytes(enrolled.toPath()), template)) {
                return "0-BIOMETRIA CONFERE";
            }
            return "1-BIOMETRIA NAO CONFERE";
        } catch (IOException e) {
            throw new WebServiceException(e);
        }
    }

    public static Endpoint publish(int port, File folder) {
        return Endpoint.publish("http://localhost:" + port + "/VerificaWSService", new VerificaWSStandIn(folder));
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("verifica.port", "8090"));
        File folder = new File(args.length > 1 ? args[1] : System.getProperty("verifica.dir", "templates"));
        publish(port, folder);
        System.out.printf("Verification stand-in: WSDL http://localhost:%d/VerificaWSService?wsdl, templates in %s%n",
                port, folder.getAbsolutePath());
    }
}

/*
 * Publishes the VerificaWSStandIn endpoint on a free local port, serving templates from a
 * temporary folder. It then calls verificaBiometria through a client built from the live WSDL. The
 * result code must be 0 for the enrolled template. It must be nonzero for different bytes and for
 * a finger with no template, and those two codes must differ.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.gov.sp.prodesp.detran.gefor.novabio.ws.stub.VerificaWSStandIn;

public class VerificaWSServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Reads the answer code as the clients do: the number before the first "-". */
    private static int code(String result) {
        // A result with no "-" gives split -1, so substring throws rather than returning a code.
        int split = result.indexOf("-");
        return Integer.valueOf(result.substring(0, split));
    }

    @Test
    public void templateTravelsToTheServerAndTheAnswerCodeComesBack() throws Exception {
        byte[] enrolled = {0x4e, 0x46, 0x52, 0x00, 0x01, (byte) 0xff, 0x7f};
        // The stored template is named CPF_finger.tpl, here finger 3 of CPF 12345678900.
        Files.write(new File(folder.getRoot(), "12345678900_3.tpl").toPath(), enrolled);
        int port;
        // Binding port 0 picks a free port; the socket is closed so the endpoint can take that
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Endpoint endpoint = VerificaWSStandIn.publish(port, folder.getRoot());
        try {
            VerificaWS ws = new VerificaWSService(new URL("http://localhost:" + port + "/VerificaWSService?wsdl"),
                    new QName("http://ws.novabio.gefor.detran.prodesp.sp.gov.br/", "VerificaWSService")).getVerificaWSPort();

            // A copy of the enrolled bytes is sent; equal bytes must give code 0.
            assertEquals(0, code(ws.verificaBiometria(100, "12345678900", "C", 3, enrolled.clone())));
            int mismatch = code(ws.verificaBiometria(100, "12345678900", "C", 3, new byte[] {0x4e, 0x46, 0x52, 0x00, 0x02}));
            // Finger 4 has no file in the folder, so this is the not-enrolled case.
            int notEnrolled = code(ws.verificaBiometria(100, "12345678900", "C", 4, enrolled.clone()));
            assertNotEquals(0, mismatch);
            assertNotEquals(0, notEnrolled);
            assertNotEquals(mismatch, notEnrolled);
        } finally {
            // In finally, so the endpoint stops and frees its port even when an assertion fails.
            endpoint.stop();
        }
    }
}

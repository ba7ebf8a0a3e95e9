/*
 * Serves two HTTP operations: alive returns the version as JSON, and iniciar decrypts a
 * semicolon-separated payload into MainNew's static fields, opens the capture window and waits on
 * it. The reply is the decrypted payload with the window's return code appended, re-encrypted and
 * Base64-encoded.
 */
package br.gov.sp.prodesp.detran.gefor.ws;

import br.gov.sp.prodesp.detran.gefor.novabio.client.MainNew;
import br.gov.sp.prodesp.detran.gefor.util.Util;

import com.selnelix.eldedon.util.Base64;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

@Path("/biometriaService")
public class ServiceBiometria {
	
	private static final String version = "1.00";
	/**
	 * Decrypted payload kept for getRetorno; it stays null when decryption fails, so a reply built
	 * then starts with the text null.
	 */
	private String dados;

    @POST
    @Path("/iniciar")
    public String iniciar(@QueryParam("dados") String dados) {
    	
    	String codigo = "";
    	boolean iniciado;
    	    	
    	try {
    		MainNew app = new MainNew();
    		iniciado = inicializar(dados, app);    		
    		if(iniciado) {
    			// blocks until the capture window signals it has finished
    			synchronized(app) {
    		    			
    		    			app.wait();
    			}    			
    			codigo = app.getReturnCode() + "";
    			app.destroy();
    			app.dispose();
    			app = null;
    			System.gc();
    		}
    		
    	} catch (Exception e) {
    		// Any exception, from a payload with too few fields to an interrupted wait, skips the
    		// remaining cleanup and answers with the encrypted dados plus whatever codigo holds,
    		// usually empty.
    		return getRetorno(codigo);
    	} catch (Throwable e) {
    		codigo = getRetorno(codigo);
    		throw e;
    	}
    	codigo = getRetorno(codigo);
    	// When decryption fails, iniciado is false and the caller gets an empty string instead of
    	// an encrypted reply.
    	return iniciado ? codigo : "";    
    }
    
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/alive")
    public Response getVersion() throws JSONException {
		Map<String, String> result = new HashMap<String, String>();
		result.put("version", version);
		result.put("alive", "true");    	
		JSONObject obj = new JSONObject(result);
    	
    	
    	return Response.ok().entity(obj).build();
    }
    
    
    private boolean inicializar(String dados, MainNew app) {
    	
    	app.stop();
    	app.destroy();
    	    	
   	 	Util crypto = new Util(dados);
   	 	String valor = crypto.decrypt();
        if(valor != null) {
        	this.dados = valor;
        	// Field order is username, cpf, tipo, ciretran, reuse flag, finger exceptions, server
        	// date. split drops trailing empty fields, so u;1;T;12;true;;x still yields seven
        	// entries, but u;1;T;12;true;3 has no index 6 and throws, which iniciar's catch
        	// answers.
        	String[] valores = valor.split(";");		
        	MainNew.cpf =  valores[1];
        	MainNew.username = valores[0];
        	MainNew.tipo =  valores[2];
        	MainNew.ciretran = Integer.valueOf(valores[3]);
        	MainNew.reusoBiometria = valores[4] != null ? Boolean.parseBoolean(valores[4]) : false;
        	MainNew.fingersExceptions = valores[5] != null ? valores[5].trim() : "";
        	final DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        	try {
        		// On a bad date the message is printed and the static serverDate keeps whatever
        		// value it held before.
        		MainNew.serverDate = format.parse(valores[6]);
			} catch (ParseException e) {
				System.out.println("Date server invalid.");			}
        	app.init();
        	app.setSize(640, 500);
        	app.setVisible(true);
        	app.setAlwaysOnTop(true);
        	app.setLocationRelativeTo(null);
        	return true;
        	
        }
    	return false;     	    	
    } 
    
    
    private String getRetorno(String codigo) {    	
    	// No separator is inserted: a payload ending in x and return code 3 are encrypted together
    	// as the text x3.
    	Util crypto = new Util(this.dados + codigo);
    	return new String(Base64.encodeBase64(crypto.encript()));
    }

}

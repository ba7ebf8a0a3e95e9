/*
 * Obtains and releases a licence for one product through the NLicensing API. Success is tracked in
 * a single hasLicense flag that every method reads or writes. obtain makes up to maxRetry
 * attempts, each run as a FutureTask on a single-thread executor and awaited for at most
 * timeToWait milliseconds, and throws TimeoutException if none succeeds. release runs the release
 * call the same way and clears the flag whatever the outcome. Calling obtain while the flag is set
 * returns at once. The inner callables read the outer server, port and product fields.
 */
package com.selnelix.neurotec.util;

import com.neurotechnology.NLicensing.NLicenseInfo;
import com.neurotechnology.NLicensing.NLicensing;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Classe responsavel por carregar a licenca.
 */
public class LicenseLoader {
	
	// valores padrao para os produtos licenciados
	public static final String PRODUCT_MATCHER = "SingleComputerLicense:VFMatcher";
	public static final String PRODUCT_EXTRACTOR = "SingleComputerLicense:VFExtractor";
	public static final String PRODUCT_BSS = "SingleComputerLicense:VFBSS";
	/**
	 * Two product identifiers joined by a comma into one request string, giving
	 * "SingleComputerLicense:VFExtractor,SingleComputerLicense:VFBSS".
	 */
	public static final String PRODUCT_EXTRACTOR_BSS = "SingleComputerLicense:VFExtractor,"+PRODUCT_BSS;
	
	/** Tentativas numero de tentativas de para obter a licença */
	private int maxRetry = 1;
	/** tempo em milisegundos de tolerância para cada tentativa de obter uma licenca */
	private int timeToWait = 5000;
	/** servidor de licencas */
	private String server;
	/** porta */
	private int port;
	/** identificador do produto */
	private String product;
	/** indica se obteve ou nao a licencao */
	private boolean hasLicense = false;

	/**
	 * cria um novo LicenseLoader para a licenca
	 * especificada at&eacute; que uma seja
	 * obtida ou o m&aacute;ximo de tentativas
	 * seja atingido
	 * 
	 * @param server
	 * @param port
	 * @param product
	 */
	public LicenseLoader(String server, int port, String product) {
		// Defaults to seven attempts.
		this(server, port, product,7);
	}
	
	/**
	 * cria um novo LicenseLoader para a licenca
	 * especificada at&eacute; que uma seja
	 * obtida ou a quantidade m&aacute;xima de
	 * tentativas seja atingida 
	 * 
	 * @param server
	 * @param port
	 * @param product
	 */
	public LicenseLoader(String server, int port, String product,int maxRetry) {
		this.server = server;
		this.port = port;
		this.product = product;
		// Goes through setMaxRetry, so a zero or negative count becomes a single attempt.
		setMaxRetry(maxRetry);
	}
	
	/**
	 * configura o tempo maximo para obter
	 * uma licenca, em milisegundos.
	 * 
	 * @param ms
	 */
	public void setTimeToWait(int ms){
		// Values below one second are raised to 1000 ms; for example, 200 becomes 1000. This value
		// also drives the retry pause (timeToWait / 3), which is therefore at least 333 ms.
		this.timeToWait = (ms >= 1000) ? ms : 1000; //garantir 1 segundo
	}
	
	/**
	 * configura a quantidade
	 * maxima de tentativas para obter
	 * uma licenca.
	 * 
	 * @param max
	 */
	public void setMaxRetry(int max){
		// The count is at least 1, so the retry loops always make at least one attempt.
		this.maxRetry = (max > 0) ? max : 1;
	}
	
	/**
	 * obtem uma licenca para o produto
	 * @throws TimeoutException 
	 */
	public void obtain() throws TimeoutException{
		obtain(false);
	}
	
	/**
	 * obtem uma licenca para o produto
	 * 
	 * @param verbose 
	 * @throws TimeoutException 
	 */
	public void obtain(boolean verbose) throws TimeoutException{		
		// The public entry always takes the task-based path.
		obtainByTask(verbose);
	}

	/** obtem licenca sem a utilizacao de FutureTask */
	private void obtainDirect(boolean verbose) throws TimeoutException{
		if (this.hasLicense) return;
		String portSTR = String.valueOf(this.port);
		for(int i=0;i < this.maxRetry;i++){
			if (verbose) System.out.println(">>>LicenseLoader.obtain():tentativa -> "+(i+1));
			// The assignment stores the licensing result in the flag before it is tested. A
			// success leaves the loop without sleeping.
			if (this.hasLicense = NLicensing.licenseObtain(server, portSTR, product)) break;			
		    try {
				Thread.sleep(this.timeToWait);
			} catch (InterruptedException e) {}
		}
		if (!this.hasLicense) throw new TimeoutException("cannot obtain license!!");
	}
	
	/**
	 * obtem licenca utilizando uma tarefa com tempo limite
	 * para cada tentativa de leitura da licenca.
	 */
	private void obtainByTask(boolean verbose) throws TimeoutException{
		if (this.hasLicense) return;
		ObtainCallable myCallable = new ObtainCallable();	
		FutureTask<Boolean> future = null;
		// A single worker thread serves every attempt in this call.
		ExecutorService executor = Executors.newSingleThreadExecutor();	
		try {
		    for(int i=0;i < this.maxRetry;i++){
		    	if (verbose) System.out.println(">>>LicenseLoader.obtain():tentativa -> "+(i+1));
				try{
					// uma FutureTask so executa uma vez, por isso uma nova a cada tentativa
					future = new FutureTask<Boolean>(myCallable);
			    	executor.execute(future);
			    	// Waits at most timeToWait for this attempt. A true result ends the loop, and
			    	// false falls through to the short pause.
			    	this.hasLicense = future.get(timeToWait, TimeUnit.MILLISECONDS);
			    	if (this.hasLicense) break;
				    try {
				    	// pequena pausa para tentar novamente
						Thread.sleep(this.timeToWait / 3);
					} catch (InterruptedException e) {}	                	
				}catch(TimeoutException tex){
					// A timed-out attempt counts as a failure, and the loop moves straight to the
					// next attempt without the pause.
					this.hasLicense = false;
				}
		    }		    
		} catch (InterruptedException e) {
			System.err.println(e.getMessage());
		} catch (ExecutionException e) {
			System.err.println(e.getMessage());
		} finally {
			// shutdownNow interrupts an attempt that may still be running and lets the worker
			// thread end.
			executor.shutdownNow();
	        future = null;
	        myCallable = null;
	        executor = null;
		}
	    if (!this.hasLicense) throw new TimeoutException("cannot obtain license!!");
	}
	
	/**
	 * libera atual licenca para o produto
	 */
	public void release(){
		releaseByTask();
	}

	/**
	 * libera atual licenca para o produto,
	 * sem a utilizacao de FutureTask.
	 */
	private void releaseDirect(){
		if (this.hasLicense) NLicensing.licenseRelease(this.product);
		this.hasLicense = false;
	}
	
	/**
	 * libera atual licenca para o produto, para isso, utiliza uma
	 * tarefa com tempo limite
	 */
	private void releaseByTask(){
		// Without a held licence there is nothing to release and no executor is created.
		if (!this.hasLicense) return;
		ReleaseCallable myCallable = new ReleaseCallable();
		FutureTask<Boolean> future = new FutureTask<Boolean>(myCallable);
		ExecutorService executor = Executors.newSingleThreadExecutor();

		try {
			executor.execute(future);
			try {
				// The flag becomes false when ReleaseCallable reports that licenseRelease returned
				// without throwing.
				this.hasLicense = !future.get(timeToWait, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				System.err.println(e.getMessage());
			} catch (ExecutionException e) {
				System.err.println(e.getMessage());
			} catch (TimeoutException e) {
				System.err.println(e.getMessage());
			}
		} finally {
			executor.shutdownNow();
			future = null;
			myCallable = null;
			executor = null;
		}

		// Cleared unconditionally, even after a timeout or failed release, so a later obtain
		// issues a new request instead of returning early.
		this.hasLicense = false;
	}
	
	/**
	 * Classe com o {@link Callable} que ira
	 * tentar obter uma licenca
	 */
	private class ObtainCallable implements Callable<Boolean>{
		/**
		 * Any exception or error from the licensing call is printed and turned into false, so the
		 * future completes normally with a result.
		 */
		public Boolean call() throws Exception {
			String portSTR = String.valueOf(port);
			try {
				return NLicensing.licenseObtain(server, portSTR, product);
			}catch(Throwable t){
				System.err.println(t.getMessage());
			}
			return false;
		}		
	}
	
	
	/**
	 * Classe com o {@link Callable} que ira
	 * tentar liberar uma licenca
	 */
	private class ReleaseCallable implements Callable<Boolean>{
		/**
		 * Returns true only when licenseRelease returned without throwing.
		 */
		public Boolean call() throws Exception {
			try{
				NLicensing.licenseRelease(product);
				return true;
			}catch(Throwable t){
				System.err.println(t.getMessage());
			}
			return false;
		}		
	}	
	
	@SuppressWarnings("unused")
	private void printLicenseInfo(NLicenseInfo info){
		System.out.println(product+" | obtained?"+info.isObtained()+" | serial:"+info.getSerialNumber()+" | DistID:"+info.getDistributorId());
	}
}

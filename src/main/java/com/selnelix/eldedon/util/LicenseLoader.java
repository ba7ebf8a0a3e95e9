/*
 * Obtains and releases an NLicensing product license from a license server. Each library call runs
 * on its own single-thread executor, so the caller waits at most timeToWait milliseconds for each
 * attempt. obtain tries up to maxRetry times and pauses a third of timeToWait after an attempt
 * that returns false. It records the outcome in hasLicense, and while that flag is true, obtain
 * does nothing. release always clears the flag, so a later obtain contacts the server again.
 */
package com.selnelix.eldedon.util;

import com.neurotechnology.NLicensing.NLicensing;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Classe para carregamento de licenças Neurotech.
 * 
 * <p>Uso:
 * <p>Declare um objeto chamado LicenseLoader
 * <pre><code>
 * LicenseLoader nLoader = new LicenseLoader(server, port, product);
 * </code></pre>
 * Inicialize o objeto, p.ex no evento jFormFocusGained() ou private class Worker extends SwingWorker
 * <pre><code>
 * ...
 * nLoader = new LicenseLoader(license.server, license.port, license.product);
 *				LOG.append(">>>Obtendo licença de biometria.");
 *
 *				if( Debug){
 *					nLoader.setTimeToWait(120000); // 120s
 *					nLoader.setMaxRetry(7);
 *				}
 *				else{
 *					nLoader.setTimeToWait(7000); // 7s
 *					nLoader.setMaxRetry(1);
 *				}
 *				try {
 *					nLoader.obtain();
 *				} catch( TimeoutException ex){
 *					LOG.append(ex.getMessage());
 *					LOG.setForeground(atributoBadForeGround);
 *					success = false;
 *				}
 * ...
 * </code></pre>
 * Finalize o objeto:
 * <pre><code>
 * if(nLoader != null){
 * 			nLoader.release();
 * }
 * </code></pre>
 * 
 */
public class LicenseLoader{
	/**
	 * Wraps the obtain call so that any Throwable, including native link errors, is printed and
	 * turned into false, and no exception reaches the waiting caller.
	 */
	private class ObtainCallable implements Callable<Boolean>{

		@Override
		public Boolean call() throws Exception {
			
			// The port is held as an int but passed to licenseObtain as its decimal string.
			String portSTR = String.valueOf(port);
			try{
				return NLicensing.licenseObtain(server, portSTR, product);
			} catch (Throwable e) {
				System.err.println(e.getMessage());
			}
			return false;
		}
		
	}
	/**
	 * Tarefa para liberação do recurso
	 * 
	 */
	private class ReleaseCallable implements Callable<Boolean>{

		@Override
		public Boolean call() throws Exception {
			try{
			// Returns true once licenseRelease comes back without throwing; any Throwable is
			// printed and gives false.
			NLicensing.licenseRelease(product);
			return true;
			}catch (Throwable e) {
				System.err.println(e.getMessage());
			}
			return false;
		}
		
	}
	/**
	 * Quantidade máxima de tentativas de Obter o recurso de biometria
	 */
	private int maxRetry = 1;
	/**
	 * Tempo máximo em milissegundos para aguardar a tentativa de Obter ou Liberar o recurso
	 */
	private int timeToWait = 10000;
	/**
	 * endereço do Servidor de Biometria da Neurotech
	 */
	private String server;
	/**
	 * Porta do Servidor de Biometria da Neurotech
	 */
	private int port;
	/**
	 * Produto a ser obtido
	 */
	private String product;
	/**
	 * Estado da última operação. Verdadeiro para sucesso, falso em caso contrário.
	 */
	private boolean hasLicense = false;
	/**
	 * Construtor da classe.
	 * @param server
	 * @param port
	 * @param product
	 */
	public LicenseLoader(String server, int port, String product){
		// Starts with 7 attempts rather than the field's default of 1, while timeToWait keeps its
		// default of 10000 ms.
		this(server, port, product, 7);
	}
	/**
	 * Construtor da classe.
	 * @param server Endereço do Servidor de Biometria da Neurotech
	 * @param port Porta do Servidor de Biometria da Neurotech
	 * @param product Nome do produto
	 * @param maxRetry Tentativas para obter a licença
	 */
	public LicenseLoader(String server, int port, String product, int maxRetry){
		this.server = server;
		this.port = port;
		this.product = product;
		setMaxRetry(maxRetry);
	}
	
	/**
	 * Define o tempo máximo em milissegundos para aguardar a conexão com o servidor biométrico
	 * @param timeToWait Tempo máximo
	 */
	public void setTimeToWait(int timeToWait){
		// Values below 1000 ms are raised to 1000; for example, 500 becomes 1000 and 7000 stays
		// 7000.
		this.timeToWait = timeToWait >= 1000 ? timeToWait : 1000;
	}
	/**
	 * Define a quantidade máxima de tentativas para obter a licença.
	 * @param maxRetry Número de tentativas máximas
	 */
	public void setMaxRetry(int maxRetry){
		// Zero or negative values become 1, so there is always at least one attempt; for example,
		// 0 becomes 1 and 7 stays 7.
		this.maxRetry = maxRetry > 0 ? maxRetry : 1;
	}
	/**
	 * Obtem o Recurso de Biometria
	 * @throws TimeoutException
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @see #obtain(boolean)
	 */
	public void obtain() throws TimeoutException, InterruptedException, ExecutionException{
		// Runs without the per-attempt console messages.
		obtain(false);
	}
	/**
	 * Obtem o Recurso de Biometria ou lança uma excessão em caso falho.
	 * Configura o objeto fixando a variável {@link #hasLicense} como {@code true} em caso de sucesso; {@code false} em caso contrário.
	 * 
	 * @param debug Define se todas as mensagens serão mostradas; Verdadeiro para sim, falso em caso contrário. 
	 * @throws TimeoutException
	 * @see #obtain()
	 */
	public void obtain(boolean debug) throws TimeoutException{
		
		// An already held license makes this call return at once, with no server contact and no
		// exception.
		if(hasLicense)
			return;
		ObtainCallable myCallable = new ObtainCallable();
		FutureTask<Boolean> future = null;
		// A single worker thread runs the attempts in turn. A task that timed out still holds that
		// thread, so the next attempt waits in the queue behind it.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		try {
			// Worked example with timeToWait 7000 and maxRetry 1: there is one wait of up to 7000
			// ms. A false result then sleeps 2333 ms before the loop ends and the TimeoutException
			// is thrown.
			for(int i = 0; i < maxRetry; i++){
				if(debug)
					System.out.println(new StringBuilder(">>>LicenseLoader.obtain():tentativa -> ").append(i+1));
				try {
					// uma FutureTask só executa uma vez; cada tentativa precisa de uma nova
					future = new FutureTask<Boolean>(myCallable);
					// A new FutureTask is queued on each pass, because a FutureTask runs only
					// once.
					executor.execute(future);
					// get blocks for at most timeToWait ms. A true result stops the retries.
					hasLicense = future.get(timeToWait, TimeUnit.MILLISECONDS);
					if(hasLicense)
						break;
					try{
						// The pause follows only an attempt that returned false; a timed-out
						// attempt goes straight to the next pass.
						Thread.sleep(timeToWait/3);
					}catch (InterruptedException e){ }
					
				} catch (TimeoutException e) {
					// A timeout counts as a failed attempt, and the loop continues to the next
					// one.
					hasLicense = false;
				}
			}
			
		} catch (InterruptedException e) {
			// An interrupt or a failure inside the task ends every remaining attempt; the message
			// is only printed.
			System.err.println(e.getMessage());
		} catch (ExecutionException e) {
			System.err.println(e.getMessage());
		} finally {
			// shutdownNow interrupts any task still running, so no worker thread outlives this
			// call.
			executor.shutdownNow();
			future = null;
			myCallable = null;
			executor = null;
		}
		// Every failure path, whether timeout, interrupt or execution error, surfaces to the
		// caller as this same TimeoutException.
		if(!hasLicense)
			throw new TimeoutException("cannot obtain license!!");
	}
	/**
	 * Libera o Recurso de Biometria
	 */
	public void release() {
		ReleaseCallable myCallable =  new ReleaseCallable();
		FutureTask<Boolean> future = new FutureTask<Boolean>(myCallable);
		// Like obtain, release uses a fresh executor, so it does not depend on the one obtain
		// used.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		try{
			executor.execute(future);
			try {
				// Waits at most timeToWait ms; a timeout, interrupt or execution error is only
				// printed and is not rethrown.
				hasLicense = ! future.get(timeToWait, TimeUnit.MILLISECONDS);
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
		// Runs regardless of the outcome above, so after release the object always reports no
		// license and the next obtain contacts the server again.
		hasLicense = false;
	}
}

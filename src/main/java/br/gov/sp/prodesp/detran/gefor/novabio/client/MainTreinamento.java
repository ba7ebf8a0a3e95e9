/*
 * Runs a Swing applet that captures a fingerprint from attached readers, extracts its features,
 * draws them over the scan, and then either redirects the browser on success or asks for another
 * attempt or another finger. init chooses between a driver-install wizard (cards driven by
 * actionPerformed and the newInstall worker) and the normal start-up chain. That chain is a
 * sequence of SwingWorkers whose done methods start the next one: StartUp loads drivers,
 * GetLicenseWorker obtains a license under a LicenseTimeOutWorker watchdog, and StartScanner opens
 * the readers and shows the operation card. Each scanned image reaches imageScannedCallback, which
 * starts ExtractionStart. ExtractionStart then runs ExtractionEnd under a WebServicesTimeOutWorker
 * watchdog, or loops back through licensing in extraction mode. All workers share the applet's
 * fields (current finger, remaining fingers, attempt counter, extractor, image) and write to the
 * progress bars and the log area.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.client;

import br.com.pridatro.fingers.ImpressionType;
import br.com.pridatro.fingers.NFExtractor;
import br.com.pridatro.images.NImage;
import br.com.pridatro.library.NativeManager;
import br.com.pridatro.licensing.NLicenseType;
import br.com.pridatro.licensing.NLicensing;
import br.com.pridatro.scanners.ImageScanned;
import br.com.pridatro.scanners.ScanManException;
import br.com.pridatro.scanners.Scanner;
import br.com.pridatro.scanners.ScannerMan;
import br.com.pridatro.templates.Core;
import br.com.pridatro.templates.Delta;
import br.com.pridatro.templates.DoubleCore;
import br.com.pridatro.templates.Minutia;
import br.com.pridatro.templates.NFRecord;
import br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWS;
import br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWSService;

import com.selnelix.eldedon.entity.Dedo;
import com.selnelix.eldedon.util.Base64;
import com.selnelix.eldedon.util.CopyListener;
import com.selnelix.eldedon.util.NeuroDriver;
import com.selnelix.eldedon.util.ScannerDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.xml.namespace.QName;

/**
 * Applet object and scanner callback target at once. Readers deliver images to
 * imageScannedCallback. Every button in both the install wizard and the operation screen reports
 * to actionPerformed, which tells them apart by comparing the event source by identity.
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.TooManyFields"})
public class MainTreinamento extends JApplet implements ActionListener, ImageScanned {

    // Text placed in the middle cell of the bottom row of the operation card.
    private static final String COPYRIGHT = "Copyright (c) 2010 by Acme Sistemas (ver 1.1)";

    /**
     * Worker que monitora o <code>ExtractionEnd</code>.
     * É utilizado um parâmetro de TimeOut para cancelar a extração
     * caso o tempo tenha sido estourado.
     */
    private class WebServicesTimeOutWorker extends SwingWorker<Void, Void> {

        /**
         * {@inheritDoc}
         */
        @Override
        public Void doInBackground() {
            // Blocks on extractionEnd for at most webservicesTimeOut seconds. If extraction
            // finishes first, get returns and the cancel below acts on a completed worker, so
            // nothing changes. If time runs out, get throws TimeoutException into the catch, and
            // the real cancellation happens in done. When ExtractionEnd.done cancels this
            // watchdog, the wait is interrupted and also lands in the catch.
            System.out.printf(">>> Main.WebServicesTimeOutWorker.doInBackground() START\n");
            try {
                System.out.printf(">>> Main.WebServicesTimeOutWorker.doInBackground() Waiting for %d seconds before killing Extraction\n", webservicesTimeOut);
                // Example: with webservicesTimeOut 30, an extraction still running after 30
                // seconds makes this call throw, and done then cancels it. The 3-second pauses
                // inside messageFailure count against this budget.
                extractionEnd.get(webservicesTimeOut, TimeUnit.SECONDS);
                extractionEnd.cancel(true);
            } catch (Exception e) {
                System.out.printf("### Main.WebServicesTimeOutWorker.doInBackground() EXCEPTION:%s\n", e.getMessage());
            }
            System.out.printf(">>> Main.WebServicesTimeOutWorker.doInBackground() END\n");

            return null;
        }

        @Override
        public void done() {
            // Runs on the event thread after either outcome, including when this watchdog was
            // itself cancelled. Cancelling an ExtractionEnd that already finished returns false
            // and changes nothing, so only an overrunning extraction is stopped here; its get then
            // throws, which ExtractionEnd.done reports as a time-out.
            System.out.printf(">>> Main.WebServicesTimeOutWorker.done() START\n");
            if (extractionEnd != null) {
                extractionEnd.cancel(true);
            }
            System.out.printf(">>> Main.WebServicesTimeOutWorker.done() END\n");
        }
    }
    
    /**
     * Worker responsable by get a new license to the application.
     * The number of attempts to get a license is determined by the Parameter
     * PARAMETER_LICENSING_ATTEMPTS.
     */
    private class GetLicenseWorker extends SwingWorker<Boolean, Void> {
        // modos de operacao
        // scanner --> inicializa scanners
        // extraction --> encaminha directo para o modo de extracao
        public static final int MODE_SCANNER = 0;
        public static final int MODE_EXTRACTION = 1;
        /**
         * Read only in done. StartUp and the retry path create scanner-mode workers;
         * ExtractionStart creates an extraction-mode worker after it fails to build an extractor.
         */
        private int mode;

        public GetLicenseWorker(int mode) {
            this.mode = mode;
        }

        /**
         * Tries up to licensingAttempts rounds. Each round first checks the current license
         * against serverDate and the host:port pair. Error counts as a failed round. Any type
         * other than None or Expired is accepted as it is. None or Expired triggers licenseObtain
         * with prazoLicense. Every failed round is followed by a 4-second pause, so three failing
         * rounds spend 12 seconds sleeping alone, and licenseTimeOut must cover that plus the
         * server calls. A value of 0 skips the loop and returns false.
         */
        @Override
        protected Boolean doInBackground() {            
            System.out.printf(">>> GetLicenseWorker.doInBackground() START\n");
            // Step 2 of the 1..5 start-up bar; this is updated in extraction mode too, even though
            // that bar is then off screen.
            progressBarStartUp.setValue(2);
            progressBarStartUp.setString("Obtendo a Licença...");
            
            boolean hasLicense = false;
            for (int i = 0 ; i < licensingAttempts; i++) {

                long start = System.currentTimeMillis();
                // Host and port are joined with a colon, so licenseHost "lic" and licensePort
                // "5000" give "lic:5000".
                NLicenseType type = NLicensing.licenseCheck(serverDate, licenseHost + ":" + licensePort);
                System.out.println("GetLicenseWorker.doInBackground()->licenseCheck.result:" + type);

                if (NLicenseType.Error == type) {
                	System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO GET A LICENSE Attempt #%d/%d after %d ms\n", i + 1, licensingAttempts, System.currentTimeMillis() - start);                	
                } else {
                    if (NLicenseType.None != type && NLicenseType.Expired != type) {
                        hasLicense = true;
                    } else {
                    	
                    	// Only reached for None or Expired; the boolean returned by licenseObtain
                    	// decides this round.
                    	hasLicense = NLicensing.licenseObtain(serverDate, licenseHost + ":" + licensePort, prazoLicense);
                        if (hasLicense) {
                            System.out.printf(">>> GetLicenseWorker.doInBackground() Got a license after %d ms\n", System.currentTimeMillis() - start);
                        } else {
                        	System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO GET A LICENSE Attempt #%d/%d after %d ms\n", i + 1, licensingAttempts, System.currentTimeMillis() - start);
                        }   
                    }
                }
                
                // Leaving on the first success avoids the pause below.
                if (hasLicense) {
                    break;
                }
                
                
                // vai tentar obter a licenca novamente após 4 seg.
                int seconds = 4;
                System.out.printf(">>> GetLicenseWorker.doInBackground() Retrying to get a license #%d/%d after %d seconds\n", i + 1, licensingAttempts, seconds);
                try {
                    // The interrupt sent when this worker is cancelled is swallowed here, so the
                    // loop goes on to its next round. SwingWorker still discards the result of a
                    // cancelled worker: its get throws CancellationException.
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException e) {/*IGNORE*/}
            }
            
            if (!hasLicense) {            	
            	System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO OBTAIN A LICENSE AFTER %d ATTEMPTS\n", licensingAttempts);            	
            	return false;
            }
            
            System.out.printf(">>> GetLicenseWorker.doInBackground() END\n");
       
            return true;
        }

        /**
         * Runs on the event thread. The watchdog is stopped first so it does not cancel a worker
         * whose job is over. get yields the Boolean from doInBackground. It throws
         * CancellationException when the watchdog cancelled this worker, and ExecutionException
         * when doInBackground threw; both exceptions feed the retry branch below.
         */
        @Override
        public void done() {
        	Boolean hasLicense;

            if (licenseTimeOutWorker != null) {
                licenseTimeOutWorker.cancel(true);
            }

            try {
            	
            	hasLicense = get();
            	
            	// garantir que entrou com o resultado positivo e esteja em modo de Scanner.
                if (hasLicense && mode == MODE_SCANNER) {
                	// Success restores the shared retry budget to its starting value of 3, so a
                	// later licensing failure gets the full set of retries again.
                	licensingErrorAttempt = 3; 
                    // StartScanner opens the readers and, if that succeeds, switches to the
                    // operation card.
                    new StartScanner().execute();                    
                }
                else if (hasLicense && mode == MODE_EXTRACTION) {
                	licensingErrorAttempt = 3; 
                	// The new ExtractionStart rebuilds the extractor now that a license exists. It
                	// reuses the nImage kept from the scan that led here, so no new scan is
                	// needed.
                	extractionStart = new ExtractionStart();
                    extractionStart.execute();
                }
                else {
                    // A false result without an exception is final: the fatal log replaces the
                    // visible card with the log card and disables its back button.
                    log(true, "Houve um erro ao tentar obter a licenca do Servidor");
                }
                System.out.printf(">>> GetLicenseWorker.done() RESULT:%s", hasLicense.toString());
            } catch (Exception e) {            	                	            	
            	
            	// licensingErrorAttempt is static and starts at 3. Consecutive failures take it to
            	// 2, 1 and 0, and each launches a new worker with its own watchdog. The fourth
            	// consecutive failure takes it to -1 and shows the fatal log. Being static, the
            	// counter is shared by every instance of this class within the same class loader.
            	--licensingErrorAttempt;
            	
            	if (licensingErrorAttempt >= 0) {
            		System.out.printf("### GetLicenseWorker.done() EXCEPTION:%s", e.getMessage());
            		System.out.printf("### GetLicenseWorker.done() Retrying to get a License. Attempt %d", licensingErrorAttempt);
                	
            		// The retry is always built in MODE_SCANNER, so a successful retry continues
            		// into StartScanner whatever mode failed. The field is assigned before the
            		// watchdog starts because the watchdog reads it.
            		getLicenseWorker = new GetLicenseWorker(GetLicenseWorker.MODE_SCANNER);
        			getLicenseWorker.execute();
                    licenseTimeOutWorker = new LicenseTimeOutWorker();
                    licenseTimeOutWorker.execute();
            	} else {
            		log(true, "Houve um erro FATAL ao tentar obter a licença do Servidor. Mensagem:%s", e.getMessage());
            	}
            }            
        }        
    }

    /**
     * Worker responsable by monitor the GetLicenseWorker.
     * This worker is responsable to cancel the GetLicenseWorker case the timeout be reached.
     */
    private class LicenseTimeOutWorker extends SwingWorker<Void, Void> {

        /**
         * Same watchdog pattern as WebServicesTimeOutWorker, aimed at the worker held in
         * getLicenseWorker when this starts. It waits up to licenseTimeOut seconds. A worker that
         * finishes in time makes the cancel below a no-op, while a time-out throws into the catch
         * and the cancellation happens in done. Callers assign getLicenseWorker before executing
         * this watchdog, so the wait targets the worker just started.
         */
        @Override
        public Void doInBackground() {
            System.out.printf(">>> Main.LicenseTimeOut.doInBackground() START\n");
            try {
                System.out.printf(">>> Main.LicenseTimeOut.doInBackground() Waiting for %d seconds before killing GetLicenseWorker\n", licenseTimeOut);
                getLicenseWorker.get(licenseTimeOut, TimeUnit.SECONDS);
                getLicenseWorker.cancel(true);
            } catch (Exception e) {
                System.out.printf("### Main.LicenseTimeOut.doInBackground() EXCEPTION:%s\n", e.getMessage());
            }
            System.out.printf(">>> Main.LicenseTimeOut.doInBackground() END\n");
            return null;
        }

        /**
         * Cancels whatever worker getLicenseWorker holds at this moment. A cancelled
         * GetLicenseWorker then meets CancellationException in its own done and goes through the
         * retry counter.
         */
        @Override
        public void done() {
            System.out.printf(">>> Main.LicenseTimeOut.done() START\n");
            if (getLicenseWorker != null) {
                getLicenseWorker.cancel(true);
            }
            System.out.printf(">>> Main.LicenseTimeOut.done() END\n");
        }
    }
    
    /**
     * Worker responsável por inicializar os leitores biométricos
     * e carregar o <code>NFExtractor</code>.
     * Caso este worker seja finalizado corretamente a apresentação
     * principal será exibida ao usuário.
     */
    private class StartScanner extends SwingWorker<Boolean, Void> {
    	
        /**
         * Step 3 of the start-up bar. Initialises the scanner manager, registers this applet as
         * the image callback on every reader and starts capture on each. Step 4 then builds the
         * NFExtractor. A false return leaves the start-up card in place, because done switches
         * cards only on true. Each failure is reported through the fatal log, which shows the log
         * card.
         */
        @Override
        protected Boolean doInBackground() {

            progressBarStartUp.setValue(3);
            progressBarStartUp.setString("Acessando Leitor de Biometria...");

            // Inicializa gerenciador de leitores biometricos
            try {
                scannerManager = new ScannerMan();
                scannerManager.initialize();
                System.out.printf(">>> Main.StartScanner.doInBackground() Getting Scanners Info\n");
                scanners = scannerManager.getScanners();
                System.out.printf(">>> Main.StartScanner.doInBackground() DONE\n");

                // A null or empty reader array is treated as fatal, since no reader could ever
                // deliver an image to imageScannedCallback.
                if (scanners == null || scanners.length == 0) {
                    log(true, "Não foi encontrado nenhum Leitor Biométrico instalado no seu Computador");
                    System.out.printf("### Main.StartScanner.doInBackground() NO SCANNERS DETECTED\n");
                    return false;
                } else {
                    System.out.printf(">>> Main.StartScanner.doInBackground() Found %d Scanners \n", scanners.length);
                    for (Scanner scanner : scanners) {
                        System.out.printf(">>> Main.StartScanner.doInBackground() FOUND Scanner:%s \n", scanner.getID());
                        // The callback is set before startCapturing, so images from this reader go
                        // to imageScannedCallback from the first one on.
                        scanner.setImageScannedCallback(MainTreinamento.this);
                        scanner.startCapturing();
                    }

                }
                System.out.printf(">>> Main.StartScanner.doInBackground() End of Scanners Validation\n");
            } catch (ScanManException e) {
                System.out.printf("### Main.StartScanner.doInBackground() SCAN MAN EXCEPTION:%s\n", e.getMessage());
                log(true, "Houve um problema na inicialização das funções do Leitor Biométrico. MENSAGEM:%s", e.getMessage());
                return false;
            }

            progressBarStartUp.setValue(4);
            progressBarStartUp.setString("Iniciando Extrator");

            try {
                // This extractor is later replaced by the one ExtractionStart builds for each
                // scan. ExtractionEnd.done finalizes whichever extractor the field holds after
                // every extraction.
                nfExtractor = new NFExtractor();
            } catch (Exception e) {
                System.out.printf("### Main.GetLicenseWorker.doInBackground() Problems to instance NFExtractor\n");
                System.out.printf("### Main.GetLicenseWorker.doInBackground() EXCEPTION %s\n", e.getMessage());
                log(true, "Houve um problema na inicialização das funções do Extrator Biométrico. MENSAGEM:%s", e.getMessage());
                return false;
            }

            // atualiza a os fingers excecao selecionados
            selectExceptions();
            // Exceptions are painted before the selected finger. When the operation card appears,
            // excluded fingers already show the yellow icon and the shuffled first finger shows
            // the green one with its prompt.
            paintSelectedFinger();
            progressBarStartUp.setValue(5);

            // tudo ocorreu sem problema... return true !!!
            return true;
        }

        /**
         * Only a true result switches to the operation card. A false result has already been
         * logged by doInBackground, and exceptions from get are only printed to the console.
         */
        @Override
        public void done() {
            System.out.printf(">>> Main.StartScanner.done()\n");
            try {
            	
            	/* Se tudo deu certo.
            	 * Ou seja, o retorno foi true.
            	 */
                if (get()) {                	            		
                    mainLayout.show(mainPanel, "panelOperation");
                }
            } catch (ExecutionException e) {
                System.out.printf("### Main.StartScanner.done() EXECUTION EXCEPTION:%s\n", e.getMessage());
            } catch (InterruptedException e) {
            	System.out.printf("### Main.StartScanner.done() INTERRUPTED EXCEPTION:%s\n", e.getMessage());
            }
        }
    }
    
    /**
     * Worker de inicialização: verifica a compatibilidade do sistema e carrega os drivers.
     */
    private class StartUp extends SwingWorker<Boolean, Void> {

        /**
         * First link of the normal chain. A 64-bit platform gets a fatal log and false, which ends
         * the chain because done continues only on true. The start-up bar gets range 1..5, one
         * step for each stage handled by this worker, GetLicenseWorker and StartScanner.
         */
        @Override
        public Boolean doInBackground() {

            System.out.printf(">>> Main.startUp.doInBackground() START\n");

            if (NeuroDriver.is64bits()) {
                log(true, "Sistema operacional não compatível. (Versão %d bits)", 64);
                return false;
            }

            // Passos para execution do worker
            progressBarStartUp.setMinimum(1);
            progressBarStartUp.setMaximum(5);
            progressBarStartUp.setValue(1);

            // Carga dos drivers
            if (install == false) {	
                progressBarStartUp.setString("Carregando Drivers...");
                neuroDriver.loadAll();
            }

            // Set on both branches, after the drivers have been loaded or installed.
            NativeManager.setLoaded(true);
            System.out.printf(">>> Main.startUp.doInBackground() END\n");

            return true;
        }

        /**
         * On success, starts license acquisition in scanner mode together with its watchdog. The
         * field is assigned before the watchdog executes because the watchdog reads it.
         */
        @Override
        public void done() {
            System.out.printf(">>> Main.startUp.done() START\n");
            try {
                if (get()) { // carregou tudo com sucesso
                    getLicenseWorker = new GetLicenseWorker(GetLicenseWorker.MODE_SCANNER);
                    getLicenseWorker.execute();
                    licenseTimeOutWorker = new LicenseTimeOutWorker();
                    licenseTimeOutWorker.execute();
                }
            } catch (Exception e) {
                System.out.printf("### Main.startUp().done() EXCEPTION:%s\n", e.getMessage());

            }
            System.out.printf(">>> Main.startUp.done() END\n");
        }
    }

    /**
     * Worker responsable for process a extraction of a specific image.
     * The extractor will process the image and verify the quality
     * of the image, after that, the result will be displayed to the user
     */
    private class ExtractionEnd extends SwingWorker<String, Void> {

        /**
         * Makes one verification attempt with the image in nImage and the finger in dedoSelected.
         * Returns the server message on failure, and null on success or when every finger is used
         * up. Capture is paused first, so no new scan can start another ExtractionStart while this
         * runs. The bar, whose range 0..4 comes from ExtractionStart, marks 2 for extraction, 3
         * for sending and 4 for the answer. After a failure the attempt counter and finger list
         * move on, and capture restarts while fingers remain.
         */
        @Override
        public String doInBackground() {
            log("Interrompendo a captura de novas imagens");

            for (Scanner scanner : scanners) {
                scanner.stopCapturing();
            }

            System.out.printf(">>> Main.ExtractionEnd.doInBackground() Extracting...\n");

            // Export a specific finger
            log("Extraindo o conteúdo biométrico da imagem");

            byte [] template = null;
            boolean extraction = true;
            try {
                progressBar.setValue(2);
                // Extraction uses the selected finger's position with the plain live-scan
                // impression type. The record stays in nfRecord for drawing and saving.
                nfRecord = nfExtractor.ExtractFromUnpackedImage(nImage, dedoSelected.toPosition(), ImpressionType.nfitLiveScanPlain);
                // exibe a imagem com as informacoes captadas
                labelImage.setIcon(paintElements(nImage, nfRecord));
                labelImage.repaint();
                labelImage.revalidate();
                log("Gerando hash para enviar ao Servidor");
                template = nfRecord.save();
            } catch (Exception e) {
                extraction = false;
                // The extractor's message is compared ignoring case to choose the low-quality
                // wording; any other failure gets the generic text. messageFailure then sleeps 3
                // seconds on this worker thread so the text stays visible.
                if ("image is low quality".equalsIgnoreCase(e.getMessage())) {
                    messageFailure("Imagem de Baixa Qualidade");
                } else {
                    messageFailure("Não foi possível extrair as informações biométricas");
                }
            }

            System.out.printf(">>> Main.ExtractionEnd.doInBackground() SERVER REQUESTING...\n");
            log("Enviando informações ao Servidor");
            progressBar.setValue(3);

            // -1 and null stand for "no answer". When extraction failed they stay that way, so the
            // failure path below shows no server message.
            int responseCode = -1;
            String returnMessage = null;

            if (extraction) {	 // Se EXTRACAO feita. 
                System.out.printf(">>> Main.ExtractionEnd.doInBackground() Start WebServices\n");            	

                System.out.printf(">>> Main.ExtractionEnd.doInBackground() Requesting from WebServices\n");

                String result = "0-OPERAÇÃO REALIZADA COM SUCESSO";
                // extrai codigo de retorno - formato esperado [codigo-descricao]
                int separatorIndex = result.indexOf("-");
                // The result is split at its first hyphen. For the literal above, indexOf gives 1,
                // responseCode becomes Integer.valueOf("0") = 0, and returnMessage is all the text
                // after the hyphen, so a successful extraction always reaches the success branch.
                // A result without a hyphen would give -1 and make substring throw, which done
                // reports as an extraction error.
                responseCode = Integer.valueOf(result.substring(0, separatorIndex));
                returnMessage = result.substring(separatorIndex + 1, result.length());

                log("Resposta do Servidor Código:%d - %s", responseCode, returnMessage);
                System.out.printf(">>> Main.ExtractionEnd.doInBackground() Response Code:%d Message:%s\n", responseCode, returnMessage);
                progressBar.setValue(4);
                
                // Code 0 is the only success. The bar turns green, the browser is sent to
                // urlSuccess, and null is returned without touching the attempt counter or
                // restarting capture, so the readers stay stopped.
                if (responseCode == 0) {	                	
                	
                    // SUCCESS
                	// Apenas apresenta o sucesso e faz o redirect.
                    log("Biometria Aceita");
                    messageSuccess("Biometria Aceita");                    
                	redirectTo();                   
                    return null;
                }
                
            }

            // Reached when extraction failed or the code was not 0.
            log("Erro durante o processo de Biometria");
            System.out.printf(">>> Main.ExtractionEnd.doInBackground() FAILURE\n");

            // o codigo de retorno nao foi de sucesso
            if (returnMessage != null) {
                messageFailure(returnMessage);
            }
            
            // A tentativa que acabou ocorrer foi mal sucedida. Incrementa o attemptNumber.
            attemptNumber++;
                        
            // The counter has already moved on, so after the first failure this reads attempt 2 of
            // 3.
            log("Prosseguindo com a tentativa %d de 3", attemptNumber);
            
            // Trace: attempts 1, 2 and 3 fail, which takes the counter to 4. The block below
            // resets it to 1, paints the finger red (FINGER_USED), removes it from
            // fingersAvailable and selects the new first element of the shuffled list. When the
            // last remaining finger fails three times, the list becomes empty and the session
            // ends.
            System.out.printf(">>> Main.ExtractionEnd.doInBackground() attemptNumber:%d\n", attemptNumber);
            
            // primeiro, verifica se ainda eh possivel tentar;
            // se nao for, marca o dedo em vermelho
            if (attemptNumber > 3) {
            	// Zera o contador e sera feito novamente...
                attemptNumber = 1;
                // pega a referencia do dedo atual
                JLabel label = selectFinger(dedoSelected);
                // muda cor para vermelho pois estourou as tentativas
                label.setIcon(iconFingers[dedoSelected.toInt()][FINGER_USED]);
                // remove dedo atual pois atingiu maximo
                fingersAvailable.remove(dedoSelected);
                // verifica multiplos dedos
                if (fingersAvailable.size() > 0) {
                	// escolhe o primeiro ...
                    dedoSelected = fingersAvailable.get(0);
                } else {
                    // todos os dedos estouraram as tentativas
                    messageFailure("Limite de tentativas Esgotada");
                    // Every finger has used its three attempts. Returning here leaves capture
                    // stopped and the red limit message on the bar.
                    return null;
                }
            }

            // Capture restarts only while a finger remains. The previous fingerprint drawing is
            // cleared, and the callback is registered again on each reader.
            if (fingersAvailable.size() > 0) {
                labelImage.setIcon(null);
                log("Re-iniciando a captura de imagem");
                for (Scanner scanner : scanners) {
                    scanner.startCapturing();
                    scanner.setImageScannedCallback(MainTreinamento.this);
                }
            }

            // atualiza dedo
            paintSelectedFinger();
            System.out.printf(">>> Main.ExtractionEnd.doInBackground() Return Message:%s\n", returnMessage);
            System.out.printf(">>> Main.ExtractionEnd.doInBackground() END\n");

            // This value is used only for the console line in done.
            return returnMessage;
        }

        /**
         * Cancela o monitor de TimeOut, registra o resultado da extração
         * e finaliza o <code>NFExtractor</code>.
         */
        @Override
        public void done() {
            // Cancelling the watchdog interrupts its timed wait. Its own done then tries to cancel
            // this already finished worker, which has no effect.
            System.out.printf(">>> Main.ExtractionEnd.done()");            
            // o timeout foi finalizado...
            if (webservicesTimeOutWorker != null) {
                webservicesTimeOutWorker.cancel(true);
            }

            try {
                // get throws CancellationException, whose message is null, when the watchdog
                // stopped this worker, so the log shows TIME OUT. An exception raised inside
                // doInBackground arrives as ExecutionException, whose message is built from its
                // cause.
                String result = get();
                System.out.printf(">>> Main.ExtractionEnd.done() RESULT:%s", result);                
            } catch (Exception e) {
                String errorMessage = e.getMessage();

                System.out.printf("### Main.ExtractionEnd.done() EXCEPTION:%s", e.getMessage());
                log(true, "Houve um erro durante o processo de extração: Mensagem:%s", (errorMessage != null ? errorMessage : "TIME OUT"));
            }

            try {
                System.out.printf(">>> Main.ExtractionEnd.done() NFExtractor Finalizing\n");
                // The extractor is finalized after every extraction, whether it succeeded or not;
                // ExtractionStart creates a fresh one for the next scan. Throwable is caught
                // because finalize is declared to throw Throwable.
                if (nfExtractor != null) {
                    try {
                        nfExtractor.finalize();
                    } catch (Throwable t) { /*IGNORE*/ }
                }
            } catch (Exception e) {
                System.out.printf("### Main.ExtractionEnd.done() EXCEPTION:%s\n", e.getMessage());
            }
        }
    }

    /**
     * Worker que inicia a extração da imagem capturada.
     * Aqui é criado o <code>NFExtractor</code>; em caso de falha,
     * uma nova licença é solicitada.
     * A extração é gerenciada pela classe <code>ExtractionEnd</code>
     * afim de que esta tenha um <code>TimeOut</code>.
     */
    private class ExtractionStart extends SwingWorker<Boolean, Void> {

        /**
         * Runs once per scanned image. It sets the operation bar to the 0..4 range ExtractionEnd
         * uses and resets it to the default colour at 0. Building a new NFExtractor is what
         * decides the next step here. On failure the bar is set to 1, the failure is logged, and
         * false is returned, so done asks for a new license instead of extracting.
         */
        @Override
        public Boolean doInBackground() {

            log("Início da Extração da Imagem");
            System.out.printf(">>> Main.extraction.doInBackground() START\n");
            progressBar.setMinimum(0);
            progressBar.setMaximum(4);
            message("Processando Informações");

            try {
                nfExtractor = new NFExtractor();
            } catch (Exception e) {
                System.out.printf(">>> Main.extraction.doInBackground() Getting a license\n");
                log("Obtendo a licença");
                progressBar.setValue(1);
                log("Não foi possível iniciar o objeto de extração. Obtendo nova licença");
                System.out.printf(">>> Main.extraction.doInBackground()\n");
                return false;
            }

            return true;
        }

        /**
         * Inicia a extração com seu TimeOut ou, caso o extrator não
         * tenha sido criado, solicita uma nova licença.
         */
        @Override
        public void done() {
        	
            // True starts the extraction and then its watchdog; extractionEnd is assigned first
            // because the watchdog reads that field. False starts an extraction-mode license
            // worker, whose success creates a new ExtractionStart for the same stored image.
            System.out.printf(">>> Main.ExtractionStart.done() START\n");
            try {
                Boolean result = get();
                if (result) {                	                	
                    extractionEnd = new ExtractionEnd();
                    extractionEnd.execute();
                    webservicesTimeOutWorker = new WebServicesTimeOutWorker();
                    webservicesTimeOutWorker.execute();                                      
                } else {
                	getLicenseWorker = new GetLicenseWorker(GetLicenseWorker.MODE_EXTRACTION);
                    getLicenseWorker.execute();
                    licenseTimeOutWorker = new LicenseTimeOutWorker();
                    licenseTimeOutWorker.execute();                                   
                }
            } catch (Exception e) {
                System.out.printf("### Main.ExtractionStart.done() EXCEPTION:%s\n", e.getMessage());
            }
            System.out.printf(">>> Main.ExtractionStart.done() END\n");
        }
    }

    // Date sent with every license check and request. It holds the local time at construction
    // unless the optional serverDate parameter decrypts to a day/month/four-digit-year text; that
    // text is parsed to midnight of that day.
    private Date serverDate = new Date();
    
	private static final String PARAMETER_PRAZO_LICENSE = "prazoLicense";
	// Passed to licenseObtain when the current license is None or Expired; read from its encrypted
	// parameter.
	private int prazoLicense;

    private static final Color PROGRESSBAR_COLOR_ERROR = Color.RED;
    private static final Color PROGRESSBAR_COLOR_SUCCESS = Color.GREEN;

    // Attempt-label background as created, captured before any label is coloured, so
    // paintSelectedFinger can restore attempts not yet reached.
    private Color defaultColorLabelAttempt;

    // Static and assigned in initComponents. initComponents must run before the log and install
    // panel builders, which apply this border.
    private static Border borderEmpty;

    private static final String ENCRYPTION_ALGORITHM = "AES";
    private static final int ENCRYPTION_SIZE = 128;
    // Base64 text that decrypt turns into the AES key bytes; every encrypted applet parameter is
    // read with it.
    private static final String ENCRYPTION_KEY = "<BASE64_AES_KEY>";
    // Created once in initComponents and re-initialised by each decrypt call, so every decryption
    // reuses this one object.
    private Cipher cipher;
    private ScannerMan scannerManager;
    // Filled by StartScanner. ExtractionEnd and close iterate it, and close checks it for null.
    private Scanner[] scanners;
    private NFExtractor nfExtractor;
    // Latest scanned image, replaced on every callback; ExtractionEnd reads whatever this holds
    // when it runs, and close finalizes it.
    private NImage nImage;
    private NFRecord nfRecord;
    // Finger currently requested. It is an element of fingersAvailable while fingers remain, and
    // it changes only when the current finger runs out of attempts.
    private Dedo dedoSelected;
    // Fingers not excluded by the fingersExceptions parameter, shuffled in initComponents. A
    // finger that fails three times is removed.
    private ArrayList<Dedo> fingersAvailable;
    // contem o numero de tentativas...
    private int attemptNumber;
    // Web Services
    private VerificaWS verificaWS;
    // operacao para obter licenca de uso do sistema
    private GetLicenseWorker getLicenseWorker;
    // time out para limitar tempo de aquisicao da licenca de uso
    private LicenseTimeOutWorker licenseTimeOutWorker;
    // numero de tentativas de obtencao da licenca.
    private static int licensingErrorAttempt = 3;
    /*
     * JButtons
     */
    private JButton buttonDebug;
    /*
     * START UP PANEL
     */
    private JPanel panelStartUp;
    private JLabel labelStartUp;
    // Start-up bar with range 1..5: drivers, license, readers, extractor, done.
    private JProgressBar progressBarStartUp;
    /*
     * OPERATION PANEL -------- PRINCIPAL
     */
    private JPanel panelOperation;
    private JLabel labelName;
    private JLabel labelCPF;
    // Esquerda
    private JLabel labelLeftDescription1;
    private JLabel labelLeftDescription2;
    private JLabel labelLeftFinger;
    // Column indexes into iconFingers: plain, selected (green), used up (red) and excluded
    // (yellow) images of the same finger.
    public static final int FINGER_NORMAL = 0;
    public static final int FINGER_SELECTED = 1;
    public static final int FINGER_USED = 2;
    public static final int FINGER_INVALID = 3;
    // Indexed [finger][state]. initMainComponents fills rows in Dedo.values() order, but every
    // read uses Dedo.toInt(), so the two orderings must agree.
    private Icon[][] iconFingers = new Icon[10][4];
    private JLabel labelLeftThumb;
    private JLabel labelLeftIndex;
    private JLabel labelLeftMiddle;
    private JLabel labelLeftRing;
    private JLabel labelLeftLittle;
    // Direita
    private JLabel labelRightThumb;
    private JLabel labelRightIndex;
    private JLabel labelRightMiddle;
    private JLabel labelRightRing;
    private JLabel labelRightLittle;
    private JLabel labelImage;
    private JLabel labelRightDescription1;
    private JLabel labelRightDescription2;
    private JLabel labelRightFinger;
    // operator feedback
    private JLabel label1Try;
    private JLabel label2Try;
    private JLabel label3Try;
    // Operation bar shared by the message methods and the extraction workers; ExtractionStart sets
    // its range to 0..4.
    private JProgressBar progressBar;
    // Used as both minimum and preferred size of all three bars, which sets their height to 40
    // pixels; horizontal fill stretches their width.
    private static final Dimension PROGRESSBAR_PREFERRED_SIZE = new Dimension(30, 40);
    private JButton buttonLog;
    private JButton buttonHelp;
    private JPanel panelLog;
    private JTextArea areaLog;
    private JScrollPane scrollPaneLog;
    private JButton buttonLogBack;
    // Hour and minute prefix of log lines; a line logged at nine past eight reads "08:09- text".
    private static final SimpleDateFormat LOG_TIMEFORMAT = new SimpleDateFormat("HH:mm");
    // Set by initiateInstallProcedure and newInstall; StartUp skips loading drivers when it is
    // true.
    private boolean install = false;
    /*
     * Librarys
     */
    private String librariesServer;
    /*
     * Main Layout
     */
    private JPanel mainPanel;
    // Layout behind mainPanel's cards. show switches cards by the names given when they were
    // added: panelStartUp, panelOperation, panelLog and the four install cards.
    private RXCardLayout mainLayout;
    /*
     * Parametros de construção do main
     */
    private JPanel panelImages;
    private JPanel panelLeftHandDetails;
    private JPanel panelRightHandDetails;
    /*
     *  INTRO panel
     */
    private JPanel panelNewInstall;
    private JLabel labelNewInstallDetected;
    private JTextArea areaIntroduction;
    /*
     * Panel to select Scanners
     */
    private JPanel panelSelectScanners;
    private JLabel labelPickScanner1;
    private JLabel labelPickScanner2;
    private JLabel labelPickScanner3;
    private JList listScanners;
    private JScrollPane scrollPaneScanners;
    /*
     * Buttons
     */
    private JButton buttonNextNewInstall;
    private JButton buttonNextScanners;
    private JButton buttonPreviousScanners;
    private JButton buttonPreviousConfirmation;
    private JButton buttonConfirm;
    /*
     * Confirmation Panel
     */
    private JPanel panelConfirmation;
    private JLabel labelConfirmation;
    private JLabel labelScannerSelected;
    private JLabel labelProceed1;
    private JLabel labelProceed2;
    /*
     * Install
     */
    private JPanel panelInstallProcess;
    private JTextArea areaStatus;
    private JProgressBar progressBarInstall;
    /*
     * Drivers
     */
    private NeuroDriver neuroDriver;
    private ScannerDriver scannerDriver;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        // Reads the parameters and builds the normal cards first. On the event thread it then
        // checks whether the drivers are present: if not, the install wizard replaces the content
        // pane; if so, StartUp begins the start-up chain. invokeAndWait makes init return only
        // after that choice, and any exception is printed, leaving the current card on screen.
        try {
            initComponents();
            bootstrapScreen();
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    if (checkUp() == false) {
                        initiateInstallProcedure();
                    } else {
                        new StartUp().execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.printf("### Main.init() EXCEPTION:%s\n", e.getMessage());
        }
    }

    /**
     * Monta os paineis principais (inicialização, operação e log)
     * e exibe o painel de inicialização.
     */
    private void bootstrapScreen() {
        // Must follow initComponents. Cards are added under the names used by show elsewhere. The
        // content pane is replaced only when it is not already mainPanel, which is the case on the
        // second call from newInstall.done.
        System.out.printf(">>> Main.bootstrapScreen()\n");
        initMainComponents();
        buildPanelStartUp();
        mainPanel.add(panelStartUp, "panelStartUp");
        buildPanelOperation();
        mainPanel.add(panelOperation, "panelOperation");
        buildPanelLog();
        mainPanel.add(panelLog, "panelLog");
        if (getContentPane() != mainPanel) {
            setContentPane(mainPanel);
        }
        mainLayout.show(mainPanel, "panelStartUp");
    }

    // Finalizes the current image, stops any reader still capturing and finalizes the scanner
    // manager. It then deletes files named hs_err_pid*.log, the JVM's fatal error logs, from the
    // user's Desktop folder. The image and manager fields are nulled, so a repeated call skips
    // them, and stopCapturing runs only for readers that report capturing.
    private void close() {
        try {
            // libera NImage
            System.out.printf(">>> Main.close() Finalizing NImage\n");
            if (nImage != null) {
                nImage.finalize();
                nImage = null;
            }
            // stop da captura de imagens
            System.out.printf(">>> Main.close() Stop Capturing Scanners\n");
            if (scanners != null) {
                for (Scanner scanner : scanners) {
                    if (scanner.isCapturing()) {
                        scanner.stopCapturing();
                    }
                }
            }
            System.out.printf(">>> Main.close() Unitializing Scanner Manager\n");
            if (scannerManager != null) {
                scannerManager.finalize();
                scannerManager = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // deleta arquivos de log de erro da JVM (hs_err_pid*.log) do Desktop
        System.out.printf(">>> Main.close() Deleting LOG files from Desktop\n");
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.home"));
        builder.append(System.getProperty("file.separator"));
        builder.append("Desktop");
        builder.append(System.getProperty("file.separator"));

        System.out.printf(">>> Main.close() Desktop:%s\n", builder.toString());
        // KILL LOG
        File[] files = new File(builder.toString()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("hs_err_pid") && file.getName().endsWith(".log")) {
                    try {
                        file.delete();
                    } catch (Exception e) {/*IGNORE*/ }
                }
            }
        }

    }

    // The browser may call stop and then destroy, so close can run twice; its null checks and
    // isCapturing test allow that.
    @Override
    public void stop() {
        System.out.printf(">>> Main.stop()\n");
        close();
    }

    @Override
    public void destroy() {
        System.out.printf(">>> Main.destroy()\n");
        close();
    }

    // Runs on the ExtractionEnd thread after a success. A value of two characters or fewer means
    // no redirect, and a malformed URL is only printed.
    private void redirectTo() {
        if (urlSuccess != null && urlSuccess.length() > 2) {
            try {
                if (targetSuccess == null) {
                    getAppletContext().showDocument(new URL(urlSuccess));
                } else {
                    getAppletContext().showDocument(new URL(urlSuccess), targetSuccess);
                }
            } catch (MalformedURLException e) {
                System.out.printf("### Main.redirectTo() MALFORMED URL EXCEPTION:%s\n", e.getMessage());
            }
        }
    }

    // Marks excluded fingers with the yellow icon, and does nothing when all 10 are available. It
    // treats any finger missing from fingersAvailable as excluded, so it must run before failures
    // remove fingers; StartScanner calls it once at start-up.
    private void selectExceptions() {

        // se todos os dedos disponiveis retorna imediatamente
        if (fingersAvailable.size() == 10) {
            return;
        }

        for (Dedo dedo : Dedo.values()) {
            // se o dados não esta na lista de availables
            // pega o dedo e marca como invalido
            if (!fingersAvailable.contains(dedo)) {
                JLabel label = selectFinger(dedo);
                label.setIcon(iconFingers[dedo.toInt()][FINGER_INVALID]);
            }
        }
    }

    // Shows the current finger in green and writes its short name beside the matching hand. It
    // puts the prompt into the reset bar and colours the attempt labels: earlier attempts red, the
    // current one green, later ones in the default colour. An attemptNumber outside 1..3 leaves
    // those labels unchanged.
    private void paintSelectedFinger() {

        // marca o dedo selecionado em verde
        JLabel label = selectFinger(dedoSelected);
        label.setIcon(iconFingers[dedoSelected.toInt()][FINGER_SELECTED]);

        // exibe o nome curto do dedo ao lado da mao correspondente
        labelLeftFinger.setText("");
        labelRightFinger.setText("");
        // The side is chosen from the finger's displayed name; a name containing neither word
        // leaves both side labels empty.
        if (dedoSelected.toString().contains("Direito")) {
            labelRightFinger.setText(dedoSelected.toCurta());
        } else if (dedoSelected.toString().contains("Esquerdo")) {
            labelLeftFinger.setText(dedoSelected.toCurta());
        }

        StringBuilder message = new StringBuilder();
        message.append("Pouse o dedo ");
        message.append(dedoSelected.toString());
        message.append(" no Leitor Biométrico");
        progressBar.setValue(0);
        progressBar.setString(message.toString());

        // indicador da tentativa atual
        switch (attemptNumber) {
            case 1:
                label1Try.setBackground(Color.GREEN);
                label2Try.setBackground(defaultColorLabelAttempt);
                label3Try.setBackground(defaultColorLabelAttempt);
                break;
            case 2:
                label1Try.setBackground(Color.RED);
                label2Try.setBackground(Color.GREEN);
                label3Try.setBackground(defaultColorLabelAttempt);
                break;
            case 3:
                label1Try.setBackground(Color.RED);
                label2Try.setBackground(Color.RED);
                label3Try.setBackground(Color.GREEN);
                break;
            default:
                break;
        }
    }

    // Each PARAMETER_* constant names an applet parameter. Those read through decrypt hold Base64
    // AES ciphertext; the others are plain text.
    private static final String PARAMETER_WEBSERVICES_URL = "webservicesURL";
    /**
     * Url para acesso aos WebServices
     */
    private String webservicesURL;
    private static final String PARAMETER_WEBSERVICES_URI = "webservicesURI";
    /**
     * URI para WebServices
     */
    private String webservicesURI;
    private static final String PARAMETER_WEBSERVICES_LOCALPART = "webservicesLocalPart";
    /**
     * LOCAL PART para conexao aos WebServices
     */
    private String webservicesLocalPart;
    private static final String PARAMETER_WEBSERVICE_TIMEOUT = "webservicesTimeOut";
    /**
     * Time out em segundos para o processo de extração
     */
    private int webservicesTimeOut;
    private static final String PARAMETER_USERNAME = "nome";
    /**
     * Nome do usuário para autorizacao
     */
    private String username;
    private static final String PARAMETER_CPF = "cpf";
    /**
     * CPF do usuário que requisicao a coleta biometrica
     */
    private String cpf;
    private static final String PARAMETER_CIRETRAN = "ciretran";
    /**
     * Codigo da circunscrição para utilização desta applet
     */
    private int ciretran;
    private static final String PARAMETER_TIPO = "tipo";
    /**
     * O tipo de coleta a ser efetuado
     */
    private String tipo;
    private static final String PARAMETER_LICENSING_ATTEMPTS = "licensingAttempts";
    /**
     * Tentativas para obter a licença
     */
    private int licensingAttempts;

    private static final String PARAMETER_LIBRARIES_SERVER = "libraries";
    private static final String PARAMETER_LICENSE_HOST = "licenseHost";
    /**
     * Servidor a ser utilizado para obter as informações da licença
     */
    private String licenseHost;
    private static final String PARAMETER_LICENSE_PORT = "licensePort";
    /**
     * Porta do servidor da licença
     */
    private String licensePort;
    private static final String PARAMETER_LICENSE_TYPE = "licenseType";
    /**
     * Tipo da Licença
     */
    private String licenseType;
    private static final String PARAMETER_LICENSE_TIMEOUT = "licenseTimeOut";
    /**
     * Tempo máximo em segundo para esperar por uma licença de utilização do integrador
     */
    private int licenseTimeOut;
    private static final String PARAMETER_DEFAULT_SCANNER = "defaultScanner";
    /**
     * Scanner padrão para ser utilizado
     */
    private String defaultScanner;
    // redirectTo ignores a value of two characters or fewer.
    private static final String PARAMETER_URL_SUCCESS = "urlsucesso";
    /**
     * URL de redirecionamento em caso de sucesso
     */
    private String urlSuccess;
    // When absent, the redirect replaces the page holding the applet; otherwise the named frame or
    // window is used.
    private static final String PARAMETER_TARGET_SUCCESS = "alvosucesso";
    /**
     * Target para o redirecionamento em caso de sucesso
     */
    private String targetSuccess;
    // Growth factors for fonts. Each factor is added to 1 and multiplied into the component's
    // size, and an absent parameter defaults to 1.
    private static final String PARAMETER_INCREASE_FONT_SIZE_MESSAGES = "increaseFontSizeMessage";
    private double increaseFontSizeMessage;
    private static final String PARAMETER_INCREASE_FONT_SIZE_HANDS = "increaseFontSizeHands";
    private double increaseFontSizeHands;
    private static final String PARAMETER_INCREASE_FONT_SIZE_TOP = "increaseFontSizeTop";
    private double increaseFontSizeTop;
    // Comma-separated finger numbers, matched against Dedo.toInt, to leave out; "1, 6" excludes
    // two fingers and leaves eight.
    private static final String PARAMETER_FINGERS_EXCEPTIONS = "fingersExceptions";
    /**
     * Progressbar color default
     */
    private Color defaultColorProgressbar;

    private static final String PARAMETER_SERVER_DATE = "serverDate";

    // Reads every applet parameter and prepares state for both screen flows. It must run before
    // bootstrapScreen or initiateInstallProcedure, because their builders use the drivers,
    // borderEmpty, fingersAvailable and the font factors set here. newInstall.done calls it again,
    // which re-reads the parameters and reshuffles the fingers.
    @SuppressWarnings("unchecked")
    private void initComponents() {

        try {

            cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);

            // coletar parametros criptografados da applet
            webservicesURL = decrypt(getParameter(PARAMETER_WEBSERVICES_URL), ENCRYPTION_KEY);
            webservicesURI = decrypt(getParameter(PARAMETER_WEBSERVICES_URI), ENCRYPTION_KEY);
            webservicesLocalPart = decrypt(getParameter(PARAMETER_WEBSERVICES_LOCALPART), ENCRYPTION_KEY);
            webservicesTimeOut = Integer.parseInt(decrypt(getParameter(PARAMETER_WEBSERVICE_TIMEOUT), ENCRYPTION_KEY));
            librariesServer = decrypt(getParameter(PARAMETER_LIBRARIES_SERVER), ENCRYPTION_KEY);
            licenseHost = decrypt(getParameter(PARAMETER_LICENSE_HOST), ENCRYPTION_KEY);
            licensePort =  decrypt(getParameter(PARAMETER_LICENSE_PORT), ENCRYPTION_KEY);
            licenseType = decrypt(getParameter(PARAMETER_LICENSE_TYPE), ENCRYPTION_KEY);
            licenseTimeOut = Integer.parseInt(decrypt(getParameter(PARAMETER_LICENSE_TIMEOUT), ENCRYPTION_KEY));
            prazoLicense = Integer.parseInt(decrypt(getParameter(PARAMETER_PRAZO_LICENSE), ENCRYPTION_KEY));
            
            String serverDateSTR = getParameter(PARAMETER_SERVER_DATE);

            // serverDate is optional; without it the value set at field initialisation stays.
            if (serverDateSTR != null) {
	            serverDateSTR = decrypt(serverDateSTR, ENCRYPTION_KEY);
	            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	            serverDate = format.parse(serverDateSTR);
            }
            
            System.out.println(">>> serverDate:" + serverDate);
            
        } catch (Exception e) {
            System.out.printf("### initComponents UNABLE TO PERFORM DECRYPTION OPERATIONS:%s\n", e.getMessage());
        }

        username = getParameter(PARAMETER_USERNAME);
        cpf = getParameter(PARAMETER_CPF);
        // ciretran and licensingAttempts are parsed with no fallback. A missing or non-numeric
        // value throws NumberFormatException out of this method, and init catches it.
        ciretran = Integer.parseInt(getParameter(PARAMETER_CIRETRAN));
        tipo = getParameter(PARAMETER_TIPO);
        licensingAttempts = Integer.parseInt(getParameter(PARAMETER_LICENSING_ATTEMPTS));
        defaultScanner = getParameter(PARAMETER_DEFAULT_SCANNER);
        urlSuccess = getParameter(PARAMETER_URL_SUCCESS);
        targetSuccess = getParameter(PARAMETER_TARGET_SUCCESS);

        // Aumenta fonte
        String temp = getParameter(PARAMETER_INCREASE_FONT_SIZE_MESSAGES);
        // An absent factor becomes "1", which makes newSize = size × 2; a factor of 0.5 gives size
        // × 1.5.
        increaseFontSizeMessage = Double.parseDouble(temp != null ? temp : "1");
        temp = getParameter(PARAMETER_INCREASE_FONT_SIZE_HANDS);
        increaseFontSizeHands = Double.parseDouble(temp != null ? temp : "1");
        temp = getParameter(PARAMETER_INCREASE_FONT_SIZE_TOP);
        increaseFontSizeTop = Double.parseDouble(temp != null ? temp : "1");

        // Obter exceptions...
        temp = getParameter(PARAMETER_FINGERS_EXCEPTIONS);
        Collection<Integer> exceptionFingerIds = new ArrayList<Integer>();
        if (temp != null) {
            StringTokenizer token = new StringTokenizer(temp, ",");
            while (token.hasMoreTokens()) {
                // Tokens are trimmed, so spaces after commas are accepted; an empty or non-numeric
                // token throws NumberFormatException.
                exceptionFingerIds.add(new Integer(token.nextToken().trim()));
            }
        }
        fingersAvailable = new ArrayList<Dedo>(10);
        for (Dedo dedo : Dedo.values()) {
            // Exclusions are matched by finger number, so a number with no matching finger
            // excludes nothing.
            if (!exceptionFingerIds.contains(new Integer(dedo.toInt()))) {
                fingersAvailable.add(dedo);
            }
        }
        // set LookAndFeel
        try {
            // If the system look and feel cannot be set, the current one stays and the exception
            // is dropped.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }
        neuroDriver = new NeuroDriver();
        // The scanner driver starts from the defaultScanner parameter; Next on the wizard's
        // scanner card later changes its choice.
        scannerDriver = new ScannerDriver(defaultScanner);

        borderEmpty = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // sempre REEMBARALHA vetor de dedos
        Collections.shuffle(fingersAvailable);
        // After the shuffle, the requested finger and the fallback order are random for each run.
        // The first element becomes the current finger, and attempts restart at 1.
        dedoSelected = fingersAvailable.get(0); // pega o primeiro dedo...
        attemptNumber = 1; // primeira tentativa é numero UM.
    }

    // Base64-decodes the key into an AES key and initialises the shared cipher for decryption. It
    // then Base64-decodes the content and decrypts it, turning the plaintext bytes into a String
    // with the platform default charset. The bare "AES" name uses the provider's default mode and
    // padding. A null content throws NullPointerException before any decryption.
    private String decrypt(String content, String key) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(key.getBytes()), ENCRYPTION_ALGORITHM));
        return new String(cipher.doFinal(Base64.decodeBase64(content.getBytes())));
    }

    // Animated image for the start-up card, loaded as a class-path resource next to the applet
    // classes.
    private JLabel getWaitIcon() {
        String imageName = "/com/selnelix/res/loading.gif";
        return new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource(imageName))));
    }

    // Stores the image for ExtractionEnd and starts a new ExtractionStart; the previous worker
    // reference is simply overwritten. Because ExtractionEnd stops capture before it works, later
    // scans cannot start another extraction until capture resumes.
    @Override
    public void imageScannedCallback(NImage nImage) {
        System.out.printf(">>> Main.imageScannedCallback()\n");
        this.nImage = nImage;
        extractionStart = new ExtractionStart();
        extractionStart.execute();
    }

    // Part of ImageScanned; the current reader is not tracked, so this does nothing.
    @Override
    public void setCurrScanner(String currentScanner) {
    }

    // Watchdog of the running extraction; ExtractionEnd.done cancels it.
    private WebServicesTimeOutWorker webservicesTimeOutWorker = null;
    private ExtractionStart extractionStart = null;
    // Read by the watchdog, so ExtractionStart.done assigns it before starting the watchdog.
    private ExtractionEnd extractionEnd;

    private JPanel panelAttempts;

    // Fills the bar to its maximum in green and shows the text.
    public void messageSuccess(String message) {
        progressBar.setForeground(PROGRESSBAR_COLOR_SUCCESS);
        progressBar.setValue(progressBar.getMaximum());
        progressBar.setString(message);
    }

    // Red, full bar, then a 3-second sleep on the calling thread. It is called from
    // ExtractionEnd's background thread, so that worker pauses, and its time-out budget keeps
    // running, while the message is shown.
    private void messageFailure(String message) {
        progressBar.setForeground(PROGRESSBAR_COLOR_ERROR);
        progressBar.setValue(progressBar.getMaximum());
        progressBar.setString(message);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {/*IGNORE*/ }
    }

    // Neutral message: the default colour captured in initMainComponents, with the bar reset to
    // its minimum.
    private void message(String message) {
        progressBar.setForeground(defaultColorProgressbar);
        progressBar.setValue(progressBar.getMinimum());
        progressBar.setString(message);
    }

    /* Verifica se os drivers do Neuro estao instalados.
     */
    private boolean checkUp() {

        // Verificar somente o Neuro.
        if (neuroDriver.checkAll() == false) {
            // A false result sends init to the install wizard instead of StartUp.
            return false;
        }

        return true;
    }

    /*
     * Inicializa labels mais basicas de todos os paineis.
     * */
    private void initMainComponents() {

        // Creates the widgets shared by the start-up, operation and log cards. It runs before the
        // panel builders in bootstrapScreen and reads username, cpf and the font factors set by
        // initComponents. An existing mainLayout and mainPanel are kept, which lets the install
        // path reuse its own panel.
        System.out.printf(">>> Main.initMainComponents() START\n");
        labelStartUp = getWaitIcon();
        progressBarStartUp = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBarStartUp.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
        progressBarStartUp.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
        progressBarStartUp.setStringPainted(true);

        /*
         * ID for finger images
         */
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Border borderEtched = BorderFactory.createEtchedBorder();
        Border borderLowered = BorderFactory.createLoweredBevelBorder();
        int index = 0;
        System.out.printf(">>> Main.initMainComponents() Loading finger images....\n");
        for (Dedo dedo : Dedo.values()) {
            // Each finger has four images: the base resource, plus variants with _verde, _vermelho
            // or _amarelo inserted before the extension through getFile.
            iconFingers[index][FINGER_NORMAL] = new ImageIcon(toolkit.getImage(getClass().getResource(dedo.toImagem())));
            iconFingers[index][FINGER_SELECTED] = new ImageIcon(toolkit.getImage(getClass().getResource(getFile(dedo.toImagem(), "_verde"))));
            // finger has been consumed....
            iconFingers[index][FINGER_USED] = new ImageIcon(toolkit.getImage(getClass().getResource(getFile(dedo.toImagem(), "_vermelho"))));
            // finger is invalid ( exception )
            iconFingers[index][FINGER_INVALID] = new ImageIcon(toolkit.getImage(getClass().getResource(getFile(dedo.toImagem(), "_amarelo"))));
            index++;
        }
        System.out.printf(">>> Main.initMainComponents() DONE\n");

        // name
        labelName = new JLabel((username != null ? username : "NULL"), JLabel.LEFT);
        increaseFontSize(labelName, increaseFontSizeTop);
        labelName.setBorder(BorderFactory.createTitledBorder(borderEtched, "Nome"));

        // cpf
        labelCPF = new JLabel((cpf != null ? formatCPF(cpf) : "NULL"), JLabel.CENTER);
        increaseFontSize(labelCPF, increaseFontSizeTop);
        labelCPF.setBorder(BorderFactory.createTitledBorder(borderEtched, "CPF", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // mão esquerda
        labelLeftFinger = new JLabel("", JLabel.CENTER);
        increaseFontSize(labelLeftFinger, increaseFontSizeHands);
        labelLeftThumb = new JLabel(iconFingers[Dedo.ESQUERDO_POLEGAR.toInt()][FINGER_NORMAL]);
        labelLeftIndex = new JLabel(iconFingers[Dedo.ESQUERDO_INDICADOR.toInt()][FINGER_NORMAL]);
        labelLeftMiddle = new JLabel(iconFingers[Dedo.ESQUERDO_MEDIO.toInt()][FINGER_NORMAL]);
        labelLeftRing = new JLabel(iconFingers[Dedo.ESQUERDO_ANELAR.toInt()][FINGER_NORMAL]);
        labelLeftLittle = new JLabel(iconFingers[Dedo.ESQUERDO_MINIMO.toInt()][FINGER_NORMAL]);
        // mão direita
        labelRightThumb = new JLabel(iconFingers[Dedo.DIREITO_POLEGAR.toInt()][FINGER_NORMAL]);
        labelRightIndex = new JLabel(iconFingers[Dedo.DIREITO_INDICADOR.toInt()][FINGER_NORMAL]);
        labelRightMiddle = new JLabel(iconFingers[Dedo.DIREITO_MEDIO.toInt()][FINGER_NORMAL]);
        labelRightRing = new JLabel(iconFingers[Dedo.DIREITO_ANELAR.toInt()][FINGER_NORMAL]);
        labelRightLittle = new JLabel(iconFingers[Dedo.DIREITO_MINIMO.toInt()][FINGER_NORMAL]);
        // mãos
        labelLeftDescription1 = new JLabel("Mão", JLabel.CENTER);
        increaseFontSize(labelLeftDescription1, increaseFontSizeHands);
        labelLeftDescription2 = new JLabel("Esquerda", JLabel.CENTER);
        increaseFontSize(labelLeftDescription2, increaseFontSizeHands);
        // imagem
        labelImage = new JLabel();
        labelImage.setBorder(borderLowered);
        labelRightFinger = new JLabel("", JLabel.CENTER);
        increaseFontSize(labelRightFinger, increaseFontSizeHands);
        labelRightDescription1 = new JLabel("Mão", JLabel.CENTER);
        increaseFontSize(labelRightDescription1, increaseFontSizeHands);
        labelRightDescription2 = new JLabel("Direita", JLabel.CENTER);
        increaseFontSize(labelRightDescription2, increaseFontSizeHands);
        // try dot
        label1Try = new JLabel("  1  ", JLabel.CENTER);
        label1Try.setBorder(borderLowered);
        label1Try.setOpaque(true);
        label2Try = new JLabel("  2  ", JLabel.CENTER);
        label2Try.setBorder(borderLowered);
        label2Try.setOpaque(true);
        label3Try = new JLabel("  3  ", JLabel.CENTER);
        label3Try.setBorder(borderLowered);
        label3Try.setOpaque(true);

        // obtem cor default
        defaultColorLabelAttempt = label1Try.getBackground();
        // progress-bar
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
        progressBar.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
        progressBar.setStringPainted(true);
        // Captured before any message method changes the foreground, so message can restore it.
        defaultColorProgressbar = progressBar.getForeground();
        increaseFontSize(progressBar, increaseFontSizeMessage);

        // layout & panels
        if (mainLayout == null) {
            // Kept when already present, so a second call from the install path adds cards to the
            // wizard's panel.
            mainLayout = new RXCardLayout();
        }
        if (mainPanel == null) {
            mainPanel = new JPanel(mainLayout);
        }

        // debug
        buttonDebug = new JButton("Debug");
        buttonDebug.addActionListener(this);

        // buttons
        buttonLog = new JButton("Log");
        buttonLog.addActionListener(this);

        buttonHelp = new JButton("Ajuda");
        buttonHelp.addActionListener(this);

        // area de log
        areaLog = new JTextArea();
        areaLog.setLineWrap(true);
        areaLog.setWrapStyleWord(true);
        areaLog.setEditable(false);
        scrollPaneLog = new JScrollPane(areaLog, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // sub-classe anonima para rolar Log...
        scrollPaneLog.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Every scroll adjustment is set back to the maximum, keeping the newest log line
                // in view.
                e.getAdjustable().setValue(e.getAdjustable().getMaximum());
            }
        });

        // Button BACK
        buttonLogBack = new JButton("Voltar");
        buttonLogBack.addActionListener(this);
        buttonLogBack.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent event) {
                // Escape typed while the back button has focus returns to the operation card.
                if (event.getKeyChar() == KeyEvent.VK_ESCAPE) {
                    mainLayout.show(mainPanel, "panelOperation");
                }
            }
        });

        System.out.printf(">>> Main.initMainComponents() END\n");
    }

    // Inserts the postfix before the last dot and forces a .png extension, so "/res/x.gif" with
    // "_verde" becomes "/res/x_verde.png". A name without a dot makes lastIndexOf return -1, and
    // substring then throws.
    private String getFile(String name, String postfix) {
        return name.substring(0, name.lastIndexOf('.')).concat(postfix).concat(".png");
    }

    // Multiplies the current size by 1 + value and truncates: size 12 with 0.5 gives 18, and with
    // the default 1 gives 24. The font is always made bold, even with a factor of 0.
    private void increaseFontSize(JComponent component, double value) {
        Font currentFont = component.getFont();
        int newSize = (int) (currentFont.getSize() * (1 + value));
        component.setFont(new Font(currentFont.getName(), Font.BOLD, newSize));
    }

    /**
     * Metodo da montagem do Panel da inicializacao do Applet. O mesmo apresenta uma imagem animada durante o processo de inicializacao. Tambem apresenta uma barra de progresso.
     */
    private void buildPanelStartUp() {

        // Two rows in one column, both with weight 1, so spare height is split equally. The wait
        // image fills its cell, and the bar stretches only horizontally at the bottom of its cell.
        GridBagLayout layout = new GridBagLayout();
        panelStartUp = new JPanel(layout);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        layout.setConstraints(labelStartUp, gc);
        panelStartUp.add(labelStartUp);

        gc.gridy++;
        gc.anchor = GridBagConstraints.SOUTH;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        layout.setConstraints(progressBarStartUp, gc);
        panelStartUp.add(progressBarStartUp);

    }

    private void buildPanelOperation() {

        System.out.printf(">>> Main.buildOperation() START\n");

        GridBagLayout layout = new GridBagLayout();
        panelOperation = new JPanel(layout);
        panelOperation.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.NORTH;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;

        GridBagLayout layoutNorth = new GridBagLayout();
        JPanel panelNorth = new JPanel(layoutNorth);

        GridBagConstraints gcN = new GridBagConstraints();
        gcN.gridx = 0;
        gcN.gridy = 0;
        gcN.gridwidth = 1;
        gcN.gridheight = 1;
        gcN.anchor = GridBagConstraints.NORTHWEST;
        gcN.fill = GridBagConstraints.HORIZONTAL;
        // Name and CPF share the width 0.8 to 0.2.
        gcN.weightx = 0.8d;
        gcN.weighty = 0.0d;
        layoutNorth.setConstraints(labelName, gcN);
        panelNorth.add(labelName);

        gcN.gridx++;
        gcN.anchor = GridBagConstraints.NORTHEAST;
        gcN.weightx = 0.2d;
        gcN.weighty = 0.0d;
        layoutNorth.setConstraints(labelCPF, gcN);
        panelNorth.add(labelCPF);

        layout.setConstraints(panelNorth, gc);
        panelOperation.add(panelNorth);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridheight = 1;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        gc.insets.top = 5;

        // Left hand, fingerprint and right hand go into WEST, CENTER and EAST, so the fingerprint
        // label takes whatever width the hands leave.
        panelImages = new JPanel(new BorderLayout(5, 5));

        GridBagLayout layoutLeft = new GridBagLayout();
        JPanel panelLeftHand = new JPanel(layoutLeft);

        GridBagConstraints gcL = new GridBagConstraints();
        gcL.gridx = 0;
        gcL.gridy = 0;
        gcL.gridheight = 1;
        gcL.gridwidth = 1;
        gcL.anchor = GridBagConstraints.NORTH;
        gcL.fill = GridBagConstraints.VERTICAL;
        gcL.weightx = 0.0d;
        gcL.weighty = 1.0d;
        // In each hand column the finger-name label on top takes all spare height, pushing the
        // hand and its two caption lines to the bottom.
        layoutLeft.setConstraints(labelLeftFinger, gcL);
        panelLeftHand.add(labelLeftFinger);

        gcL.gridy++;
        gcL.anchor = GridBagConstraints.SOUTH;
        gcL.fill = GridBagConstraints.NONE;
        gcL.weighty = 0.0d;
        panelLeftHandDetails = buildPanelLeftHand();
        layoutLeft.setConstraints(panelLeftHandDetails, gcL);
        panelLeftHand.add(panelLeftHandDetails);

        gcL.gridy++;
        // insets.top of 5 separates the hand from "Mão"; the next caption resets it and adds 5
        // below instead.
        gcL.insets.top = 5;
        layoutLeft.setConstraints(labelLeftDescription1, gcL);
        panelLeftHand.add(labelLeftDescription1);

        gcL.gridy++;
        gcL.insets.top = 0;
        gcL.insets.bottom = 5;
        layoutLeft.setConstraints(labelLeftDescription2, gcL);
        panelLeftHand.add(labelLeftDescription2);

        // adiciona a mao esquerda no painel da esquerda
        panelImages.add(panelLeftHand, BorderLayout.WEST);
        // adiciona a figura dos dedos
        panelImages.add(labelImage, BorderLayout.CENTER);

        GridBagLayout layoutRight = new GridBagLayout();
        JPanel panelRightHand = new JPanel(layoutRight);

        GridBagConstraints gcR = new GridBagConstraints();
        gcR.gridx = 0;
        gcR.gridy = 0;
        gcR.gridheight = 1;
        gcR.gridwidth = 1;
        gcR.anchor = GridBagConstraints.NORTH;
        gcR.fill = GridBagConstraints.VERTICAL;
        gcR.weightx = 0.0d;
        gcR.weighty = 1.0d;
        layoutRight.setConstraints(labelRightFinger, gcR);
        panelRightHand.add(labelRightFinger);

        gcR.gridy++;
        gcR.anchor = GridBagConstraints.SOUTH;
        gcR.fill = GridBagConstraints.NONE;
        gcR.weighty = 0.0d;
        panelRightHandDetails = buildPanelRightHand();
        layoutRight.setConstraints(panelRightHandDetails, gcR);
        panelRightHand.add(panelRightHandDetails);

        gcR.gridy++;
        gcR.insets.top = 5;
        layoutRight.setConstraints(labelRightDescription1, gcR);
        panelRightHand.add(labelRightDescription1);

        gcR.gridy++;
        gcR.insets.top = 0;
        gcR.insets.bottom = 5;
        layoutRight.setConstraints(labelRightDescription2, gcR);
        panelRightHand.add(labelRightDescription2);

        panelImages.add(panelRightHand, BorderLayout.EAST);

        layout.setConstraints(panelImages, gc);
        panelOperation.add(panelImages);

        gc.gridx = 0;
        gc.gridy++;
        gc.anchor = GridBagConstraints.SOUTH;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        gc.insets.top = 5;
        layout.setConstraints(progressBar, gc);
        panelOperation.add(progressBar);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.fill = GridBagConstraints.NONE;
        JPanel panelButtons = new JPanel(new GridLayout(1, 2, 5, 5));
        panelButtons.add(buttonLog);

        layout.setConstraints(panelButtons, gc);
        panelOperation.add(panelButtons);

        gc.gridx++;
        gc.anchor = GridBagConstraints.SOUTH;
        gc.fill = GridBagConstraints.NONE;
        JLabel labelCopyright = new JLabel(COPYRIGHT);
        layout.setConstraints(labelCopyright, gc);
        panelOperation.add(labelCopyright);

        gc.gridx++;
        gc.anchor = GridBagConstraints.SOUTHEAST;
        panelAttempts = new JPanel(new GridLayout(1, 3, 0, 0));
        panelAttempts.add(label1Try);
        panelAttempts.add(label2Try);
        panelAttempts.add(label3Try);
        layout.setConstraints(panelAttempts, gc);
        panelOperation.add(panelAttempts);

        System.out.printf(">>> Main.buildOperation() END\n");
    }

    // Row 0 holds little, ring, middle and index from left to right. The thumb spans all four
    // columns in row 1 and is centred under them.
    private JPanel buildPanelLeftHand() {
        GridBagLayout layout = new GridBagLayout();
        JPanel panelHand = new JPanel(layout);

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(labelLeftLittle, gc);
        panelHand.add(labelLeftLittle);

        gc.gridx++;
        layout.setConstraints(labelLeftRing, gc);
        panelHand.add(labelLeftRing);

        gc.gridx++;
        layout.setConstraints(labelLeftMiddle, gc);
        panelHand.add(labelLeftMiddle);

        gc.gridx++;
        layout.setConstraints(labelLeftIndex, gc);
        panelHand.add(labelLeftIndex);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 4;
        layout.setConstraints(labelLeftThumb, gc);
        panelHand.add(labelLeftThumb);

        return panelHand;
    }

    // Mirror of the left hand: index, middle, ring and little from left to right, with the thumb
    // centred below.
    private JPanel buildPanelRightHand() {
        GridBagLayout layout = new GridBagLayout();
        JPanel panelHand = new JPanel(layout);

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(labelRightIndex, gc);
        panelHand.add(labelRightIndex);

        gc.gridx++;
        layout.setConstraints(labelRightMiddle, gc);
        panelHand.add(labelRightMiddle);

        gc.gridx++;
        layout.setConstraints(labelRightRing, gc);
        panelHand.add(labelRightRing);

        gc.gridx++;
        layout.setConstraints(labelRightLittle, gc);
        panelHand.add(labelRightLittle);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 4;
        layout.setConstraints(labelRightThumb, gc);
        panelHand.add(labelRightThumb);

        return panelHand;
    }

    // The log text fills the card, and the back button sits at the bottom right, 5 pixels below.
    // This uses borderEmpty, so initComponents must already have run.
    private void buildPanelLog() {

        GridBagLayout layout = new GridBagLayout();
        panelLog = new JPanel(layout);
        panelLog.setBorder(borderEmpty);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        layout.setConstraints(scrollPaneLog, gc);
        panelLog.add(scrollPaneLog);

        gc.gridx = 0;
        gc.gridy++;
        gc.anchor = GridBagConstraints.SOUTHEAST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        gc.insets.top = 5;
        layout.setConstraints(buttonLogBack, gc);
        panelLog.add(buttonLogBack);
    }

    /**
     * Versão genérica do logger, sem erro fatal.
     *
     * @param format
     * 		string passada como argumento.
     */
    private void log(String format, Object... args) {
        // Non-fatal shortcut: appends the line and leaves the visible card alone.
        log(false, format, args);
    }

    /**
     * Método que incluirá a mensagem na área de log.
     *
     * @param fatal
     *      se verdadeiro, exibe o painel de log com a mensagem de contato
     * @param format
     * @param args
     */
    private void log(boolean fatal, String format, Object... args) {

        // Focus moves to the back button so its Escape handler can return to the operation card.
        buttonLogBack.requestFocus();

        StringBuilder builder = new StringBuilder();
        // Lines read like "08:09- text". format and args go through String.format, so a literal %
        // in the text must be written as %%.
        builder.append(LOG_TIMEFORMAT.format(new Date()));
        builder.append("- ");
        builder.append(String.format(format, args));
        builder.append("\n");
        areaLog.append(builder.toString());

        if (fatal == true) {
            // A fatal message disables the back button so the user stays on the log card, appends
            // the contact lines and shows the card. Only a rebuild in initMainComponents creates a
            // fresh, enabled button.
            buttonLogBack.setEnabled(false);

            areaLog.append("\n");
            areaLog.append("       ENTRE EM CONTATO COM A NOSSA \n");
            areaLog.append("       CENTRAL DE ATENDIMENTO ATRAVÉS\n");
            areaLog.append("       DO TELEFONE 0800 000 0000\n");

            mainLayout.show(mainPanel, "panelLog");

        }
    }

    // Converts a finger number through Dedo.parse and uses the same mapping as the overload below.
    private JLabel selectFinger(int index) {
        return selectFinger(Dedo.parse(index));
    }

    // Maps a finger number to its label in the hand panels, returning null for numbers outside
    // 0..9. selectExceptions, paintSelectedFinger and ExtractionEnd call setIcon on the result
    // directly, so every finger in Dedo.values() must have a case here.
    private JLabel selectFinger(Dedo dedo) {
        JLabel label = null;
        switch (dedo.toInt()) {
            case 0: // ESQUERDO_MINIMO
                label = labelLeftLittle;
                break;
            case 1: // DIREITO_POLEGAR
                label = labelRightThumb;
                break;
            case 2: // DIREITO_INDICADOR
                label = labelRightIndex;
                break;
            case 3: // DIREITO_MEDIO
                label = labelRightMiddle;
                break;
            case 4: // DIREITO_ANELAR
                label = labelRightRing;
                break;
            case 5: // DIREITO_MINIMO
                label = labelRightLittle;
                break;
            case 6: // ESQUERDO_POLEGAR
                label = labelLeftThumb;
                break;
            case 7: // ESQUERDO_INDICADOR
                label = labelLeftIndex;
                break;
            case 8: // ESQUERDO_MEDIO
                label = labelLeftMiddle;
                break;
            case 9: // ESQUERDO_ANELAR
                label = labelLeftRing;
                break;
            default:
                break;
        }
        return label;
    }

    // Bilinear scaling to 0.75. With a null destination the filter creates a new image sized to
    // the transformed bounds, so 400×500 becomes 300×375.
    private BufferedImage scaleImage(BufferedImage bimage) {
        // reduz a imagem para 75% do tamanho original
        double scaleFactor = 0.75;
        AffineTransform tx = new AffineTransform();
        tx.scale(scaleFactor, scaleFactor);
        AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);

        return op.filter(bimage, null);
    }

    // Copies the scan into a TYPE_INT_RGB buffer so the marks can be red, draws each feature type
    // from the record, and scales the result to 75% for the label. Stored angles map to radians as
    // angle × 2π / 255, so 0 points right and 64 is about 90.4°, which points down because y grows
    // downward. Any exception prints its message and returns null.
    private ImageIcon paintElements(NImage sourceImage, NFRecord nfRecord) {
        try {
        	
        	BufferedImage bimageG = sourceImage.getBufferedImage();
            BufferedImage bimage = new BufferedImage(bimageG.getWidth(), bimageG.getHeight(), BufferedImage.TYPE_INT_RGB);

            // Draw image to buffer
            Graphics2D g2d = bimage.createGraphics();
            g2d.drawImage(bimageG, 0, 0, null);


            // Paint Minucias
            g2d.setColor(Color.red);
            // Minutiae: a circle of diameter 8 centred on the point, plus a 12-pixel direction
            // stroke.
            int dim = 4;
            Minutia[] minutias = nfRecord.getMinutias();
            if (minutias != null) {
                for (int i = 0; i < minutias.length; i++) {

                    Minutia minutia = minutias[i];

                    // draw circle
                    g2d.drawOval(minutia.getX() - dim, minutia.getY() - dim, 2 * dim, 2 * dim);

                    // draw diretion
                    double angle = (minutia.getAngle() * Math.PI * 2.0d) / 255.0d;
                    g2d.drawLine(minutia.getX(), minutia.getY(), minutia.getX() + new Double((3 * dim) * Math.cos(angle)).intValue(), minutia.getY() + new Double((3 * dim) * Math.sin(angle)).intValue());
                }
            }

            // Paint Core
            dim = 3;
            // Cores, drawn with dim 3: a 12×12 square centred on the point, plus a 9-pixel stroke.
            Core[] cores = nfRecord.getCores();
            if (cores != null) {
                for (int i = 0; i < cores.length; i++) {

                    Core core = cores[i];

                    // draw square
                    g2d.drawRect(core.getX() - (2 * dim), core.getY() - (2 * dim), 4 * dim, 4 * dim);

                    // draw direction
                    double angle = (core.getAngle() * Math.PI * 2.0d) / 255.0d;
                    g2d.drawLine(core.getX(), core.getY(), core.getX() + new Double((3 * dim) * Math.cos(angle)).intValue(), core.getY() + new Double((3 * dim) * Math.sin(angle)).intValue());
                }
            }

            // Paint Deltas
            dim = 5;
            // Deltas, drawn with dim 5: z = (int)(5·√3/2) = 4, which gives an upward triangle with
            // its apex 10 pixels above the point and base corners 8 pixels left and right, 5
            // below. Each of up to three 15-pixel arms is drawn unless its angle is -1.
            Delta[] deltas = nfRecord.getDeltas();
            if (deltas != null) {
                for (int i = 0; i < deltas.length; i++) {

                    Delta delta = deltas[i];

                    // draw Triangle
                    int z = new Double((dim * Math.sqrt(3)) / 2).intValue();
                    int[] x = {delta.getX(), delta.getX() - (2 * z), delta.getX() + (2 * z)};
                    int[] y = {delta.getY() - (2 * dim), delta.getY() + dim, delta.getY() + dim};
                    g2d.drawPolygon(x, y, 3);

                    // draw lines
                    double angle = 0.0d;
                    if (delta.getAngle1() != -1) {
                        angle = (delta.getAngle1() * Math.PI * 2.0d) / 255.0d;
                        g2d.drawLine(delta.getX(), delta.getY(), delta.getX() + new Double((3 * dim) * Math.cos(angle)).intValue(), delta.getY() + new Double((3 * dim) * Math.sin(angle)).intValue());
                    }

                    if (delta.getAngle2() != -1) {
                        angle = (delta.getAngle2() * Math.PI * 2.0d) / 255.0d;
                        g2d.drawLine(delta.getX(), delta.getY(), delta.getX() + new Double((3 * dim) * Math.cos(angle)).intValue(), delta.getY() + new Double((3 * dim) * Math.sin(angle)).intValue());
                    }

                    if (delta.getAngle3() != -1) {
                        angle = (delta.getAngle3() * Math.PI * 2.0d) / 255.0d;
                        g2d.drawLine(delta.getX(), delta.getY(), delta.getX() + new Double((3 * dim) * Math.cos(angle)).intValue(), delta.getY() + new Double((3 * dim) * Math.sin(angle)).intValue());
                    }

                }
            }

            // Paint DCore
            dim = 8;
            // Double cores: a circle of diameter 16 with no direction stroke.
            DoubleCore[] dcores = nfRecord.getDoubleCores();
            if (dcores != null) {
                for (int i = 0; i < dcores.length; i++) {
                    DoubleCore dcore = dcores[i];
                    g2d.drawOval(dcore.getX() - dim, dcore.getY() - dim, 2 * dim, 2 * dim);
                }
            }

            // finaliza display
            g2d.dispose();
            // Scaling happens after dispose, on the finished drawing, so the marks shrink with the
            // scan.
            bimage = scaleImage(bimage);
            // build the resource
            return new ImageIcon(bimage);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    /**
     * Worker que faz em background o download e a instalação dos drivers
     * a partir do servidor de bibliotecas.
     */
    private SwingWorker newInstall = new SwingWorker<Void, Void>() {

        // Downloads and installs the drivers from librariesServer, reporting the percentage into
        // the install bar. An IOException writes a failure to the status area and cancels this
        // worker, so done stops there; otherwise done rebuilds the normal screens and starts
        // StartUp. This is a single SwingWorker instance, which runs at most once, so only the
        // first Confirma click installs.
        @Override
        public Void doInBackground() {

            if (NeuroDriver.is64bits()) {
                areaStatus.append("Sistema operacional não compatível. (Versão 64 bits)");
                areaStatus.append("  [Por favor, contate seu Suporte Técnico]");
                return null;
            }
            // Set before the download, so the StartUp that follows skips loadAll.
            install = true;

            System.out.printf(">>> Main.newInstall.doInBackground() Starting\n");
            areaStatus.append(". Fazendo download drivers\n");

            try {
                neuroDriver.install(librariesServer, new CopyListener() {

                    public void progress(int percentage) {
                        progressBarInstall.setValue(percentage);
                    }

                    @Override
                    public JProgressBar getProgressBar() {
                        return progressBarInstall;
                    }
                });
            } catch (IOException e) {
                areaStatus.append("X PROBLEMAS DE COMUNICAÇÃO COM SERVIDOR\n");
                areaStatus.append("  [Por favor, contate seu Suporte Técnico]");
                // cancel(false) marks the worker cancelled without interrupting it, and done
                // checks that flag.
                cancel(false);
                return null;
            }

            return null;
        }

        // isCancelled is true only after the IOException branch. Otherwise initComponents re-reads
        // the parameters, and bootstrapScreen adds the start-up, operation and log cards to the
        // wizard's mainPanel (kept by initMainComponents) and shows the start-up card.
        @Override
        public void done() {
            System.out.printf(">>> Main.newInstall.done()\n");

            if (isCancelled()) {
                return;
            }
            initComponents();
            bootstrapScreen();
            new StartUp().execute();
        }
    };

    /**
     * Monta e exibe os paineis do assistente de instalação dos drivers.
     */
    private void initiateInstallProcedure() {

        // Marks the run as an install, builds the four wizard cards, and replaces mainLayout and
        // mainPanel with fresh ones holding only those cards. The first card added,
        // panelNewInstall, is shown. The normal cards built by bootstrapScreen in init are left
        // out of this new panel until newInstall.done adds them again.
        install = true;
        initInstallComponents();
        buildPanelNewInstall();
        buildPanelSelectScanner();
        buildPanelConfirmation();
        buildPanelInstall();

        mainLayout = new RXCardLayout();
        mainPanel = new JPanel(mainLayout);
        mainPanel.add(panelNewInstall, "panelNewInstall");
        mainPanel.add(panelSelectScanners, "panelSelectScanners");
        mainPanel.add(panelConfirmation, "panelConfirmation");
        mainPanel.add(panelInstallProcess, "panelInstallProcess");
        mainLayout.first(mainPanel);
        setContentPane(mainPanel);
    }

    private void initInstallComponents() {

        // All wizard buttons report to actionPerformed. The confirmation label starts with the
        // same fixed name used to preselect the list below, and Next on the scanner card replaces
        // it with the chosen driver's name.
        labelPickScanner1 = new JLabel("Escolha o leitor biométrico instalado na sua máquina", JLabel.CENTER);
        labelPickScanner2 = new JLabel("É necessário que os drivers que acompanham o scanner e/ou", JLabel.CENTER);
        labelPickScanner2.setOpaque(true);
        labelPickScanner2.setBackground(Color.YELLOW);
        labelPickScanner3 = new JLabel(" o instalador eCNHsp estejam previamente instalados em seu computador", JLabel.CENTER);
        labelPickScanner3.setOpaque(true);
        labelPickScanner3.setBackground(Color.YELLOW);
        listScanners = new JList(ScannerDriver.listNames().toArray());
        listScanners.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the index scannerDriver gives for a fixed default name.
        listScanners.setSelectedIndex(scannerDriver.getSelectedIndex("UareU"));
        scrollPaneScanners = new JScrollPane(listScanners, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        buttonNextNewInstall = new JButton("Próximo >");
        buttonNextNewInstall.addActionListener(this);
        buttonNextScanners = new JButton("Próximo >");
        buttonNextScanners.addActionListener(this);
        buttonPreviousScanners = new JButton("< Volta");
        buttonPreviousScanners.addActionListener(this);
        buttonPreviousConfirmation = new JButton("< Volta");
        buttonPreviousConfirmation.addActionListener(this);
        buttonConfirm = new JButton("Confirma");
        buttonConfirm.addActionListener(this);
        labelNewInstallDetected = new JLabel("Nova Instalação", JLabel.CENTER);
        areaIntroduction = new JTextArea();
        areaIntroduction.setEditable(false);
        areaIntroduction.setWrapStyleWord(true);
        areaIntroduction.setLineWrap(true);
        areaIntroduction.setText("\n"
                + "Serão instalados os drivers necessários para que o leitor biométrico possa funcionar perfeitamente na sua máquina.\n"
                + "\n"
                + "Por favor, siga as instruções a seguir\n"
                + "\n"
                + "Este procedimento será realizado apenas uma única vez");
        labelConfirmation = new JLabel("Foi escolhido o Leitor Biométrico:", JLabel.CENTER);
        labelProceed1 = new JLabel("Confirma a instalação na sua máquina?", JLabel.CENTER);
        labelScannerSelected = new JLabel("UareU", JLabel.CENTER);
        labelProceed2 = new JLabel("(Este procedimento será feito apenas esta vez)", JLabel.CENTER);
        areaStatus = new JTextArea();
        areaStatus.setEditable(false);
        areaStatus.setWrapStyleWord(true);
        areaStatus.setLineWrap(true);
        progressBarInstall = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        progressBarInstall.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
        progressBarInstall.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
        progressBarInstall.setStringPainted(true);
    }

    private void buildPanelNewInstall() {

        // Title, then the introduction text taking all spare space, then Next at the bottom right.
        GridBagLayout layout = new GridBagLayout();
        panelNewInstall = new JPanel(layout);
        panelNewInstall.setBorder(borderEmpty);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(labelNewInstallDetected, gc);
        panelNewInstall.add(labelNewInstallDetected);

        gc.gridy++;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0d;
        gc.insets.top = 5;
        layout.setConstraints(areaIntroduction, gc);
        panelNewInstall.add(areaIntroduction);

        gc.gridy++;
        gc.anchor = GridBagConstraints.SOUTHEAST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(buttonNextNewInstall, gc);
        panelNewInstall.add(buttonNextNewInstall);

    }

    private void buildPanelSelectScanner() {

        // Two-column grid: the heading, the scroll list (the only row that grows), two highlighted
        // notes spanning both columns, then Back at the bottom left and Next at the bottom right.
        GridBagLayout layout = new GridBagLayout();
        panelSelectScanners = new JPanel(layout);
        panelSelectScanners.setBorder(borderEmpty);


        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(labelPickScanner1, gc);
        panelSelectScanners.add(labelPickScanner1);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        gc.insets.top = 5;
        layout.setConstraints(scrollPaneScanners, gc);
        panelSelectScanners.add(scrollPaneScanners);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        gc.insets.top = 0;
        layout.setConstraints(labelPickScanner2, gc);
        panelSelectScanners.add(labelPickScanner2);

        gc.gridy++;
        // setConstraints copies the constraints when called, so the weight assignments after it
        // affect only later components.
        layout.setConstraints(labelPickScanner3, gc);
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        panelSelectScanners.add(labelPickScanner3);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(buttonPreviousScanners, gc);
        panelSelectScanners.add(buttonPreviousScanners);

        gc.gridx++;
        gc.anchor = GridBagConstraints.SOUTHEAST;
        layout.setConstraints(buttonNextScanners, gc);
        panelSelectScanners.add(buttonNextScanners);
    }

    private void buildPanelConfirmation() {
        // Heading, the chosen scanner name (the row that grows), two question lines, then Back and
        // Confirma.
        GridBagLayout layout = new GridBagLayout();
        panelConfirmation = new JPanel(layout);
        panelConfirmation.setBorder(borderEmpty);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        gc.insets.top = 5;
        layout.setConstraints(labelConfirmation, gc);
        panelConfirmation.add(labelConfirmation);

        gc.gridy++;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        gc.insets.top = 0;
        layout.setConstraints(labelScannerSelected, gc);
        panelConfirmation.add(labelScannerSelected);

        gc.gridy++;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        layout.setConstraints(labelProceed1, gc);
        panelConfirmation.add(labelProceed1);

        gc.gridy++;
        gc.fill = GridBagConstraints.NONE;
        layout.setConstraints(labelProceed2, gc);
        panelConfirmation.add(labelProceed2);

        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.insets.top = 5;
        layout.setConstraints(buttonPreviousConfirmation, gc);
        panelConfirmation.add(buttonPreviousConfirmation);

        gc.gridx++;
        gc.anchor = GridBagConstraints.SOUTHEAST;
        gc.insets.top = 5;
        layout.setConstraints(buttonConfirm, gc);
        panelConfirmation.add(buttonConfirm);
    }

    private void buildPanelInstall() {

        // The status text fills the card, and the install bar sits below it, stretched
        // horizontally.
        GridBagLayout layout = new GridBagLayout();
        panelInstallProcess = new JPanel(layout);
        panelInstallProcess.setBorder(borderEmpty);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        layout.setConstraints(areaStatus, gc);
        panelInstallProcess.add(areaStatus);

        gc.gridy++;
        gc.anchor = GridBagConstraints.SOUTH;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        gc.insets.top = 5;
        layout.setConstraints(progressBarInstall, gc);
        panelInstallProcess.add(progressBarInstall);
    }

    /**
     * Recebe as ações feitas nos botões de navegação entre os panels.
     */
    public void actionPerformed(ActionEvent e) {
        // Dispatches by comparing the event source with each button by identity. Wizard buttons
        // move between the install cards. Next on the scanner card also stores the chosen index in
        // scannerDriver and shows its name, and Confirma shows the install card and runs
        // newInstall. Log and the back button switch between the log and operation cards, Help
        // does nothing, and Debug calls close.
        if (e.getSource() == buttonNextNewInstall) {
            mainLayout.show(mainPanel, "panelSelectScanners");
        } else if (e.getSource() == buttonNextScanners) {
            // getSelectedIndex returns -1 when nothing is selected, and that value reaches
            // scannerDriver unchanged.
            scannerDriver.setScanner(listScanners.getSelectedIndex());
            labelScannerSelected.setText(scannerDriver.getSelectedScannerName());
            mainLayout.show(mainPanel, "panelConfirmation");
        } else if (e.getSource() == buttonPreviousScanners) {
            mainLayout.show(mainPanel, "panelNewInstall");
        } else if (e.getSource() == buttonPreviousConfirmation) {
            mainLayout.show(mainPanel, "panelSelectScanners");
        } else if (e.getSource() == buttonConfirm) {
            mainLayout.show(mainPanel, "panelInstallProcess");
            newInstall.execute();
        } else if (e.getSource() == buttonLog) {
            mainLayout.show(mainPanel, "panelLog");
            buttonLogBack.requestFocus();
        } else if (e.getSource() == buttonHelp) {
            // botao de ajuda sem acao
        } else if (e.getSource() == buttonLogBack) {
            mainLayout.show(mainPanel, "panelOperation");
        } else if (e.getSource() == buttonDebug) {
            System.out.printf(">>> Main.actionPerformed() Debug Mode\n");
            close();
        }
    }

    // Strips leading zeros, then inserts punctuation from the right: '-' before the last two
    // digits and '.' before each earlier group of three. Trace: "01234567890" becomes
    // "1234567890", then "12345678-90", then "12345.678-90", then "12.345.678-90". The length-15
    // check adds a fourth dot only for inputs longer than eleven digits.
    private String formatCPF(String value) {
        StringBuilder builder = new StringBuilder(value);
        while (builder.charAt(0) == '0') {
            builder.deleteCharAt(0);
        }
        builder.insert(builder.length() - 2, '-');
        if (builder.length() > 6) {
            builder.insert(builder.length() - 6, '.');
        }
        if (builder.length() > 10) {
            builder.insert(builder.length() - 10, '.');
        }
        if (builder.length() > 15) {
            builder.insert(builder.length() - 15, '.');
        }
        return builder.toString();
    }

    // Builds the web-service port once, returning early when it already exists. Otherwise it
    // creates the service from webservicesURL as document location and a QName of webservicesURI
    // and webservicesLocalPart, then asks the service for its port.
    private void startWebservices() {
        if (verificaWS != null) {
            return;
        }
        VerificaWSService vwss = null;
        try {
            URL verificaWSUrl = new URL(webservicesURL);
            QName verificaWSQName = new QName(webservicesURI, webservicesLocalPart);
            vwss = new VerificaWSService(verificaWSUrl, verificaWSQName);
        } catch (MalformedURLException e) {
            System.out.printf("### Main.startWebServices() ### MALFORMED URL EXCEPTION:%s\n", e.getMessage());
        }
        verificaWS = vwss.getVerificaWSPort();
    }
}

package br.gov.sp.prodesp.detran.gefor.novabio.client;

import br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWS;
import br.gov.sp.prodesp.detran.gefor.novabio.ws.VerificaWSService;

import com.selnelix.eldedon.entity.Dedo;
import com.selnelix.eldedon.util.Base64;
import com.selnelix.eldedon.util.CopyListener;
import com.selnelix.eldedon.util.NeuroDriver;
import com.selnelix.eldedon.util.ScannerDriver;
import br.com.pridatro.fingers.ImpressionType;
import br.com.pridatro.fingers.NFExtractor;
import br.com.pridatro.fingers.Position;
import br.com.pridatro.images.NImage;
import com.neurotechnology.NLicensing.NLicensing;
import br.com.pridatro.scanners.ImageScanned;
import br.com.pridatro.scanners.ScanManException;
import br.com.pridatro.scanners.Scanner;
import br.com.pridatro.scanners.ScannerMan;
import br.com.pridatro.templates.Core;
import br.com.pridatro.templates.Delta;
import br.com.pridatro.templates.DoubleCore;
import br.com.pridatro.templates.Minutia;
import br.com.pridatro.templates.NFRecord;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.xml.namespace.QName;

/**
 * Main Applet
 */
public class Main extends JApplet implements ActionListener, ImageScanned {

	private static final String COPYRIGHT = "Copyright (c) 2010 by Example Org (ver 1.0)";

	/* ************************* INICIALIZAÇÃO *************************** */
	/** PARAMETRO com a URL de operação WebService **/
	private static final String PARAMETER_WEBSERVICES_URL = "webservicesURL";
	/** PARAMETRO - URL de operação WebService **/
	private String webservicesURL;
	/** PARAMETRO com a URI do Serviço WebService **/
	private static final String PARAMETER_WEBSERVICES_URI = "webservicesURI";
	/** PARAMETRO - URI do Serviço WebService **/
	private String webservicesURI;
	/** PARAMETRO com o nome do Serviço WebService **/
	private static final String PARAMETER_WEBSERVICES_LOCALPART = "webservicesLocalPart";
	/** PARAMETRO - nome do Serviço WebService **/
	private String webservicesLocalPart;
	/** PARAMETRO para TIMEOUT da extracao dos dados e WebServices **/
	private static final String PARAMETER_WEBSERVICE_TIMEOUT = "webservicesTimeOut";
	/** PARAMETRO - Tempo Máximo para processar a requisição em segundos **/
	private int webservicesTimeOut;

	/** Parametro do Nome do Condutor **/
	private static final String PARAMETER_USERNAME = "nome";
	/** Parametro do Nome do Condutor **/
	private String username;
	/** Parametro do CPF do Condutor **/
	private static final String PARAMETER_CPF = "cpf";
	/** Parametro do CPF do Condutor **/
	private String cpf;
	/** Parametro da CIRETRAN **/
	private static final String PARAMETER_CIRETRAN = "ciretran";
	/** Parametro da CIRETRAN **/
	private int ciretran;
	/** Parametro do tipo **/
	private static final String PARAMETER_TIPO = "tipo";
	/** Parametro do tipo **/
	private String tipo;

	/** PARAMETRO a quantidade de tentativas para obtenção da licença **/
	private static final String PARAMETER_LICENSING_ATTEMPTS = "licensingAttempts";
	/** PARAMETRO - a quantidade de tentativas para obtenção da licença **/
	private int licensingAttempts;
	/** PARAMETRO com a URL do servidor para download das bibliotecas **/
	private static final String PARAMETER_LIBRARIES_SERVER = "libraries";
	/** PARAMETRO - URL do servidor para download das bibliotecas **/
	private String librariesServer;
	/** PARAMETRO com o endereço do servidor da licencas **/
	private static final String PARAMETER_LICENSE_HOST = "licenseHost";
	/** PARAMETRO o endereço do servidor da licencas **/
	private String licenseHost;
	/** PARAMETRO com a PORTA do servidor da licencas **/
	private static final String PARAMETER_LICENSE_PORT = "licensePort";
	/** PARAMETRO PORTA do servidor da licencas **/
	private String licensePort;
	/** PARAMETRO com o tipo de licença **/
	private static final String PARAMETER_LICENSE_TYPE = "licenseType";
	/** PARAMETRO - tipo de licença **/
	private String licenseType;
	/** PARAMETRO para TIMEOUT da obtencao da licenca **/
	private static final String PARAMETER_LICENSE_TIMEOUT = "licenseTimeOut";
	/** PARAMETRO - Tempo Máximo para processar a requisição em segundos **/
	private int licenseTimeOut;
	/** PARAMETRO definido com a identificação do leito biométrico **/
	private static final String PARAMETER_DEFAULT_SCANNER = "defaultScanner";
	/** PARAMETRO - leitor biométrico **/
	private String defaultScanner;

	/** PARAMETRO - Redirecionar para esta URL em caso de sucesso **/
	private static final String PARAMETER_URL_SUCCESS = "urlsucesso";
	private String urlSuccess;

	/**
	 * PARAMETRO - Identificar a janela que deverá ser chamada (será usada
	 * apenas se urlSuccess estiver definido **/
	private static final String PARAMETER_TARGET_SUCCESS = "alvosucesso";
	/** PARAMETRO - Identificar o ALVO para chamada de urlSuccess **/
	private String targetSuccess;

	/** PARAMETRO para aumentar o tamanho das fontes das mensagens **/
	private static final String PARAMETER_INCREASE_FONT_SIZE_MESSAGES = "increaseFontSizeMessage";
	/** PARAMETRO para aumentar o tamanho das fontes das mensagens **/
	private double increaseFontSizeMessage;

	/** PARAMETRO para aumentar o tamanho das fontes das mãos **/
	private static final String PARAMETER_INCREASE_FONT_SIZE_HANDS = "increaseFontSizeHands";
	/** PARAMETRO para aumentar o tamanho das fontes das mãos **/
	private double increaseFontSizeHands;

	/** PARAMETRO para aumentar o tamanho das fontes do topo **/
	private static final String PARAMETER_INCREASE_FONT_SIZE_TOP = "increaseFontSizeTop";
	/** PARAMETRO para aumentar o tamanho das fontes do topo **/
	private double increaseFontSizeTop;

	/** Parametro com a lista de dedos ignorados **/
	private static final String PARAMETER_FINGERS_EXCEPTIONS = "fingersExceptions";

	/* ******************************* INICIALIZAÇÃO **************************** */
	/** Cor da Barra de Progresso em caso de erro **/
	private static final Color PROGRESSBAR_COLOR_ERROR = Color.RED;
	/** Cor da Barra de Progresso em caso de sucesso **/
	private static final Color PROGRESSBAR_COLOR_SUCCESS = Color.GREEN;
	
	/** Cor default do label que indica as tentativas **/
	private Color defaultColorLabelAttempt;

	/** BORDA vazia de espacamento **/
	private static Border borderEmpty;

	/**
	 * Inner Class usado para controlar o processo de extracao
	 */
	private class ExtractionEnd extends SwingWorker<String, Void> {

		public String doInBackground() {
			log("Interrompendo a captura de novas imagens");
			// Interromper a captura de dados
			for (Scanner scanner : scanners) {
				scanner.stopCapturing();
			}

			System.out
					.printf(">>> Main.ExtractionEnd.doInBackground() Extracting...\n");
			// Extrair o conteudo biometrico
			log("Extraindo o conteúdo biométrico da imagem");
			// Hash que será enviado para validar a impressão
			byte[] template = null;
			// Qualidade da impressao digital
			int qualidade = 0;
			// Numero de Minucias da impressao digital
			int minucias = 0;
			// Indica o status
			boolean extraction = true;
			try {
				progressBar.setValue(2);
				nfRecord = nfExtractor.ExtractFromUnpackedImage(nImage,
						dedoSelected.toPosition(),
						ImpressionType.nfitLiveScanPlain);
				labelImage.setIcon(paintElements(nImage, nfRecord));
				labelImage.repaint();
				labelImage.revalidate();
				qualidade = nfRecord.getQuality();
				minucias = (nfRecord.getMinutias() != null ? nfRecord
						.getMinutias().length : 0);
				// Gerar o HASH da chamada de webservices
				log("Gerando hash para enviar ao Servidor");
				template = nfRecord.save();
			} catch (Exception e) {
				extraction = false;
				if ("image is low quality".equalsIgnoreCase(e.getMessage())) {
					messageFailure("Imagem de Baixa Qualidade");
				} else {
					messageFailure("Não foi possível extrair as informações biométricas");
				}
			}
			System.out
					.printf(">>> Main.ExtractionEnd.doInBackground() SERVER REQUESTING...\n");
			log("Enviando informações ao Servidor");
			progressBar.setValue(3);
			int responseCode = -1;
			String returnMessage = null;
			if (extraction) {
				System.out
						.printf(">>> Main.ExtractionEnd.doInBackground() Start WebServices\n");
				startWebservices();
				System.out
						.printf(">>> Main.ExtractionEnd.doInBackground() Requesting from WebServices\n");
				String result = verificaWS.verificaBiometria(ciretran, cpf,
						tipo, dedoSelected.toInt(), template);
				// Capturar o Codigo Retornado
				int separatorIndex = result.indexOf("-");
				responseCode = Integer.valueOf(result.substring(0, separatorIndex));
				returnMessage = result.substring(separatorIndex + 1, result.length());
				log("Resposta do Servidor Código:%d - %s", responseCode,
						returnMessage);
				System.out
						.printf(">>> Main.ExtractionEnd.doInBackground() Response Code:%d Message:%s\n",
								responseCode, returnMessage);
				// Retorno na barra de Progresso
				progressBar.setValue(4);
				if (responseCode == 0) {
					log("Biometria Aceita");
					messageSuccess("Biometria Aceita");
					redirectTo();
					return null;
				}
			}

			/* ********** ERROR **************** */
			log("Erro durante o processo de Biometria");
			System.out.printf(">>> Main.ExtractionEnd.doInBackground() FAILURE\n");
			if (returnMessage != null) {
				messageFailure(returnMessage);
			}
			attemptNumber++;
			log("Prosseguindo com a tentativa %d de 3", attemptNumber);
			System.out
					.printf(">>> Main.ExtractionEnd.doInBackground() attemptNumber:%d\n",
							attemptNumber);
			if (attemptNumber > 3) {
				attemptNumber = 1;
				// Trocar de Dedo
				JLabel label = selectFinger(dedoSelected);
				label.setIcon(iconFingers[dedoSelected.toInt()][FINGER_USED]);
				fingersAvailable.remove(dedoSelected);
				if (fingersAvailable.size() <= 0) {
					// Esgotou todas as tentativas
					messageFailure("Limite de tentativas Esgotada");
					return null;
				}
				dedoSelected = fingersAvailable.get(0);
			}
			if (fingersAvailable.size() > 0) {
				// Re-iniciar o processo para uma nova imagem.
				labelImage.setIcon(null);
				log("Re-iniciando a captura de imagem");
				for (Scanner scanner : scanners) {
					scanner.startCapturing();
					scanner.setImageScannedCallback(Main.this);
				}
			}
			paintSelectedFinger();
			System.out
					.printf(">>> Main.ExtractionEnd.doInBackground() Return Message:%s\n",
							returnMessage);
			System.out
					.printf(">>> Main.ExtractionEnd.doInBackground() END\n");
			return returnMessage;
		}

		public void done() {
			System.out.printf(">>> Main.ExtractionEnd.done()");
			// Interromper o WebServicesTimeOutWorker
			if (webservicesTimeOutWorker != null) {
				webservicesTimeOutWorker.cancel(true);
			}
			// Recuperar a mensagem de Retorno
			String returnMessage = null;
			try {
				returnMessage = get();
				System.out.printf(">>> Main.ExtractionEnd.done() RESULT:%s",
						returnMessage);
			} catch (Exception e) {
				String errorMessage = e.getMessage();
				System.out
						.printf("### Main.ExtractionEnd.done() EXCEPTION:%s",
								e.getMessage());
				log(true,"Houve um erro durante o processo de extração: Mensagem:%s",
						(errorMessage != null ? errorMessage : "TIME OUT"));
			}
			try {
				// Liberar o objeto NFExtractor
				System.out
						.printf(">>> Main.ExtractionEnd.done() NFExtractor Finalizing\n");
				if (nfExtractor != null) {
					try {
						nfExtractor.finalize();
					} catch (Throwable ex) {
					}
				}
			} catch (Exception e) {
				System.out
						.printf("### Main.ExtractionEnd.done() EXCEPTION:%s\n",
								e.getMessage());
			}
		}
	}

	/**
	 * Inner Class usado para controlar o processo de INICIALIZACAO da classe
	 * Extração. Será usado ExtractionEnd para o procedimento de execução do
	 * processo de Extração.
	 */
	private class ExtractionStart extends SwingWorker<Boolean, Void> {

		public Boolean doInBackground() {
			log("Início da Extração da Imagem");
			System.out
					.printf(">>> Main.extraction.doInBackground() START\n");
			// Iniciar a contagem das atualizacoes do status
			progressBar.setMinimum(0);
			progressBar.setMaximum(4);
			message("Processando Informações");
			try {
				// Tentar iniciar o acesso á Classe de Extração. Tem várias
				// situações que podem impedir essa inicialização, entre elas
				// licença
				nfExtractor = new NFExtractor();
			} catch (Exception e) {
				System.out
						.printf(">>> Main.extraction.doInBackground() Getting a license\n");
				log("Obtendo a licença");
				progressBar.setValue(1);
				// Se der erro pegue uma nova licença
				log("Não foi possível iniciar o objeto de extração. Obtendo nova licença");
				System.out
						.printf(">>> Main.extraction.doInBackground()\n");
				return false;
			}
			return true;
		}

		public void done() {
			System.out.printf(">>> Main.ExtractionStart.done() START\n");
			Boolean result = false;
			try {
				result = get();
				if (result) {
					// Inicializar o Processo de Extracao
					extractionEnd = new ExtractionEnd();
					extractionEnd.execute();
					// Inicializar o TIMEOUT da requisicao
					webservicesTimeOutWorker = new WebServicesTimeOutWorker();
					webservicesTimeOutWorker.execute();
				} else {
					// Obter nova Licenca
					getLicenseWorker = new GetLicenseWorker(
							GetLicenseWorker.MODE_EXTRACTION);
					getLicenseWorker.execute();
					// Inicializar o TIMEOUT da obtencao da licenca
					licenseTimeOutWorker = new LicenseTimeOutWorker();
					licenseTimeOutWorker.execute();
				}
			} catch (Exception e) {
				System.out
						.printf("### Main.ExtractionStart.done() EXCEPTION:%s\n",
								e.getMessage());
			}
			System.out.printf(">>> Main.ExtractionStart.done() END\n");
		}
	}

	/**
	 * Inner Class usado para controlar o processo de TIMEOUT na obtencao da
	 * licenca Será usada junto com GetLicenseWorker
	 */
	private class LicenseTimeOutWorker extends SwingWorker<Void, Void> {

		public Void doInBackground() {
			System.out
					.printf(">>> Main.LicenseTimeOut.doInBackground() START\n");
			try {
				System.out
						.printf(">>> Main.LicenseTimeOut.doInBackground() Waiting for %d seconds before killing GetLicenseWorker\n",
								licenseTimeOut);
				// Esperar a quantidade de pedido em segundos e depois
				// interrompe a execução
				getLicenseWorker.get(licenseTimeOut, TimeUnit.SECONDS);
				getLicenseWorker.cancel(true);
			} catch (Exception e) {
				System.out
						.printf("### Main.LicenseTimeOut.doInBackground() EXCEPTION:%s\n",
								e.getMessage());
			}
			System.out.printf(">>> Main.LicenseTimeOut.doInBackground() END\n");
			return null;
		}

		public void done() {
			System.out.printf(">>> Main.LicenseTimeOut.done() START\n");
			// Interromper a thread do GetLicenseWorker
			if (getLicenseWorker != null) {
				getLicenseWorker.cancel(true);
			}
			System.out
					.printf(">>> Main.LicenseTimeOut.done() END\n");
		}
	}

	/** Inner Class para obter a licenca **/
	private class GetLicenseWorker extends SwingWorker<Boolean, Void> {
		// Se o processo fôr iniciar o leitor ou inicializar o progressBarStartUp
		public static final int MODE_SCANNER = 0;
		// Se o processo fôr efetuar a extração de uma imagem
		public static final int MODE_EXTRACTION = 1;

		/** Para determinar o modo de operação: 0=Scanner, 1=Extração **/
		private int mode;

		public GetLicenseWorker(int mode) {
			this.mode = mode;
		}

		/** Tentar obter a licença **/
		protected Boolean doInBackground() {
			System.out.printf(">>> GetLicenseWorker.doInBackground() START\n");
			progressBarStartUp.setValue(2);
			progressBarStartUp.setString("Obtendo a Licença...");
			boolean hasLicense = false;
			for (int i = 0; i < licensingAttempts; i++) {
				long start = System.currentTimeMillis();
				if ((hasLicense = NLicensing.licenseObtain(licenseHost,licensePort, licenseType)) == true) {
					System.out
							.printf(">>> GetLicenseWorker.doInBackground() Got a license after %d ms\n",
									(System.currentTimeMillis() - start));
					break;
				} else {
					System.out
							.printf("### GetLicenseWorker.doInBackground() UNABLE TO GET A LICENSE Attempt #%d/%d after %d ms\n",
									(i + 1),
									licensingAttempts,
									(System.currentTimeMillis() - start));
					// Tentar novamente após 4 segundos
					System.out
							.printf(">>> GetLicenseWorker.doInBackground() Retrying to get a license #%d/%d after %d seconds\n",
									(i + 1), licensingAttempts, 4);
				}
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					// AVOID ERROR
				}
			}

			if (hasLicense == false) {
				System.out
						.printf("### GetLicenseWorker.doInBackground() UNABLE TO OBTAIN A LICENSE AFTER %d ATTEMPTS\n",
								licensingAttempts);
				return false;
			}
			System.out.printf(">>> GetLicenseWorker.doInBackground() END\n");
			return true;
		}

		public void done() {
			// Ao finalizar a obtencao da licenca, cancelar a thread de timeout
			// para o processamento da licenca (licenseTimeOutWorker)
			if (licenseTimeOutWorker != null) {
				licenseTimeOutWorker.cancel(true);
			}
			Boolean result = true;
			try {
				result = get();
				if (result == true && mode == MODE_SCANNER) {
					licensingErrorAttempt = 3;
					new StartScanner().execute();
				} else if (result == true && mode == MODE_EXTRACTION) {
					licensingErrorAttempt = 3;
					// Inicializar a extracao e restaurar exibicao normal
					extractionStart = new ExtractionStart();
					extractionStart.execute();
				} else {
					log(true,"Houve um erro ao tentar obter a licenca do Servidor");
				}
				System.out.printf(
						">>> GetLicenseWorker.done() RESULT:%s",
						result.toString());
			} catch (Exception e) {
				licensingErrorAttempt--;
				if (licensingErrorAttempt >= 0) {
					System.out
							.printf("### GetLicenseWorker.done() EXCEPTION:%s",
									e.getMessage());
					System.out
							.printf("### GetLicenseWorker.done() Retrying to get a License. Attempt %d",
									licensingErrorAttempt);
					// Reiniciar o processamento da licenca no modo
					// MODE_SCANNER
					getLicenseWorker = new GetLicenseWorker(MODE_SCANNER);
					getLicenseWorker.execute();
					licenseTimeOutWorker = new LicenseTimeOutWorker();
					licenseTimeOutWorker.execute();
				} else {
					log(true,"Houve um erro FATAL ao tentar obter a licença do Servidor. Mensagem:%s",e.getMessage());
				}
			}
		}
	}

	/** Processo para Iniciar Manipular a máquina **/
	private class StartScanner extends SwingWorker<Boolean, Void> {
		
		protected Boolean doInBackground() {
			/* Inicializar a manipulacao das funcionalidades do Scanner */
			progressBarStartUp.setValue(3);
			progressBarStartUp
					.setString("Acessando Leitor de Biometria...");
			try {
				scannerManager = new ScannerMan();
				scannerManager.initialize();
				System.out
						.printf(">>> Main.StartScanner.doInBackground() Getting Scanners Info\n");
				// Obter um array de todos os Scanners conectados e disponiveis
				scanners = scannerManager.getScanners();
				System.out.printf(">>> Main.StartScanner.doInBackground() DONE\n");
				if (scanners == null || scanners.length == 0) {
					log(true,"Não foi encontrado nenhum Leitor Biométrico instalado no seu Computador");
					System.out
							.printf("### Main.StartScanner.doInBackground() NO SCANNERS DETECTED\n");
					return false;
				}
				System.out
						.printf(">>> Main.StartScanner.doInBackground() Found %d Scanners \n",
								scanners.length);

				// Para cada scanner encontrado faca
				for (Scanner scanner : scanners) {
					System.out
							.printf(">>> Main.StartScanner.doInBackground() FOUND Scanner:%s \n",
									scanner.getID());
					// Atribuir parametros default
					scanner.setImageScannedCallback(Main.this);
					// Fazer a leitura da Biometria
					scanner.startCapturing();
				}
				System.out
						.printf(">>> Main.StartScanner.doInBackground() End of Scanners Validation\n");
			} catch (ScanManException e) {
				System.out
						.printf("### Main.StartScanner.doInBackground() SCAN MAN EXCEPTION:%s\n",
								e.getMessage());
				log(true,"Houve um problema na inicialização das funções do Leitor Biométrico. MENSAGEM:%s",
						e.getMessage());
				return false;
			}
			
			progressBarStartUp.setValue(4);
			progressBarStartUp.setString("Iniciando Extrator");
			try {
				nfExtractor = new NFExtractor();
			} catch (Exception e) {
				System.out
						.printf("### Main.GetLicenseWorker.doInBackground() Problems to instance NFExtractor\n");
				System.out
						.printf("### Main.GetLicenseWorker.doInBackground() EXCEPTION %s\n",
								e.getMessage());
				log(true,"Houve um problema na inicialização das funções do Extrator Biométrico. MENSAGEM:%s",
						e.getMessage());
				return false;
			}
			selectExceptions();
			paintSelectedFinger();
			progressBarStartUp.setValue(5);
			return true;
		}

		public void done() {
			System.out.printf(">>> Main.StartScanner.done()\n");
			// Exibir o primeiro screen
			boolean result = false;
			try {
				result = get();
				if (result == true) {
					// Finalizando com sucesso, pronto para ler as digitais
					mainLayout.show(mainPanel,PANEL_OPERATION);
				}
			} catch (ExecutionException e) {
				System.out.printf("### Main.StartScanner.done() EXECUTION EXCEPTION:%s\n", e.getMessage());
			} catch (InterruptedException e) {
				System.out.printf("### Main.StartScanner.done() INTERRUPTED EXCEPTION:%s\n", e.getMessage());
			}
		}
	}

	/**
	 * Inner Class para auxiliar na inicializacao da classe
	 */
	private class StartUp extends SwingWorker<Boolean, Void> {

		public Boolean doInBackground() {
			System.out.printf(">>> Main.startUp.doInBackground()\n");
			// Verificar se a maquina A Máquina é de 64 Bits, não dá SUPORTE ELA
			if (NeuroDriver.is64bits()) {
				log(true,"Sistema operacional não compatível. (Versão %d bits)", 64);
				return false;
			}
			progressBarStartUp.setMinimum(1);
			progressBarStartUp.setMaximum(5);
			progressBarStartUp.setValue(1);
			if (install == false) {
				// Apenas carregar os Drivers
				progressBarStartUp.setString("Carregando Drivers...");
				neuroDriver.loadAll();
			}
			System.out.printf(">>> Main.startUp.doInBackground() END\n");
			return true;
		}

		public void done() {
			System.out.printf(">>> Main.startUp.doInBackground() START\n");
			// Obter a Licenca
			try {
				Boolean result = get();
				if (result) {
					// Inicializar o processamento da licenca
					getLicenseWorker = new GetLicenseWorker(
							GetLicenseWorker.MODE_SCANNER);
					getLicenseWorker.execute();
					// Iniciar o processo de TIMEOUT da licenca
					licenseTimeOutWorker = new LicenseTimeOutWorker();
					licenseTimeOutWorker.execute();
				}
			} catch (Exception e) {
				System.out
						.printf("### Main.startUp().done() EXCEPTION:%s\n",
								e.getMessage());
			}
			System.out.printf(">>> Main.startUp.doInBackground() END\n");
		}
	}

	/** Inner Class para auxiliar no TIMEOUT das requisicoes de WebServices **/
	private class WebServicesTimeOutWorker extends SwingWorker<Void, Void> {

		public Void doInBackground() {
			System.out
					.printf(">>> Main.WebServicesTimeOutWorker.doInBackground() START\n");
			try {
				System.out
						.printf(">>> Main.WebServicesTimeOutWorker.doInBackground() Waiting for %d seconds before killing Extraction\n",
								webservicesTimeOut);
				// Esperar a quantidade de tempo e depois finaliza a thread de
				// WebServices
				extractionEnd.get(webservicesTimeOut, TimeUnit.SECONDS);
				extractionEnd.cancel(true);
			} catch (Exception e) {
				System.out
						.printf("### Main.WebServicesTimeOutWorker.doInBackground() EXCEPTION:%s\n",
								e.getMessage());
			}
			System.out
					.printf(">>> Main.WebServicesTimeOutWorker.doInBackground() END\n");
			return null;
		}

		public void done() {
			System.out.printf(">>> Main.WebServicesTimeOutWorker.done() START\n");
			if (extractionEnd != null) {
				extractionEnd.cancel(true);
			}
			System.out.printf(">>> Main.WebServicesTimeOutWorker.done() END\n");
		}
	}

	 //********************** FIM - INICIALIZAÇÃO *************************

	/** Algoritmo de criptorgrafia usado **/
	private static final String ENCRYPTION_ALGORITHM = "AES";

	/** Tamanho da chave usada na cripotgrafia em bits **/
	private static final int ENCRYPTION_SIZE = 128;

	/** Chave usada na cripotgrafia **/
	private static final String ENCRYPTION_KEY = "REPLACE_WITH_BASE64_AES_KEY";

	private Cipher cipher;

	/** Objeto Scanner **/
	private ScannerMan scannerManager;

	/** Array de scanners **/
	private Scanner[] scanners;

	/** Classe de extração **/
	private NFExtractor nfExtractor;

	/** Objeto Imagem **/
	private NImage nImage;

	/** Objeto gerado pela extracao **/
	private NFRecord nfRecord;

	/** Dedo em foco **/
	private Dedo dedoSelected;

	/** Lista de dedos disponíveis **/
	private ArrayList<Dedo> fingersAvailable;

	/** Tentativa atual **/
	private int attemptNumber;

	/** Classe de verificacao WebServices **/
	private VerificaWS verificaWS;

	/** Classe de Processo para obter a licenca **/
	private GetLicenseWorker getLicenseWorker;

	/** Classe de Processo para efetuar o Timeout do processo de pegar licenca e desligar thread **/
	private LicenseTimeOutWorker licenseTimeOutWorker;

	/** Indicar a quantidade de Tentativas de obter a LICENCA **/
	private static int licensingErrorAttempt = 3;

	// Manipulação da Saida
	private JButton buttonDebug;

	private JPanel panelStartUp;

	private JLabel labelStartUp;

	private JProgressBar progressBarStartUp;

	private JPanel panelOperation;

	private JLabel labelName;

	private JLabel labelCPF;

	private JLabel labelLeftDescription1;

	private JLabel labelLeftDescription2;

	private JLabel labelLeftFinger;

	/** Constante para representar a situacao de uso **/
	public static final int FINGER_NORMAL = 0;

	/** Constante para representar a situacao de uso **/
	public static final int FINGER_SELECTED = 1;

	/** Constante para representar a situacao de uso **/
	public static final int FINGER_USED = 2;

	/**
	 * Constante para representar a situacao que o dedo não será levado em
	 * consideracao
	 */
	public static final int FINGER_INVALID = 3;

	/**
	 * Array que representa o dedo e o estado corrente de uso do dedo
	 **/
	private Icon[][] iconFingers = new Icon[10][4];

	/**
	 * Icone que representa o dedo Polegar da mão ESQUERDA;
	 **/
	private JLabel labelLeftThumb;

	/**
	 * Icone que representa o dedo Indicador da mão ESQUERDA;
	 **/
	private JLabel labelLeftIndex;

	/**
	 * Icone que representa o dedo do Meio da mão ESQUERDA;
	 **/
	private JLabel labelLeftMiddle;

	/** Icone que representa o dedo Anelar da mão ESQUERDA **/
	private JLabel labelLeftRing;

	/** Icone que representa o dedo Minimo da mão ESQUERDA **/
	private JLabel labelLeftLittle;

	/**
	 * Icone que representa o dedo Polegar da mão DIREITA;
	 **/
	private JLabel labelRightThumb;

	/**
	 * Icone que representa o dedo Indicador da mão DIREITA;
	 **/
	private JLabel labelRightIndex;

	/**
	 * Icone que representa o dedo do Meio da mão DIREITA;
	 **/
	private JLabel labelRightMiddle;

	/** Icone que representa o dedo Anelar da mão DIREITA **/
	private JLabel labelRightRing;

	/** Icone que representa o dedo Minimo da mão DIREITA **/
	private JLabel labelRightLittle;

	/**
	 * Imagem representando o dedo pressionado no aparelho
	 **/
	private JLabel labelImage;

	private JLabel labelRightDescription1;
	private JLabel labelRightDescription2;
	private JLabel labelRightFinger;

	private JLabel label1Try;
	private JLabel label2Try;
	private JLabel label3Try;

	/** A Barra de Progresso mostrada no rodape **/
	private JProgressBar progressBar;

	/**
	 * Dimensao sugerida para a Barra de Progresso
	 */
	private static final Dimension PROGRESSBAR_PREFERRED_SIZE = new Dimension(
			30, 40);

	private JButton buttonLog;

	// Botao de AJUDA
	private JButton buttonHelp;

	// LOG **/
	private JPanel panelLog;

	// AREA de texto para LOG **/
	private JTextArea areaLog;

	// ScrollPane da Área de LOG
	private JScrollPane scrollPaneLog;
	// Botao de Retorno
	private JButton buttonLogBack;

	/** Formato da hora no Log **/
	private static final SimpleDateFormat LOG_TIMEFORMAT = new SimpleDateFormat(
			"HH:mm");

	
	// ######################### INSTALLATION #########################

	/** Indica que está sendo feito a Instalação **/
	private boolean install = false;

	/** Objeto classe Utilitária Neurotechnology **/
	private NeuroDriver neuroDriver;

	/** Objeto classe Utilitária Driver Scanner **/
	private ScannerDriver scannerDriver;

	private JPanel mainPanel;
	private RXCardLayout mainLayout;

	private static final String PANEL_START_UP = "panelStartUp";
	private static final String PANEL_OPERATION = "panelOperation";
	private static final String PANEL_LOG = "panelLog";
	private static final String PANEL_NEW_INSTALL = "panelNewInstall";
	private static final String PANEL_SELECT_SCANNERS = "panelSelectScanners";
	private static final String PANEL_CONFIRMATION = "panelConfirmation";
	private static final String PANEL_INSTALL_PROCESS = "panelInstallProcess";

	private JPanel panelImages;
	private JPanel panelLeftHandDetails;
	private JPanel panelRightHandDetails;

	private JPanel panelNewInstall;
	private JLabel labelNewInstallDetected;
	private JTextArea areaIntroduction;

	private JPanel panelSelectScanners;
	private JLabel labelPickScanner1;
	private JLabel labelPickScanner2;
	private JLabel labelPickScanner3;
	private JList listScanners;
	private JScrollPane scrollPaneScanners;

	// Botao Proximo da Nova Instalacao
	private JButton buttonNextNewInstall;

	// Butao Proximo da Seleção de Scanners
	private JButton buttonNextScanners;

	// Botao Volta da Seleção de Scaners
	private JButton buttonPreviousScanners;

	// Botao Volta no Metodo de Confirmacao
	private JButton buttonPreviousConfirmation;

	// Botao para realizarar confirmacao no metodo de confirmação
	private JButton buttonConfirm;

	private JPanel panelConfirmation;
	private JLabel labelConfirmation;
	private JLabel labelScannerSelected;
	private JLabel labelProceed1;
	private JLabel labelProceed2;

	private JPanel panelInstallProcess;
	private JTextArea areaStatus;
	private JProgressBar progressBarInstall;

	private JPanel panelAttempts;

	@Override
	public void init() {
		try {
			// Inicializar Componentes principais
			initComponents();
			// Inicializar o Main Layout
			bootstrapScreen();
			// Esperar pela finalização da incialização
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (checkUp() == false) {
						// Chamar o metodo de instalação e aguarde
						initiateInstallProcedure();
					} else {
						// Chamar o metodo de inicialização
						new StartUp().execute();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.printf("### Main.init() EXCEPTION:\n", e.getMessage());
		}
	}

	/**
	 * Finalizar processamento biométrico
	 */
	private void close() {
		// Liberar a licença
		try {
			System.out
					.printf(">>> Main.close() Releasing the license\n");
			NLicensing.licenseRelease(licenseType);
			
			System.out
					.printf(">>> Main.close() Unitializing Scanner Manager\n");
			if (scannerManager != null) {
				scannerManager.finalize();
				scannerManager = null;
			}

			System.out
					.printf(">>> Main.close() Finalizing NImage\n");
			// Liberar a IMAGEM
			if (nImage != null) {
				nImage.finalize();
				nImage = null;
			}

			System.out
					.printf(">>> Main.close() Stop Capturing Scanners\n");
			// Interromper a captura
			if (scanners != null) {
				for (Scanner scanner : scanners) {
					if (scanner.isCapturing()) {
						scanner.stopCapturing();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.out.printf(">>> Main.close() Deleting LOG files from Desktop\n");
		StringBuilder dir = new StringBuilder();
		dir.append(System.getProperty("user.home"));
		dir.append(System.getProperty("file.separator"));
		dir.append("Desktop");
		dir.append(System.getProperty("file.separator"));
		System.out
				.printf(">>> Main.close() Desktop:%s\n", dir.toString());
		File[] files = new File(dir.toString()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith("hs_err_pid") && file.getName().endsWith(".log")) {
					try {
						file.delete();
					} catch (Exception ex) {
						// AVOID ERROR
					}
				}
			}
		}
	}

	public void stop() {
		System.out
				.printf(">>> Main.stop()\n");
		// Finalizar processamento biométrico
		this.close();
	}

	public void destroy() {
		System.out
				.printf(">>> Main.destroy()\n");
		// Finalizar processamento biométrico
		this.close();
	}

	/** Redirecionar para outra janela ou pagina **/
	private void redirectTo() {
		if (urlSuccess != null && urlSuccess.length() > 2) {
			try {
				if (targetSuccess == null) {
					getAppletContext().showDocument(new URL(urlSuccess));
				} else {
					getAppletContext().showDocument(new URL(urlSuccess),
							targetSuccess);
				}
			} catch (MalformedURLException e) {
				System.out
						.printf("### Main.redirectTo() MALFORMED URL EXCEPTION:%s\n",
								e.getMessage());
			}

		}
	}

	/** Atualizar os dedos que serão levados em consideração **/
	private void selectExceptions() {
		if (fingersAvailable.size() == 10) {
			return;
		}
		JLabel label;
		for (Dedo dedo : Dedo.values()) {
			if (fingersAvailable.contains(dedo) == false) {
				label = selectFinger(dedo);
				label.setIcon(iconFingers[dedo.toInt()][FINGER_INVALID]);
			}
		}
	}

	/** Atualizar a Barra de Progresso com o dedo selecionado **/
	private void paintSelectedFinger() {
		// Selecionar o dedo a ser capturado
		JLabel label = selectFinger(dedoSelected);
		label.setIcon(iconFingers[dedoSelected.toInt()][FINGER_SELECTED]);

		// Mostrar o texto na Mão Direita/Esquerda informando o dedo
		labelLeftFinger.setText("");
		labelRightFinger.setText("");
		if (dedoSelected.toString().contains("Direito")) {
			labelRightFinger.setText(dedoSelected.toCurta());
		} else if (dedoSelected.toString().contains("Esquerdo")) {
			labelLeftFinger.setText(dedoSelected.toCurta());
		}

		// Indicar o nome do Dedo que será usado na leitura
		StringBuilder message = new StringBuilder();
		message.append("Pouse o dedo ");
		message.append(dedoSelected.toString());
		message.append(" no Leitor Biométrico");
		progressBar.setValue(0);
		progressBar.setString(message.toString());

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
		}
	}

	/**
	 * Verificar que as bibliotecas necessárias estão instaladas e configuradas
	 * corretamente
	 */
	private boolean checkUp() {
		// Verificar se todos os Drivers Sistemas Biométricos da Neurotechnology
		// estão instalados
		if (neuroDriver.checkAll() == false) {
			return false;
		}

		System.out
				.printf(">>> Main.checkUp() neuroDriver.checkAll():%b scannerDriver.checkAll():%b\n",
						neuroDriver.checkAll(), scannerDriver.checkAll());
		// Verificar se os drivers do leitor estão instalados corretamente
		if (scannerDriver.checkAll() == false) {
			return false;
		}
		return true;
	}

	/*************************** INICIALIZACÃO *******************************************************/

	/** Método projetado para inicializar vários atributos necessárias **/
	private void initComponents() {
		/* ************** PARÂMETROS ******************** */
		try {
			cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			webservicesURL = decrypt(
					getParameter(PARAMETER_WEBSERVICES_URL),
					ENCRYPTION_KEY);
			webservicesURI = decrypt(
					getParameter(PARAMETER_WEBSERVICES_URI),
					ENCRYPTION_KEY);
			webservicesLocalPart = decrypt(
					getParameter(PARAMETER_WEBSERVICES_LOCALPART),
					ENCRYPTION_KEY);
			webservicesTimeOut = Integer.parseInt(decrypt(
					getParameter(PARAMETER_WEBSERVICE_TIMEOUT),
					ENCRYPTION_KEY));
			librariesServer = decrypt(
					getParameter(PARAMETER_LIBRARIES_SERVER),
					ENCRYPTION_KEY);
			licenseHost = decrypt(
					getParameter(PARAMETER_LICENSE_HOST), ENCRYPTION_KEY);
			licensePort = decrypt(
					getParameter(PARAMETER_LICENSE_PORT), ENCRYPTION_KEY);
			licenseType = decrypt(
					getParameter(PARAMETER_LICENSE_TYPE), ENCRYPTION_KEY);
			licenseTimeOut = Integer.parseInt(decrypt(
					getParameter(PARAMETER_LICENSE_TIMEOUT),
					ENCRYPTION_KEY));
		} catch (Exception e) {
			System.out
					.printf("### initComponents UNABLE TO PERFORM DECRYPTION OPERATIONS:%s\n",
							e.getMessage());
		}
		username = getParameter(PARAMETER_USERNAME);
		cpf = getParameter(PARAMETER_CPF);
		ciretran = Integer.parseInt(getParameter(PARAMETER_CIRETRAN));
		tipo = getParameter(PARAMETER_TIPO);
		licensingAttempts = Integer
				.parseInt(getParameter(PARAMETER_LICENSING_ATTEMPTS));
		defaultScanner = getParameter(PARAMETER_DEFAULT_SCANNER);
		urlSuccess = getParameter(PARAMETER_URL_SUCCESS);
		targetSuccess = getParameter(PARAMETER_TARGET_SUCCESS);
		
		String temp = getParameter(PARAMETER_INCREASE_FONT_SIZE_MESSAGES);
		increaseFontSizeMessage = Double.parseDouble(temp != null ? temp : "1.0");
		temp = getParameter(PARAMETER_INCREASE_FONT_SIZE_HANDS);
		increaseFontSizeHands = Double.parseDouble(temp != null ? temp : "1.0");
		temp = getParameter(PARAMETER_INCREASE_FONT_SIZE_TOP);
		increaseFontSizeTop = Double.parseDouble(temp != null ? temp : "1.0");
		
		temp = getParameter(PARAMETER_FINGERS_EXCEPTIONS);
		Collection<Integer> exceptionFingerIds = new ArrayList<Integer>();
		if (temp != null) {
			StringTokenizer token = new StringTokenizer(temp, ",");
			while (token.hasMoreTokens()) {
				exceptionFingerIds.add(new Integer(token.nextToken().trim()));
			}
		}
		// Inicializar o array de dedos disponíveis para uso
		fingersAvailable = new ArrayList<Dedo>(10);
		for (Dedo dedo : Dedo.values()) {
			if (exceptionFingerIds.contains(new Integer(dedo.toInt())) == false) {
				fingersAvailable.add(dedo);
			}
		}
		try {
			// Definir o Look&Feel do sistema
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		neuroDriver = new NeuroDriver();
		scannerDriver = new ScannerDriver(defaultScanner);
		// Inicializar variaveis estaticas
		borderEmpty = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		// Embaralhar os dedos para o proximo a ser usado eh aleatorio
		Collections.shuffle(fingersAvailable);
		dedoSelected = fingersAvailable.get(0);
		attemptNumber = 1;
	}

	private String decrypt(String content, String key)
			throws InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64
				.decodeBase64(key.getBytes()), ENCRYPTION_ALGORITHM));
		return new String(cipher.doFinal(Base64.decodeBase64(content
				.getBytes())));
	}

	private JLabel getWaitIcon() {
		String imageName = "/com/selnelix/res/loading.gif";
		return new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(this.getClass().getResource(imageName))));
	}

	/** Tratar Intercepção do Dedo **/
	public void imageScannedCallback(NImage nImage) {
		System.out.printf(">>> Main.imageScannedCallback()\n");
		this.nImage = nImage;
		// Inicializar o processamento de extração (esse comando pode demorar
		// alguns segundos)
		extractionStart = new ExtractionStart();
		extractionStart.execute();
	}

	/** Método necessário da interface ImageScanned **/
	public void setCurrScanner(String currentScanner) {
	}

	// Worker para iniciar o Timeout da extracao/webservice
	private WebServicesTimeOutWorker webservicesTimeOutWorker = null;
	// Apenas inicializa o processo de extracao
	private ExtractionStart extractionStart = null;
	// Worker para realizar a extracao e interagir com WebService
	private ExtractionEnd extractionEnd;

	// Informar que o Sucesso da leitura da BIOMETRIA
	public void messageSuccess(String message) {
		progressBar.setForeground(PROGRESSBAR_COLOR_SUCCESS);
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setString(message);
	}

	/** Informar um problema durante a leitura da BIOMETRIA **/
	private void messageFailure(String message) {
		progressBar.setForeground(PROGRESSBAR_COLOR_ERROR);
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setString(message);
		try {
			// Aguarde 3 SEGUNDOS (Para o usuario ver o erro)
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// AVOID ERROR
		}
	}

	/** Informar uma mensagem qualquer durante o processamento **/
	private void message(String message) {
		// Voltar as configuracoes default do ProgressBar
		progressBar.setForeground(defaultColorProgressbar);
		progressBar.setValue(progressBar.getMinimum());
		progressBar.setString(message);
	}

	
	/* ************************* BEGIN MAIN INIT ****************************************** */

	private void bootstrapScreen() {
		System.out
				.printf(">>> Main.mainInit()\n");
		initMainComponents();
		// MainPanel
		buildPanelStartUp();
		mainPanel.add(panelStartUp, PANEL_START_UP);
		// MainPanel
		buildPanelOperation();
		mainPanel.add(panelOperation, PANEL_OPERATION);
		// MainPanel
		buildPanelLog();
		mainPanel.add(panelLog, PANEL_LOG);
		// Definir o painel principal como o painel exibível
		if (getContentPane() != mainPanel) {
			setContentPane(mainPanel);
		}
		// Mostrar a tela inicial
		mainLayout.show(mainPanel, PANEL_START_UP);
	}

	/** Cor default do progresbar **/
	private Color defaultColorProgressbar;

	/** Inicializar os componentes principais **/
	private void initMainComponents() {
		System.out
				.printf(">>> Main.initMainComponents() START\n");
		labelStartUp = getWaitIcon();
		progressBarStartUp = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBarStartUp.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBarStartUp.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBarStartUp.setStringPainted(true);

		// APLICACAO MAIN VARIAVEIS GERAIS
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Border borderEtched = BorderFactory.createEtchedBorder();
		Border borderLowered = BorderFactory.createLoweredBevelBorder();
		// Carregar o icones das imagens DOS DEDOS
		int index = 0;
		// Carregar a representacao dos dedos
		System.out
				.printf(">>> Main.initMainComponents() Loading finger images....\n");

		for (Dedo dedo : Dedo.values()) {
			iconFingers[index][FINGER_NORMAL] = new ImageIcon(toolkit
					.getImage(this.getClass().getResource(dedo.toImagem())));
			iconFingers[index][FINGER_SELECTED] = new ImageIcon(toolkit
					.getImage(this.getClass().getResource(
							getFile(dedo.toImagem(), "_verde"))));
			iconFingers[index][FINGER_USED] = new ImageIcon(toolkit.getImage(this
					.getClass().getResource(
							getFile(dedo.toImagem(), "_vermelho"))));
			iconFingers[index][FINGER_INVALID] = new ImageIcon(toolkit
					.getImage(this.getClass().getResource(
							getFile(dedo.toImagem(), "_amarelo"))));
			index++;
		}
		System.out
				.printf(">>> Main.initMainComponents() DONE\n");
		// [0] PAINEL NORTH
		labelName = new JLabel(username != null ? username : "NULL",
				SwingConstants.LEFT);
		increaseFontSize(labelName, increaseFontSizeTop);
		labelName.setBorder(BorderFactory.createTitledBorder(borderEtched,
				"Nome"));
		labelCPF = new JLabel(cpf != null ? formatCPF(cpf) : "NULL",
				SwingConstants.CENTER);
		increaseFontSize(labelCPF, increaseFontSizeTop);
		labelCPF.setBorder(BorderFactory.createTitledBorder(borderEtched,
				"CPF", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

		// [0] PAINEL CENTER
		// [0][0] IMAGES
		labelLeftFinger = new JLabel("", SwingConstants.CENTER);
		increaseFontSize(labelLeftFinger, increaseFontSizeHands);

		labelLeftThumb = new JLabel(
				iconFingers[Dedo.ESQUERDO_POLEGAR.toInt()][FINGER_NORMAL]);
		labelLeftIndex = new JLabel(
				iconFingers[Dedo.ESQUERDO_INDICADOR.toInt()][FINGER_NORMAL]);
		labelLeftMiddle = new JLabel(
				iconFingers[Dedo.ESQUERDO_MEDIO.toInt()][FINGER_NORMAL]);
		labelLeftRing = new JLabel(
				iconFingers[Dedo.ESQUERDO_ANELAR.toInt()][FINGER_NORMAL]);
		labelLeftLittle = new JLabel(
				iconFingers[Dedo.ESQUERDO_MINIMO.toInt()][FINGER_NORMAL]);

		labelRightThumb = new JLabel(
				iconFingers[Dedo.DIREITO_POLEGAR.toInt()][FINGER_NORMAL]);
		labelRightIndex = new JLabel(
				iconFingers[Dedo.DIREITO_INDICADOR.toInt()][FINGER_NORMAL]);
		labelRightMiddle = new JLabel(
				iconFingers[Dedo.DIREITO_MEDIO.toInt()][FINGER_NORMAL]);
		labelRightRing = new JLabel(
				iconFingers[Dedo.DIREITO_ANELAR.toInt()][FINGER_NORMAL]);
		labelRightLittle = new JLabel(
				iconFingers[Dedo.DIREITO_MINIMO.toInt()][FINGER_NORMAL]);


		labelLeftDescription1 = new JLabel("Mão",
				SwingConstants.CENTER);
		increaseFontSize(labelLeftDescription1, increaseFontSizeHands);
		labelLeftDescription2 = new JLabel("Esquerda",
				SwingConstants.CENTER);
		increaseFontSize(labelLeftDescription2, increaseFontSizeHands);

		// [0][1] LABEL IMAGE
		labelImage = new JLabel();
		labelImage.setBorder(borderLowered);

		labelRightFinger = new JLabel("", SwingConstants.CENTER);
		increaseFontSize(labelRightFinger, increaseFontSizeHands);
		labelRightDescription1 = new JLabel("Mão",
				SwingConstants.CENTER);
		increaseFontSize(labelRightDescription1, increaseFontSizeHands);

		labelRightDescription2 = new JLabel("Direita",
				SwingConstants.CENTER);
		increaseFontSize(labelRightDescription2, increaseFontSizeHands);

		label1Try = new JLabel("  1  ", SwingConstants.CENTER);
		label1Try.setBorder(borderLowered);
		label1Try.setOpaque(true);
		label2Try = new JLabel("  2  ", SwingConstants.CENTER);
		label2Try.setBorder(borderLowered);
		label2Try.setOpaque(true);
		label3Try = new JLabel("  3  ", SwingConstants.CENTER);
		label3Try.setBorder(borderLowered);
		label3Try.setOpaque(true);
		
		defaultColorLabelAttempt = label1Try.getBackground();
		
		// [0] PAINEL SOUTH
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBar.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBar.setStringPainted(true);
		defaultColorProgressbar = progressBar.getForeground();
		increaseFontSize(progressBar, increaseFontSizeMessage);
		// MAIN COMPONENTES SAIDA
		if (mainLayout == null) {
			mainLayout = new RXCardLayout();
		}
		if (mainPanel == null) {
			mainPanel = new JPanel(mainLayout);
		}
		buttonDebug = new JButton("Debug");
		buttonDebug.addActionListener(this);
		buttonLog = new JButton("Log");
		buttonLog.addActionListener(this);
		buttonHelp = new JButton("Ajuda");
		buttonHelp.addActionListener(this);
		areaLog = new JTextArea();
		areaLog.setLineWrap(true);
		areaLog.setWrapStyleWord(true);
		areaLog.setEditable(false);
		scrollPaneLog = new JScrollPane(areaLog,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Manter a barra de rolagem sempre no final
		scrollPaneLog.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						e.getAdjustable().setValue(e.getAdjustable().getMaximum());
					}
				});
		buttonLogBack = new JButton("Voltar");
		buttonLogBack.addActionListener(this);
		buttonLogBack.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					mainLayout.show(mainPanel, PANEL_OPERATION);
				}
			}
		});
		System.out
				.printf(">>> Main.initMainComponents() END\n");
	}

	private String getFile(String name, String postfix) {
		return name.substring(0, name.lastIndexOf('.')).concat(postfix)
				.concat(".png");
	}

	/** Aumentar o Tamanho da Fonte **/
	private void increaseFontSize(JComponent component, double value) {
		Font currentFont = component.getFont();
		int newSize = (int) (currentFont.getSize() * (1 + value));
		component.setFont(new Font(currentFont.getName(), Font.BOLD, newSize));
	}

	/* ************ MAIN START UP ***************** */
	private void buildPanelStartUp() {
		GridBagLayout layout = new GridBagLayout();
		panelStartUp = new JPanel(layout);
		GridBagConstraints gc = new GridBagConstraints();
		// 1st Coluna
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		layout.setConstraints(labelStartUp, gc);
		panelStartUp.add(labelStartUp);
		// 2nd Coluna
		gc.gridy++;
		gc.anchor = GridBagConstraints.SOUTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		layout.setConstraints(progressBarStartUp, gc);
		panelStartUp.add(progressBarStartUp);
	}

	private void buildPanelOperation() {
		/* ********* MAIN OPERATION LAYOUT ****************************** */
		System.out
				.printf(">>> Main.buildOperation() START\n");
		GridBagLayout layout = new GridBagLayout();
		panelOperation = new JPanel(layout);
		panelOperation.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		GridBagConstraints gc = new GridBagConstraints();
		// 1st Linha
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		{
			GridBagLayout layoutNorth = new GridBagLayout();
			JPanel panelNorth = new JPanel(layoutNorth);
			GridBagConstraints gcN = new GridBagConstraints();
			gcN.gridx = 0;
			gcN.gridy = 0;
			gcN.gridwidth = 1;
			gcN.gridheight = 1;
			gcN.anchor = GridBagConstraints.NORTHWEST;
			gcN.fill = GridBagConstraints.HORIZONTAL;
			gcN.weightx = 0.8;
			gcN.weighty = 0.0;
			layoutNorth.setConstraints(labelName, gcN);
			panelNorth.add(labelName);
			gcN.gridx++;
			gcN.anchor = GridBagConstraints.NORTHEAST;
			gcN.weightx = 0.2;
			gcN.weighty = 0.0;
			layoutNorth.setConstraints(labelCPF, gcN);
			panelNorth.add(labelCPF);
			// Finalizar a inclusao do PAINEL NORTH
			layout.setConstraints(panelNorth, gc);
			panelOperation.add(panelNorth);
		}
		// 2a Linha
		gc.gridx = 0;
		gc.gridy++;
		gc.gridheight = 1;
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets.top = 5;
		{
			panelImages = new JPanel(new BorderLayout(5, 5));
			// MÃO ESQUERDA
			GridBagLayout layoutLeft = new GridBagLayout();
			JPanel panelLeftHand = new JPanel(layoutLeft);
			GridBagConstraints gcL = new GridBagConstraints();
			gcL.gridx = 0;
			gcL.gridy = 0;
			gcL.gridheight = 1;
			gcL.gridwidth = 1;
			gcL.anchor = GridBagConstraints.NORTH;
			gcL.fill = GridBagConstraints.VERTICAL;
			gcL.weightx = 0.0;
			gcL.weighty = 1.0;
			layoutLeft.setConstraints(labelLeftFinger, gcL);
			panelLeftHand.add(labelLeftFinger);
			gcL.gridy++;
			gcL.anchor = GridBagConstraints.SOUTH;
			gcL.fill = GridBagConstraints.NONE;
			gcL.weighty = 0.0;
			panelLeftHandDetails = buildPanelLeftHand();
			layoutLeft.setConstraints(panelLeftHandDetails, gcL);
			panelLeftHand.add(panelLeftHandDetails);
			gcL.gridy++;
			gcL.insets.top = 5;
			layoutLeft.setConstraints(labelLeftDescription1, gcL);
			panelLeftHand.add(labelLeftDescription1);
			gcL.gridy++;
			gcL.insets.top = 0;
			gcL.insets.bottom = 5;
			layoutLeft.setConstraints(labelLeftDescription2, gcL);
			panelLeftHand.add(labelLeftDescription2);
			// PAINEL CENTRAL
			panelImages.add(
					panelLeftHand,
					BorderLayout.WEST);
			panelImages.add(
					labelImage,
					BorderLayout.CENTER);
			// MÃO DIREITA
			GridBagLayout layoutRight = new GridBagLayout();
			JPanel panelRightHand = new JPanel(layoutRight);
			GridBagConstraints gcR = new GridBagConstraints();
			gcR.gridx = 0;
			gcR.gridy = 0;
			gcR.gridheight = 1;
			gcR.gridwidth = 1;
			gcR.anchor = GridBagConstraints.NORTH;
			gcR.fill = GridBagConstraints.VERTICAL;
			gcR.weightx = 0.0;
			gcR.weighty = 1.0;
			layoutRight.setConstraints(labelRightFinger, gcR);
			panelRightHand.add(labelRightFinger);
			gcR.gridy++;
			gcR.anchor = GridBagConstraints.SOUTH;
			gcR.fill = GridBagConstraints.NONE;
			gcR.weighty = 0.0;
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
			panelImages.add(
					panelRightHand,
					BorderLayout.EAST);
			layout.setConstraints(panelImages, gc);
			panelOperation.add(panelImages);
			// progressBar
			gc.gridx = 0;
			gc.gridy++;
			gc.anchor = GridBagConstraints.SOUTH;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1.0;
			gc.weighty = 0.0;
			gc.insets.top = 5;
			layout.setConstraints(progressBar, gc);
			panelOperation.add(progressBar);
			// Button
			gc.gridx = 0;
			gc.gridy++;
			gc.gridwidth = 1;
			gc.anchor = GridBagConstraints.SOUTHWEST;
			gc.fill = GridBagConstraints.NONE;
			JPanel panelButtons = new JPanel(new GridLayout(1, 2, 5, 5));
			panelButtons.add(buttonLog);
			layout.setConstraints(panelButtons, gc);
			panelOperation.add(panelButtons);
			// 3th Coluna (Copyright)
			gc.gridx++;
			gc.anchor = GridBagConstraints.SOUTH;
			gc.fill = GridBagConstraints.NONE;
			JLabel labelCopyright = new JLabel(COPYRIGHT);
			layout.setConstraints(labelCopyright, gc);
			panelOperation.add(labelCopyright);

			// 4th Coluna (Attempts)
			gc.gridx++;
			gc.anchor = GridBagConstraints.SOUTHEAST;
			panelAttempts = new JPanel(new GridLayout(1, 3, 0, 0));
			panelAttempts.add(label1Try);
			panelAttempts.add(label2Try);
			panelAttempts.add(label3Try);
			layout.setConstraints(panelAttempts, gc);
			panelOperation.add(panelAttempts);
		}
		System.out
				.printf(">>> Main.buildOperation() END\n");
	}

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
		gc.weightx = 0.0;
		gc.weighty = 0.0;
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
		gc.weightx = 0.0;
		gc.weighty = 0.0;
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
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		layout.setConstraints(scrollPaneLog, gc);
		panelLog.add(scrollPaneLog);
		// Button
		gc.gridx = 0;
		gc.gridy++;
		gc.anchor = GridBagConstraints.SOUTHEAST;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets.top = 5;
		layout.setConstraints(buttonLogBack, gc);
		panelLog.add(buttonLogBack);
	}

	private void log(String format, Object... args) {
		log(false,format, args);
	}
	
	private void log(boolean fatal, String format, Object... args) {
		// Coloca o foco no botao voltar para que possa ser acionado pelo Keyboard
		buttonLogBack.requestFocus();
		StringBuilder builder = new StringBuilder();
		builder.append(LOG_TIMEFORMAT.format(new Date()));
		builder.append("- ");
		builder.append(String.format(format, args));
		builder.append("\n");
		areaLog.append(builder.toString());
		// Verificar Dados de Contato
		if (fatal) {
			buttonLogBack.setEnabled(false);
			areaLog.append("\n");
			areaLog.append("       ENTRE EM CONTATO COM A NOSSA \n");
			areaLog.append("       CENTRAL DE ATENDIMENTO ATRAVÉS\n");
			areaLog.append("       DO TELEFONE 0800 000 0000\n");
			// Para dar mais chance do Usuário ver a o erro passar para a tela de Log
			mainLayout.show(mainPanel, PANEL_LOG);
		}
	}

	private JLabel selectFinger(int index) {
		return selectFinger(Dedo.parse(index));
	}
	
	private JLabel selectFinger(Dedo dedo) {
		JLabel label = null;
		switch (dedo.toInt()) {
		case 0:
			label = labelLeftLittle;
			break;
		case 1:
			label = labelRightThumb;
			break;
		case 2:
			label = labelRightIndex;
			break;
		case 3:
			label = labelRightMiddle;
			break;
		case 4:
			label = labelRightRing;
			break;
		case 5:
			label = labelRightLittle;
			break;
		case 6:
			label = labelLeftThumb;
			break;
		case 7:
			label = labelLeftIndex;
			break;
		case 8:
			label = labelLeftMiddle;
			break;
		case 9:
			label = labelLeftRing;
			break;
		}
		return label;
	}

	private BufferedImage scaleImage(BufferedImage bimage) {
		// Fator de reducao deve ser entre 0 e 1. Entao 0.4 significa 40%
		double scaleFactor = 0.75d;
		AffineTransform tx = new AffineTransform();
		tx.scale(scaleFactor, scaleFactor);
		AffineTransformOp op = new AffineTransformOp(tx,
				AffineTransformOp.TYPE_BILINEAR);
		return op.filter(bimage, null);
	}

	private ImageIcon paintElements(NImage sourceImage, NFRecord nfRecord) {
		try {
			BufferedImage bimage = sourceImage.getBufferedImage();
			Graphics2D g2d = bimage.createGraphics();

			g2d.setColor(Color.red);

			int dim = 4;
			Minutia[] minutias = nfRecord.getMinutias();
			if (minutias != null) {
				for (int i = 0; i < minutias.length; i++) {
					Minutia minutia = minutias[i];
					g2d.drawOval((minutia.getX() - dim), (minutia.getY() - dim),
							(2 * dim), (2 * dim));
					double angle = ((minutia.getAngle() * Math.PI * 2) / 255);
					g2d.drawLine(
							minutia.getX(),
							minutia.getY(),
							(minutia.getX() + (new Double(
									(3 * dim * Math.cos(angle))).intValue())),
							(minutia.getY() + (new Double(
									(3 * dim * Math.sin(angle))).intValue())));
				}
			}

			dim = 3;
			Core[] cores = nfRecord.getCores();
			if (cores != null) {
				for (int i = 0; i < cores.length; i++) {
					Core core = cores[i];
					g2d.drawRect((core.getX() - (2 * dim)),
							(core.getY() - (2 * dim)), (4 * dim), (4 * dim));
					double angle = ((core.getAngle() * Math.PI * 2) / 255);
					g2d.drawLine(
							core.getX(),
							core.getY(),
							(core.getX() + (new Double(
									(3 * dim * Math.cos(angle))).intValue())),
							(core.getY() + (new Double(
									(3 * dim * Math.sin(angle))).intValue())));
				}
			}

			dim = 5;
			Delta[] deltas = nfRecord.getDeltas();
			if (deltas != null) {
				for (int i = 0; i < deltas.length; i++) {
					Delta delta = deltas[i];
					int z = (new Double((dim * Math.sqrt(3)) / 2).intValue());
					int[] x = { delta.getX(), (delta.getX() - (2 * z)),
							(delta.getX() + (2 * z)) };
					int[] y = { (delta.getY() - (2 * dim)),
							(delta.getY() + dim), (delta.getY() + dim) };
					g2d.drawPolygon(x, y, 3);

					if (delta.getAngle1() != -1) {
						double angle = ((delta.getAngle1() * Math.PI * 2) / 255);
						g2d.drawLine(
								delta.getX(),
								delta.getY(),
								(delta.getX() + (new Double((3 * dim * Math
										.cos(angle))).intValue())),
								(delta.getY() + (new Double((3 * dim * Math
										.sin(angle))).intValue())));
					}

					if (delta.getAngle2() != -1) {
						double angle = ((delta.getAngle2() * Math.PI * 2) / 255);
						g2d.drawLine(
								delta.getX(),
								delta.getY(),
								(delta.getX() + (new Double((3 * dim * Math
										.cos(angle))).intValue())),
								(delta.getY() + (new Double((3 * dim * Math
										.sin(angle))).intValue())));
					}

					if (delta.getAngle3() != -1) {
						double angle = ((delta.getAngle3() * Math.PI * 2) / 255);
						g2d.drawLine(
								delta.getX(),
								delta.getY(),
								(delta.getX() + (new Double((3 * dim * Math
										.cos(angle))).intValue())),
								(delta.getY() + (new Double((3 * dim * Math
										.sin(angle))).intValue())));
					}
				}
			}

			dim = 8;
			DoubleCore[] dcores = nfRecord.getDoubleCores();
			if (dcores != null) {
				for (int i = 0; i < dcores.length; i++) {
					DoubleCore dcore = dcores[i];
					g2d.drawOval((dcore.getX() - dim), (dcore.getY() - dim),
							(2 * dim), (2 * dim));
				}
			}
			g2d.dispose();
			// Reduzir a imagem
			bimage = scaleImage(bimage);
			return new ImageIcon(bimage);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/*************************** BEGIN NEW INSTALLATION SECTION ******************************/
	
	/** Inner Class para auxiliar na INSTALACAO do projeto **/
	private SwingWorker newInstall = new SwingWorker<Void,Void>() {
		
		public Void doInBackground() {
			// Verificar se a maquina A Máquina é de 64 Bits, não dá SUPORTE ELA
			if (NeuroDriver.is64bits()) {
				areaStatus.append("Sistema operacional não compatível. (Versão 64 bits)");
				areaStatus.append("  [Por favor, contate seu Suporte Técnico]");
				return null;
			}
			install = true;
			System.out.printf(">>> Main.newInstall.doInBackground() Starting\n");
			areaStatus.append(". Fazendo download drivers\n");
			try {
				// Efeturar o download dos driver
				neuroDriver.install(librariesServer,
						new CopyListener() {
							public void progress(int percent) {
								progressBarInstall.setValue(percent);
							}

							public JProgressBar getProgressBar() {
								return progressBarInstall;
							}
						});
			} catch (IOException e) {
				areaStatus.append("X PROBLEMAS DE COMUNICAÇÃO COM SERVIDOR\n");
				areaStatus.append("  [Por favor, contate seu Suporte Técnico]");
				cancel(false);
				return null;
			}
			areaStatus.append(". Fazendo download dos drivers do Leitor Biométrico");
			try {
				// Efeturar o download dos driver para o SCANNER
				scannerDriver.install(librariesServer,
						new CopyListener() {
							public void progress(int percent) {
								progressBarInstall.setValue(percent);
							}

							public JProgressBar getProgressBar() {
								return progressBarInstall;
							}
						});
			} catch (IOException e) {
				areaStatus.append("X PROBLEMAS DE COMUNICAÇÃO COM SERVIDOR\n");
				areaStatus.append("  [Por favor, contate seu Suporte Técnico]");
				cancel(false);
				return null;
			} 
			return null;
		}
		
		public void done() {
			System.out.printf(">>> Main.newInstall.done()\n");
			// falha no download: a mensagem fica na tela
			if (isCancelled()) {
				return;
			}
			// Inicializar os componentes principais
			initComponents();
			// Consturir as telas
			bootstrapScreen();
			// Chamar o metodo de inicializacao
			new StartUp().execute();
		}
	};
	
	private void initiateInstallProcedure() {
		install = true;
		initInstallComponents();
		buildPanelNewInstall();
		buildPanelSelectScanner();
		buildPanelConfirmation();
		buildPanelInstall();
		// Criar o MainLayout para o PanelInstall
		mainLayout = new RXCardLayout();
		mainPanel = new JPanel(mainLayout);
		mainPanel.add(panelNewInstall, PANEL_NEW_INSTALL);
		mainPanel.add(panelSelectScanners, PANEL_SELECT_SCANNERS);
		mainPanel.add(panelConfirmation, PANEL_CONFIRMATION);
		mainPanel.add(panelInstallProcess, PANEL_INSTALL_PROCESS);
		// Mostrar o primeiro painel
		mainLayout.first(mainPanel);
		// Definir o painel principal como o painel exibível
		setContentPane(mainPanel);
	}

	/** Criar os comonentes para o processo de Instalação **/
	private void initInstallComponents() {
		// Comonentes do Panel
		labelPickScanner1 = new JLabel(
				"Escolha o leitor biométrico instalado na sua máquina",
				SwingConstants.CENTER);
		labelPickScanner2 = new JLabel(
				"É necessário que os drivers que acompanham o scanner e/ou",
				SwingConstants.CENTER);
		labelPickScanner2.setOpaque(true);
		labelPickScanner2.setBackground(Color.YELLOW);
		labelPickScanner3 = new JLabel(
				" o instalador eCNHsp estejam previamente instalados em seu computador",
				SwingConstants.CENTER);
		labelPickScanner3.setOpaque(true);
		labelPickScanner3.setBackground(Color.YELLOW);
		listScanners = new JList(ScannerDriver.listNames().toArray());
		listScanners.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScanners.setSelectedIndex(scannerDriver
				.getSelectedIndex("UareU"));
		scrollPaneScanners = new JScrollPane(listScanners,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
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
		// Comonentes do Panel
		labelNewInstallDetected = new JLabel("Nova Instalação",
				SwingConstants.CENTER);
		areaIntroduction = new JTextArea();
		areaIntroduction.setEditable(false);
		areaIntroduction.setWrapStyleWord(true);
		areaIntroduction.setLineWrap(true);

		areaIntroduction.setText("\n"
				+ "Serão instalados os drivers necessários para que o leitor "
				+ "biométrico possa funcionar perfeitamente na sua máquina.\n"
				+ "\n" + "Por favor, siga as instruções a seguir\n" + "\n"
				+ "Este procedimento será realizado apenas uma única vez");

		labelConfirmation = new JLabel("Foi escolhido o Leitor Biométrico:",
				SwingConstants.CENTER);
		labelProceed1 = new JLabel("Confirma a instalação na sua máquina?",
				SwingConstants.CENTER);
		labelScannerSelected = new JLabel("UareU", SwingConstants.CENTER);
		labelProceed2 = new JLabel("(Este procedimento será feito apenas esta vez)",
				SwingConstants.CENTER);
		
		areaStatus = new JTextArea();
		areaStatus.setEditable(false);
		areaStatus.setWrapStyleWord(true);
		areaStatus.setLineWrap(true);
		// Barra de progresso da Instalacao
		progressBarInstall = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		progressBarInstall.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBarInstall.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBarInstall.setStringPainted(true);
	}

	/** Painel Form Nova Instalacao **/
	private void buildPanelNewInstall() {
		GridBagLayout layout = new GridBagLayout();
		panelNewInstall = new JPanel(layout);
		panelNewInstall.setBorder(borderEmpty);
		GridBagConstraints gc = new GridBagConstraints();
		// 1st Linha
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		layout.setConstraints(labelNewInstallDetected, gc);
		panelNewInstall.add(labelNewInstallDetected);
		// 2nd Linha
		gc.gridy++;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weighty = 1.0;
		gc.insets.top = 5;
		layout.setConstraints(areaIntroduction, gc);
		panelNewInstall.add(areaIntroduction);
		// 3th Linha
		gc.gridy++;
		gc.anchor = GridBagConstraints.SOUTHEAST;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		layout.setConstraints(buttonNextNewInstall, gc);
		panelNewInstall.add(buttonNextNewInstall);
	}

	/** Painel Form onde o leitor será escolhido **/
	private void buildPanelSelectScanner() {
		GridBagLayout layout = new GridBagLayout();
		panelSelectScanners = new JPanel(layout);
		panelSelectScanners.setBorder(borderEmpty);
		GridBagConstraints gc = new GridBagConstraints();
		// 1st Linha
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		layout.setConstraints(labelPickScanner1, gc);
		panelSelectScanners.add(labelPickScanner1);
		// 2nd Linha
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets.top = 5;
		layout.setConstraints(scrollPaneScanners, gc);
		panelSelectScanners.add(scrollPaneScanners);
		// 3th Linha
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets.top = 0;
		layout.setConstraints(labelPickScanner2, gc);
		panelSelectScanners.add(labelPickScanner2);
		gc.gridy++;
		layout.setConstraints(labelPickScanner3, gc);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		panelSelectScanners.add(labelPickScanner3);
		// 4th Linha
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.SOUTHWEST;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		layout.setConstraints(buttonPreviousScanners, gc);
		panelSelectScanners.add(buttonPreviousScanners);
		gc.gridx++;
		gc.anchor = GridBagConstraints.SOUTHEAST;
		layout.setConstraints(buttonNextScanners, gc);
		panelSelectScanners.add(buttonNextScanners);
	}

	/** Painel Form onde a confirmação é obtida **/
	private void buildPanelConfirmation() {
		GridBagLayout layout = new GridBagLayout();
		panelConfirmation = new JPanel(layout);
		panelConfirmation.setBorder(borderEmpty);
		GridBagConstraints gc = new GridBagConstraints();

		// labelConfirmation
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets.top = 5;
		layout.setConstraints(labelConfirmation, gc);
		panelConfirmation.add(labelConfirmation);
		// labelScannerSelected
		gc.gridy++;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets.top = 0;
		layout.setConstraints(labelScannerSelected, gc);
		panelConfirmation.add(labelScannerSelected);
		// labelProceed1
		gc.gridy++;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		layout.setConstraints(labelProceed1, gc);
		panelConfirmation.add(labelProceed1);
		// labelProceed2
		gc.gridy++;
		gc.fill = GridBagConstraints.NONE;
		layout.setConstraints(labelProceed2, gc);
		panelConfirmation.add(labelProceed2);
		// Buttons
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

	/** Indicar o Status do Processo **/
	private void buildPanelInstall() {
		GridBagLayout layout = new GridBagLayout();
		panelInstallProcess = new JPanel(layout);
		panelInstallProcess.setBorder(borderEmpty);
		GridBagConstraints gc = new GridBagConstraints();
		// 1st linha
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		layout.setConstraints(areaStatus, gc);
		panelInstallProcess.add(areaStatus);
		// 2nd linha
		gc.gridy++;
		gc.anchor = GridBagConstraints.SOUTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets.top = 5;
		layout.setConstraints(progressBarInstall, gc);
		panelInstallProcess.add(progressBarInstall);
	}

	public void actionPerformed(ActionEvent e) {
		// NEW INSTALLATION
		if (e.getSource() == buttonNextNewInstall) {
			mainLayout.show(mainPanel, PANEL_SELECT_SCANNERS);
		} else if (e.getSource() == buttonNextScanners) {
			scannerDriver.setScanner(listScanners.getSelectedIndex());
			labelScannerSelected.setText(scannerDriver.getSelectedScannerName());
			mainLayout.show(mainPanel, PANEL_CONFIRMATION);
		} else if (e.getSource() == buttonPreviousScanners) {
			mainLayout.show(mainPanel, PANEL_NEW_INSTALL);
		} else if (e.getSource() == buttonPreviousConfirmation) {
			mainLayout.show(mainPanel, PANEL_SELECT_SCANNERS);
		} else if (e.getSource() == buttonConfirm) {
			// Chamar o metodo de Instalacao
			mainLayout.show(mainPanel, PANEL_INSTALL_PROCESS);
			newInstall.execute();
		} else if (e.getSource() == buttonLog) {
			mainLayout.show(mainPanel, PANEL_LOG);
			buttonLogBack.requestFocus();
		} else if (e.getSource() == buttonHelp) {
			// Sem acao para o botao de ajuda
		} else if (e.getSource() == buttonLogBack) {
			mainLayout.show(mainPanel, PANEL_OPERATION);
		} else if (e.getSource() == buttonDebug) {
			System.out.printf(">>> Main.actionPerformed() Debug Mode\n");
			close();
		}
	}

	// FORMATAR O CPF PARA EXIBICAO
	private String formatCPF(String value) {
		StringBuilder builder = new StringBuilder(value);
		// Remover os Zeros um a um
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

	// INICIALIZAR OBJETO WEBSERVICES PARA VERIFICAR A BIOMETRIA
	private void startWebservices() {
		if (verificaWS != null) {
			return;
		}
		VerificaWSService service = null;
		try {
			URL url = new URL(webservicesURL);
			QName qname = new QName(webservicesURI, webservicesLocalPart);
			service = new VerificaWSService(url, qname);
		} catch (MalformedURLException e) {
			System.out.printf(
					"### Main.startWebServices() ### MALFORMED URL EXCEPTION:%s\n",
					e.getMessage());
		}
		verificaWS = service.getVerificaWSPort();
	}
}

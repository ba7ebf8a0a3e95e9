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
import com.selnelix.eldedon.util.AbstractDriverHandling;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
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
 * Aplicativo para realizar a leitura de biometrias e a validacao
 * das mesmas junto ao Servidor
 */
public class MainNew extends JFrame implements ActionListener, ImageScanned{

	/**
	 * Copyright do aplicativo
	 */
	private static final String COPYRIGHT = "Copyright (c) 2010 by Example Org (ver 1.5)";

	/**
	 * URL do Webservices.
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_WEBSERVICES_URL = "";
	private String webservicesURL;
	
	/**
	 * URI do Webservices.
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_WEBSERVICES_URI = "";
	private String webservicesURI;
	
	/**
	 * Local Part do Webservices.
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_WEBSERVICES_LOCALPART = "";
	private String webservicesLocalPart;
	
	/**
	 * Tempo máximo de espera para a resposta do Webservices.
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_WEBSERVICE_TIMEOUT = "";
	private int webservicesTimeOut;
	
	/**
	 * Nome do usuario logado. Usado no componente GUI.
	 */
	public static String username;
	/**
	 * CPF do usuario logado. Usado no componente GUI.
	 */
	public static String cpf;
	/**
	 * Ciretran do usuario logado. Usado como referencia para o servidor.
	 */
	public static int ciretran;
	/**
	 * Tipo de requisicao enviado ao servidor.
	 */
	public static String tipo;
	
	/**
	 * Numero maximo de tentativas de obter uma licenca do Servidor.
	 */
	private static final String PARAMETER_LICENSING_ATTEMPTS = "5";
	private int licensingAttempts;

	/**
	 * Localizacao das bibliotecas.
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_LIBRARIES_SERVER = "";
	private String librariesServer;
	
	/**
	 * Host do Servidor de Licenca
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_LICENSE_HOST = "";
	private String licenseHost;
	
	/**
	 * Porta do Servidor de Licenca
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_LICENSE_PORT = "";
	private String licensePort;
	
	/**
	 * Tipo da Licenca do Servidor
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_LICENSE_TYPE = "";
	private String licenseType;
	
	/**
	 * Tempo maximo de espera para obter uma licenca do Servidor
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_LICENSE_TIMEOUT = "";
	private int licenseTimeOut;
	
	/**
	 * Tipo do Scanner padrao
	 */
	private static final String PARAMETER_DEFAULT_SCANNER = "16";
	private String defaultScanner;
	
	/**
	 * URL de redirecionamento em caso de sucesso
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_URL_SUCCESS = "";
	private String urlSuccess;
	
	/**
	 * Target de redirecionamento em caso de sucesso
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_TARGET_SUCCESS = "";
	private String targetSuccess;
	
	/**
	 * Incremento no tamanho das fontes das mensagens da tela.
	 */
	private static final String PARAMETER_INCREASE_FONT_SIZE_MESSAGES = "0.50";
	private double increaseFontSizeMessage;
	
	/**
	 * Incremento no tamanho das fontes das figuras de mao e dedos.
	 */
	private static final String PARAMETER_INCREASE_FONT_SIZE_HANDS = "0.20";
	private double increaseFontSizeHands;
	
	/**
	 * Incremento no tamanho das fontes da primeira linha.
	 */
	private static final String PARAMETER_INCREASE_FONT_SIZE_TOP = "0.10";
	private double increaseFontSizeTop;
	
	/**
	 * 
	 * Dedos com problema.
	 * 
	 */
	public static String fingersExceptions = "";
	
	/**
	 * Cor padrao da progressbar
	 */
	private Color defaultColorProgressbar;
	
	@SuppressWarnings("unused")
	private static final String PARAMETER_SERVER_DATE = "serverDate";
	public static Date serverDate = new Date();
	
	/**
	 * Prazo de utilizacao de uma licenca
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_PRAZO_LICENSE = "";
	private int prazoLicense;
	
	/**
	 * Biometria reutilizada true or false
	 */
	@SuppressWarnings("unused")
	private static final String PARAMETER_REUSO_BIOMETRIA = "reusoBiometria";
	public static boolean reusoBiometria;
	
	/**
	 * Cor utilizada para identificar a progressbar em caso de erro. Default: Vermelho
	 */
	private static final Color PROGRESSBAR_COLOR_ERROR = Color.RED;
	
	/**
	 * Cor utilizada para identificar a progressbar em caso de sucesso. Default: Verde
	 */
	private static final Color PROGRESSBAR_COLOR_SUCCESS = Color.GREEN;
	
	/**
	 * Cor padrao dos labels de tentativa
	 */
	private Color defaultColorLabelAttempt;
	
	/**
	 * Borda padrao vazia
	 */
	private static Border borderEmpty;
	
	/**
	 * Algoritmo para encriptar parametros
	 */
	private static final String ENCRYPTION_ALGORITHM = "AES";
	
	/**
	 * Tamanho da chave de encriptacao
	 */
	private static final int ENCRYPTION_SIZE = 128;
	
	/**
	 * Chave para encriptar parametros
	 */
	@SuppressWarnings("unused")
	private static final String ENCRYPTION_KEY = "";
	private Cipher cipher;
	
	/**
	 * Inicializacao das bibliotecas
	 */
	private ScannerMan scannerManager;
	
	/**
	 * Dispositivos conectados
	 */
	private Scanner[] scanners;
	
	/**
	 * Biblioteca para extracao de impressoes digitais
	 */
	private NFExtractor nfExtractor;
	
	/**
	 * Imagem capturada do Scanner
	 */
	private NImage nImage;
	
	/**
	 * Hash gerado da imagem
	 */
	private NFRecord nfRecord;
	
	/**
	 * Dedo selecionado para a atual tentativa
	 */
	private Dedo dedoSelected;
	
	/**
	 * Lista de dedos disponiveis para a captura
	 */
	private ArrayList<Dedo> fingersAvailable;
	
	/**
	 * Numero corrente da tentativa
	 */
	private int attemptNumber;
	
	/**
	 * Metodo de acesso do Webservices
	 */
	private VerificaWS verificaWS;

	/**
	 * Worker para obter a licenca do Servidor.
	 * Pode ser executado em diferentes modos:
	 * <ul>
	 * <li>scanner - modo BOOTSTRAP do programa</li>
	 * <li>extraction - modo utilizado para obter a licenca durante o processo de extracao da biometria</li>
	 * </ul>
	 */
	private class GetLicenseWorker extends SwingWorker<Boolean, Void>{
		
		/**
		 * Modo SCANNER
		 */
		public static final int MODE_SCANNER = 0;
		
		/**
		 * Modo EXTRACTION
		 */
		public static final int MODE_EXTRACTION = 1;
		
		/**
		 * Modo de operacao do processo.
		 * Pode ser {@link GetLicenseWorker#MODE_SCANNER} or
		 * {@link GetLicenseWorker#MODE_EXTRACTION}
		 */
		private int mode;
		
		/**
		 * Construtor parametrizado
		 * @param Modo de requisicao da licenca
		 */
		public GetLicenseWorker(final int mode){
			this.mode = mode;
		}
		
		@Override
		protected Boolean doInBackground(){
			
			System.out.printf(">>> GetLicenseWorker.doInBackground() START\n");
			
			progressBarStartUp.setValue(2);
			progressBarStartUp.setString("Obtendo a Licença...");
			
			boolean result = false;
			
			for(int i = 0; i < licensingAttempts; i++){
				
				long start = System.currentTimeMillis();
				
				/*
				 * Verifica a licenca no Servidor de Licencas
				 */
				NLicenseType res = NLicensing.licenseCheck(serverDate, licenseHost + ":" + licensePort);
				
				System.out.println("GetLicenseWorker.doInBackground()->licenseCheck.result:" + res);
				
				if(NLicenseType.Error == res){
					
					System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO GET A LICENSE Attempt #%d/%d after %d ms\n", 
							i + 1, 
							licensingAttempts,
							(System.currentTimeMillis() - start));
					
				}else if(NLicenseType.None == res || NLicenseType.Expired == res){
					
					try{
						Runtime.getRuntime().exec("REG DELETE \"HKCU\\SOFTWARE\\Pridatro BR\" /f");
					}catch(IOException e){
						System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO CLEAN THE LICENSE in Current User:%s", e.getMessage());
					}
					try{
						Runtime.getRuntime().exec("REG DELETE \"HKLM\\SOFTWARE\\Pridatro BR\" /f");
					}catch(IOException e){
						System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO CLEAN THE LICENSE in 32 bits:%s", e.getMessage());
					}
					try{
						Runtime.getRuntime().exec("REG DELETE \"HKLM\\SOFTWARE\\Wow6432Node\\Pridatro BR\" /f");
					}catch(IOException e){
						System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO CLEAN THE LICENSE in 64 bits:%s", e.getMessage());
					}
					
					result = NLicensing.licenseObtain(serverDate, licenseHost + ":" + licensePort, prazoLicense);
					if (!result){
						
						System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO GET A LICENSE Attempt #%d/%d after %d ms\n", 
								i + 1, 
								licensingAttempts,
								(System.currentTimeMillis() - start));
					}else{
						System.out.printf(">>> GetLicenseWorker.doInBackground() Got a license after %d ms\n", (System.currentTimeMillis() - start));
					}
				}else{
					
					result = true;
				}
				
				if(result){
					break;
				}
				
				System.out.printf(">>> GetLicenseWorker.doInBackground() Retrying to get a license #%d/%d after %d seconds\n", 
						i + 1, 
						licensingAttempts,
						4);
				
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					
				}
			}
			
			if(!result){
				
				System.out.printf("### GetLicenseWorker.doInBackground() UNABLE TO OBTAIN A LICENSE AFTER %d ATTEMPTS\n",
						licensingAttempts
					);
				
				return false;
			}
			
			System.out.printf(">>> GetLicenseWorker.doInBackground() END\n");
			
			return true;
		}
		
		@Override
		public void done(){
			
			if(licenseTimeOutWorker != null){
				licenseTimeOutWorker.cancel(true);
			}
			
			try{
				
				Boolean result = get();
				
				if(result && mode == MODE_SCANNER){
					
					licensingErrorAttempt = 3;
					
					StartScanner startScanner = new StartScanner();
					startScanner.execute();
					
				}else if(result && mode == MODE_EXTRACTION){
					
					licensingErrorAttempt = 3;
					
					extractionStart = new ExtractionStart();
					
					extractionStart.execute();
					
				}else{
					
					log(
						true,
						"Houve um erro ao tentar obter a licenca do Servidor"
					);
				}
				
				System.out.printf(">>> GetLicenseWorker.done() RESULT:%s", result.toString());
				
			}catch(Exception e){
				
				licensingErrorAttempt--;
				
				if(licensingErrorAttempt >= 0){

					System.out.printf("### GetLicenseWorker.done() EXCEPTION:%s", e.getMessage());
					System.out.printf("### GetLicenseWorker.done() Retrying to get a License. Attempt %d", licensingErrorAttempt);
					getLicenseWorker = new GetLicenseWorker(0);
					getLicenseWorker.execute();
					licenseTimeOutWorker = new LicenseTimeOutWorker();
					licenseTimeOutWorker.execute();
					
				}else{
					log(
						true,
						"Houve um erro FATAL ao tentar obter a licença do Servidor. Mensagem:%s", 
						e.getMessage()
					);
				}
			}
		}
	}
	
	/**
	 * Worker para derrubar o Worker que obtem a licenca 
	 * caso o mesmo esteja demorando mais do que o tempo estipulado
	 * na configuracao
	 */
	private class LicenseTimeOutWorker extends SwingWorker<Void, Void>{
		
		@Override
		public Void doInBackground(){
			
			System.out.printf(">>> MainNew.LicenseTimeOut.doInBackground() START\n");
			
			try{
				
				System.out.printf(
					">>> MainNew.LicenseTimeOut.doInBackground() Waiting for %d seconds before killing GetLicenseWorker\n",
					licenseTimeOut);
				
				getLicenseWorker.get(licenseTimeOut, TimeUnit.SECONDS);
				
				getLicenseWorker.cancel(true);
				
			}catch(Exception e){
				
				System.out.printf("### MainNew.LicenseTimeOut.doInBackground() EXCEPTION:%s\n", e.getMessage());
			}
			
			System.out.printf(">>> MainNew.LicenseTimeOut.doInBackground() END\n");
			
			return null;
		}
		
		@Override
		public void done() {
			
			System.out.printf(">>> MainNew.LicenseTimeOut.done() START\n");
			
			if(getLicenseWorker != null){
				getLicenseWorker.cancel(true);
			}
			
			System.out.printf(">>> MainNew.LicenseTimeOut.done() END\n");
		}
	}
	
	/**
	 * Numero maximo de tentativas de obter a licenca
	 */
	private static int licensingErrorAttempt = 3;
	
	/**
	 * Worker para Obter a licenca do Servidor
	 */
	private GetLicenseWorker getLicenseWorker;
	
	/**
	 * Worker para derrubar a thread em caso de problema no servidor
	 */
	private LicenseTimeOutWorker licenseTimeOutWorker;
	
	/**
	 * Numero maximo de tentativas de capturar uma biometria
	 */
	private static final int MAX_ATTEMPTS = 3;
	
	/**
	 * Botao para Debug do aplicativo
	 */
	private JButton  buttonDebug;
	
	/**
	 * Painel utilizado durante o processo de inicializacao do aplicativo
	 */
	private JPanel panelStartUp;
	
	/**
	 * Imagem trabalhando para indicar o BOOTSTRAP do aplicativo
	 */
	private JLabel labelStartUp;
	
	/**
	 * Progressbar 
	 */
	private JProgressBar progressBarStartUp;
	
	/**
	 * Painel inicial do programa, onde mostra os dados do usuario e da biometria
	 */
	private JPanel panelOperation;
	
	/**
	 * Label com Nome do cidadao
	 */
	private JLabel labelName;
	
	/**
	 * Label com o CPF do cidadao
	 */
	private JLabel labelCPF;
	
	/**
	 * Label com a primeira linha da descricao da mao esquerda
	 */
	private JLabel labelLeftDescription1;
	
	/**
	 * Label com a segunda linha da descricao da mao esquerda
	 */
	private JLabel labelLeftDescription2;
	
	/**
	 * Label com o dedo selecionado da mão esquerda
	 */
	private JLabel labelLeftFinger;
	
	/**
	 * Cor do dedo quando o dedo esta em estado normal ou não utilizado
	 */
	public static final int FINGER_NORMAL = 0;
	
	/**
	 * Cor do dedo quando o dedo esta selecionado, mas ainda
	 * não passou pela leitura do Leitor Biometrico
	 * Verde - GREEN
	 */
	public static final int FINGER_SELECTED = 1;
	
	/**
	 * Cor do dedo quando o dedo ja foi utilizado mas a
	 * leitura falhou
	 * Vermelho - RED
	 */
	public static final int FINGER_USED = 2;
	
	/**
	 * Cor do dedo quando o dedo esta em estado posto
	 * em questão na tabela de exceção
	 * Amarelo - YELLOW
	 */
	public static final int FINGER_INVALID = 3;
	
	/**
	 * Coleção de ICones dos dedos
	 */
	private Icon[][] iconFingers = new Icon[10][4];

	/**
	 * Dedo Esquerdo Polegar
	 */
	private JLabel labelLeftThumb;
	
	/**
	 * Dedo Esquerdo Indicador
	 */
	private JLabel labelLeftIndex;
	
	/**
	 * Dedo Esquerdo Medio
	 */
	private JLabel labelLeftMiddle;
	
	/**
	 * Dedo Esquerdo Anelar
	 */
	private JLabel labelLeftRing;
	
	/**
	 * Dedo Esquerdo Minimo
	 */
	private JLabel labelLeftLittle;
	
	/**
	 * Dedo Direito Polegar
	 */
	private JLabel labelRightThumb;
	
	/**
	 * Dedo Direito Indicador
	 */
	private JLabel labelRightIndex;
	
	/**
	 * Dedo Direito Medio
	 */
	private JLabel labelRightMiddle;
	
	/**
	 * Dedo Direito Anelar
	 */
	private JLabel labelRightRing;
	
	/**
	 * Dedo Direito Minimo
	 */
	private JLabel labelRightLittle;
	
	/**
	 * Label com a imagem captura
	 */
	private JLabel labelImage;
	
	/**
	 * Label com o dedo selecionado da mão direita
	 */
	private JLabel labelRightFinger;
	
	/**
	 * Label com a primeira linha de descricao da mao direita
	 */
	private JLabel labelRightDescription1;
	
	/**
	 * Label com a segunda linha de descricao da mao direita
	 */
	private JLabel labelRightDescription2;
	
	/**
	 * Label que identifica a primeira tentativa
	 */
	private JLabel label1Try;
	
	/**
	 * Label que identifica a segunda tentativa
	 */
	private JLabel label2Try;
	
	/**
	 * Label que identifica a terceira tentativa
	 */
	private JLabel label3Try;
	
	/**
	 * Progressbar 
	 */
	private JProgressBar progressBar;
	
	/**
	 * Tamanho padronizado da ProgressBar
	 */
	private static final Dimension PROGRESSBAR_PREFERRED_SIZE = new Dimension(30, 40);
	
	/**
	 * Botao para exibir o painel de LOG
	 */
	private JButton buttonLog;
	
	/**
	 * Botao para exibir a Ajuda da aplicacao
	 */
	private JButton buttonHelp;
	
	/**
	 * Painel utilizado para exibir o log do aplicativo
	 */
	private JPanel panelLog;
	
	/**
	 * Area de texto do Log do aplicativo
	 */
	private JTextArea areaLog;
	
	/**
	 * Barra de rolagem do log
	 */
	private JScrollPane scrollPaneLog;
	
	/**
	 * Botao para voltar a exibir o painel inicial do programa
	 */
	private JButton buttonLogBack;
	
	/**
	 * Formato utilizado para listar o log do aplicativo
	 */
	private static final SimpleDateFormat LOG_TIMEFORMAT = new SimpleDateFormat("HH:mm");
	
	/**
	 * Indica se o procedimento de instalacao foi realizado
	 */
	private boolean install = false;
	
	/**
	 * Painel principal
	 */
	private JPanel mainPanel;
	
	/**
	 * Acesso ao CardLayout RX que mostra os paineis
	 */
	private RXCardLayout mainLayout;
	
	/**
	 * Painel que exibe as informacoes das imagens capturadas
	 */
	private JPanel panelImages;
	
	/**
	 * Painel da mao esquerda
	 */
	private JPanel panelLeftHandDetails;
	
	/**
	 * Painel da mao direita
	 */
	private JPanel panelRightHandDetails;
	
	/**
	 * Painel para instalacao ou alteracao dos Leitores Biometricos
	 */
	private JPanel panelNewInstall;
	
	/**
	 * Label que indica que uma nova instalacao foi encontrada
	 */
	private JLabel labelNewInstallDetected;
	
	/**
	 * Area de introducao da instalacao dos Leitores e Drivers Biometricos
	 */
	private JTextArea areaIntroduction;
	
	/**
	 * Painel para selecao do Leitor Biometrico
	 */
	private JPanel panelSelectScanners;
	
	/**
	 * Label de apoio com a primeira linha de explicacao para a selecao dos leitores
	 */
	private JLabel labelPickScanner1;
	
	/**
	 * Label de apoio com a segunda linha de explicacao para a selecao dos leitores
	 */
	private JLabel labelPickScanner2;
	
	/**
	 * Label de apoio com a terceira linha de explicacao para a selecao dos leitores
	 */
	private JLabel labelPickScanner3;
	
	/**
	 * Lista dos leitores disponiveis
	 */
	private JList listScanners;
	
	/**
	 * Barra para a lista dos leitores
	 */
	private JScrollPane scrollPaneScanners;
	
	/**
	 * Botao para ir ao proximo painel do processo de Instalacao
	 */
	private JButton buttonNextNewInstall;
	
	/**
	 * Botao para ir ao proximo painel do processo de Instalacao
	 */
	private JButton buttonNextScanners;
	
	/**
	 * Botao para voltar ao painel anterior do processo de Instalacao
	 */
	private JButton buttonPreviousScanners;
	
	/**
	 * Botao que volta ao painel anterior do processo de Instalacao
	 */
	private JButton buttonPreviousConfirmation;
	
	/**
	 * Botao que finaliza o processo de Instalacao
	 */
	private JButton buttonConfirm;
	
	/**
	 * Painel que mostra a confirmacao da configuracao do Leitor
	 */
	private JPanel panelConfirmation;
	
	/**
	 * Label que indica que um leitor foi escolhido
	 */
	private JLabel labelConfirmation;
	
	/**
	 * Label que indica o nome do Leitor Biometrico selecionado
	 */
	private JLabel labelScannerSelected;
	
	/**
	 * Label que pergunta se eh pra prosseguir com a instalacao
	 */
	private JLabel labelProceed1;
	
	/**
	 * Label que indica a utilizacao do procedimento
	 */
	private JLabel labelProceed2;
	
	/**
	 * Painel que efetivamente realiza a instalacao dos Leitores Biometricos
	 */
	private JPanel panelInstallProcess;
	
	/**
	 * Indica o status da instalacao
	 */
	private JTextArea areaStatus;
	
	/**
	 * Progresso da instalacao dos Leitores Biometricos
	 */
	private JProgressBar progressBarInstall;
	
	/**
	 * Instalador dos drivers da Neurotechnology
	 */
	private NeuroDriver  neuroDriver;
	
	/**
	 * Instalador dos drivers dos scanners
	 */
	private ScannerDriver scannerDriver;
	
	/**
	 * Codigo de retorno do aplicativo
	 */
	private int returnCode;
	
	/**
	 * Status de verificacao de proposta em andamento
	 */
	public static final int VERIFICACAO_ANDAMENTO = 0;
	
	/**
	 * Status de biometria aceita
	 */
	public static final int BIOMETRIA_ACEITA = 1;
	
	/**
	 * Status de não existe um Leitor biometrico
	 */
	public static final int SEM_LEITOR = 2;
	
	/**
	 * Status de que foram excedida o numero de tentativas 
	 */
	public static final int TENTATIVAS_EXCEDIDA = 3;
	
	/**
	 *  Status de que houve um erro desconhecido
	 */
	public static final int ERRO_DESCONHECIDO = 4;
	
	/**
	 * Status de que a verificacao foi cancelada
	 */
	public static final int VERIFICACAO_CANCELADA = 5;
	
	/**
	 * Status de que o tempo de execucao do processo expirou 
	 */
	private static final int TIME_OUT = 6;
	
	/**
	 * Timer da verificacao das Impressoes digitais
	 */
	private Timer timer;
	
	/**
	 * Registra o evento de fechar a janela do aplicativo
	 */
	public void init() {
		
		try{
			
			addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						setReturnCode(VERIFICACAO_CANCELADA);
					}
				}
			);
			
			// estado inicial do applet
			setReturnCode(VERIFICACAO_ANDAMENTO);
			
			// limpar arquivos de controle
			AbstractDriverHandling.resetFiles();
			
			initComponents();
			
			bootstrapScreen();
			
			SwingUtilities.invokeAndWait(
				new Runnable(){
					public void run(){
						if(checkUp() && checkUpVersionFile()){
							
							StartUp bootStrap = new StartUp();
							bootStrap.execute();
						}else{
							initiateInstallProcedure();
						}
					}
				}
			);
		}catch(Exception e){
			e.printStackTrace();
			System.out.printf("### MainNew.init() EXCEPTION:\n", e.getMessage());
		}
	}
	
	/**
	 * Inicializa os componentes da tela inicial do programa
	 * que fica utilizando enquanto o programa estiver executando.
	 */
	private void bootstrapScreen(){
		
		System.out.printf(">>> MainNew.bootstrapScreen()\n");
		
		initMainComponents();
		
		buildPanelStartUp();
		mainPanel.add(panelStartUp, "panelStartUp");

		buildPanelOperation();
		mainPanel.add(panelOperation, "panelOperation");
		
		buildPanelLog();
		mainPanel.add(panelLog, "panelLog");
		
		if(getContentPane() != mainPanel){
			setContentPane(mainPanel);	
		}
		
		mainLayout.show(mainPanel, "panelStartUp");
	}
	
	/**
	 * Prepara para destruir o Aplicativo, liberando 
	 * quaisquer recursos usados por ele.
	 */
	private void close(){
		
		try{
			
			neuroDriver = null;
			
			System.out.printf(">>> MainNew.close() Finalizing NImage\n");
			
			if(nImage != null){
				nImage.finalize();
				nImage = null;
			}
			
			System.out.printf(">>> MainNew.close() Stop Capturing Scanners\n");
			
			if(scanners != null){
				for(Scanner scanner : scanners){
					if(scanner.isCapturing()){
						scanner.stopCapturing();
					}
				}
			}
			
			System.out.printf(">>> MainNew.close() Unitializing Scanner Manager\n");
			
			if(scannerManager != null){
				scannerManager.finalize();
				scannerManager = null;
			}
			
		}catch(Throwable ex){
			
			ex.printStackTrace();
		}
		
		/**
		 * Remover o arquivo de LOG na pasta do desktop,
		 * caso ele exista
		 */
		System.out.printf(">>> MainNew.close() Deleting LOG files from Desktop\n");
		
		StringBuilder path = new StringBuilder();
		
		path.append(System.getProperty("user.home"));
		path.append(System.getProperty("file.separator"));
		path.append("Desktop");
		path.append(System.getProperty("file.separator"));
		
		System.out.printf(">>> MainNew.close() Desktop:%s\n", path.toString());
		
		File[] files = new File(path.toString()).listFiles();
		
		if(files != null){
			
			for(File f : files){
				
				if(f.getName().startsWith("hs_err_pid") && f.getName().endsWith(".log")){
					
					try{
						f.delete();
					}catch(Exception e){
					}
				}
			}
		}
	}
	
	/**
	 * Para o Aplicativo, liberando os recursos.
	 */
	public void stop() {
		
		System.out.printf(">>> MainNew.stop()\n");
		
		close();
	}
	
	/**
	 * Destroi o Aplicativo, liberando os recursos.
	 */
	public void destroy() {
		
		System.out.printf(">>> MainNew.destroy()\n");
		
		close();
	}

	@SuppressWarnings("unused")
	private void redirectTo(){
	}
	
	/**
	 * Marca na tela os dedos que nao estao disponiveis em fingersAvailable
	 */
	private void selectExceptions(){
		
		if(fingersAvailable.size() == 10){
			return;
		}
		
		for(Dedo dedo : Dedo.values()){
			
			if(!fingersAvailable.contains(dedo)){
				
				JLabel label = selectFinger(dedo);
				
				label.setIcon(iconFingers[dedo.toInt()][FINGER_INVALID]);
			}
		}
	}
	
	
	/**
	 * Mostra na imagem da mão o dedo selecionado
	 */
	private void paintSelectedFinger(){
		
		JLabel label = selectFinger(dedoSelected);
		
		label.setIcon(iconFingers[dedoSelected.toInt()][FINGER_SELECTED]);
		
		labelLeftFinger.setText("");
		labelRightFinger.setText("");
		
		if(dedoSelected.toString().contains("Direito")){
			labelRightFinger.setText(dedoSelected.toCurta());
		}else if(dedoSelected.toString().contains("Esquerdo")){
			labelLeftFinger.setText(dedoSelected.toCurta());
		}
		
		StringBuilder message = new StringBuilder();
		
		message.append("Pouse o dedo ");
		message.append(dedoSelected.toString());
		message.append(" no Leitor Biométrico");
		
		progressBar.setValue(0);
		progressBar.setString(message.toString());
		
		switch(attemptNumber){
			
			// primeira tentativa
			case 1:{
				label1Try.setBackground(Color.GREEN);
				label2Try.setBackground(defaultColorLabelAttempt);
				label3Try.setBackground(defaultColorLabelAttempt);
				break;
			}
			// segunda tentativa
			case 2:{
				label1Try.setBackground(Color.RED);
				label2Try.setBackground(Color.GREEN);
				label3Try.setBackground(defaultColorLabelAttempt);
				break;
			}
			// terceira tentativa
			case 3:{
				label1Try.setBackground(Color.RED);
				label2Try.setBackground(Color.RED);
				label3Try.setBackground(Color.GREEN);
				break;
			}
		}
	}
	
	/**
	 * Obtem os parametros, faz o parsing das informacoes importantes e inicializa
	 * as variaveis necessarias para continuar a execucao do Aplicativo.
	 * 
	 */
	private void initComponents(){
		
		try{
			
			cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			
			webservicesURL = decrypt(
					PARAMETER_WEBSERVICES_URL,
					ENCRYPTION_KEY);
			
			webservicesURI = decrypt(
					PARAMETER_WEBSERVICES_URI,
					ENCRYPTION_KEY);
			
			webservicesLocalPart = decrypt(
					PARAMETER_WEBSERVICES_LOCALPART, 
					ENCRYPTION_KEY);
			
			webservicesTimeOut = Integer.parseInt(decrypt(
					PARAMETER_WEBSERVICE_TIMEOUT,
					ENCRYPTION_KEY));
			
			librariesServer = decrypt(
					PARAMETER_LIBRARIES_SERVER, 
					ENCRYPTION_KEY);
			
			licenseHost = decrypt(
					PARAMETER_LICENSE_HOST, 
					ENCRYPTION_KEY);
			licensePort = decrypt(
					PARAMETER_LICENSE_PORT, 
					ENCRYPTION_KEY);

			licenseType = decrypt(
					PARAMETER_LICENSE_TYPE, 
					ENCRYPTION_KEY);
			
			licenseTimeOut = Integer.parseInt(decrypt(
					PARAMETER_LICENSE_TIMEOUT,
					ENCRYPTION_KEY));
			
			prazoLicense = Integer.parseInt(decrypt(
					PARAMETER_PRAZO_LICENSE,
					ENCRYPTION_KEY));
			
			System.out.println(">>> serverDate:" + serverDate);

		}catch(Exception e){
			
			System.out.printf("### initComponents UNABLE TO PERFORM DECRYPTION OPERATIONS:%s\n",
					e.getMessage());
		}
		
		licensingAttempts = Integer.parseInt(PARAMETER_LICENSING_ATTEMPTS);
		
		defaultScanner = PARAMETER_DEFAULT_SCANNER;
		
		urlSuccess = PARAMETER_URL_SUCCESS;
		
		targetSuccess = PARAMETER_TARGET_SUCCESS;
		
		String temp = PARAMETER_INCREASE_FONT_SIZE_MESSAGES;
		
		increaseFontSizeMessage = Double.parseDouble(temp != null ? temp : "1.0");
		
		temp = PARAMETER_INCREASE_FONT_SIZE_HANDS;
		
		increaseFontSizeHands = Double.parseDouble(temp != null ? temp : "1.0");
		
		temp = PARAMETER_INCREASE_FONT_SIZE_TOP;
		
		increaseFontSizeTop = Double.parseDouble(temp != null ? temp : "1.0");
		
		temp = MainNew.fingersExceptions;
		
		/**
		 * Carrega as exceções da tabela para o objeto fingersAvailable
		 */
		Collection<Integer> exceptionFingerIds = new ArrayList<Integer>();
		
		if(temp != null){
			
			StringTokenizer token = new StringTokenizer(temp, ",");
			
			while(token.hasMoreTokens()){
				exceptionFingerIds.add(new Integer(token.nextToken().trim()));
			}
		}
		
		fingersAvailable = new ArrayList<Dedo>(Dedo.values().length);
		
		for(Dedo dedo : Dedo.values()){
			
			if(!exceptionFingerIds.contains(dedo.toInt())){
				fingersAvailable.add(dedo);
			}
		}
		
		try {
			/**
			 * Definir o Look And Feel do Aplicativo
			 * para baseado no Sistema Operacional do cliente.
			 */
			javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
		} catch (Exception error) {
			
		}
		
		neuroDriver = new NeuroDriver();
		scannerDriver = new ScannerDriver(defaultScanner);
		
		borderEmpty = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		
		Collections.shuffle(fingersAvailable);
		
		dedoSelected = fingersAvailable.get(0);
		
		attemptNumber = 1;
	}

	/**
	 * Algoritmo para descriptografar o parametro criptografado de entrada
	 * 
	 * @param content
	 * @param key
	 * @return decrypted String
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	private String decrypt(String content, String key) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException{
		
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(key.getBytes()), ENCRYPTION_ALGORITHM));
		
		return new String(cipher.doFinal(Base64.decodeBase64(content.getBytes())));
	}
	
	/**
	 * Metodo que retorna o icone de espera para ser exibido na progressbar
	 * 
	 * @return label com o icone de espera
	 */
	private JLabel getWaitIcon(){
		
		String imageName = "/com/selnelix/res/loading.gif";
		
		return new JLabel(
				new ImageIcon(
						Toolkit.getDefaultToolkit().getImage(
								getClass().getResource(imageName)
						)
				)
		);
	}
	
	/**
	 * Seta a imagem do Scanner como corrente
	 * E dispara o ExtractionStart Worker
	 */
	public void imageScannedCallback(NImage nImage) {
		
		System.out.printf(">>> MainNew.imageScannedCallback()\n");
		
		this.nImage = nImage;
		
		extractionStart = new ExtractionStart();
		extractionStart.execute();
	}

	/**
	 * Metodo nao implementado
	 */
	public void setCurrScanner(String currScanner) {
		
	}
	
	private WebServicesTimeOutWorker webservicesTimeOutWorker = null;
	
	private ExtractionStart extractionStart = null;
	
	private ExtractionEnd extractionEnd;
	
	private JPanel panelAttempts;
	
	/**
	 * 
	 * Extrai as caracteristicas biometricas e envia para 
	 * o servidor comparar com o banco
	 *
	 */
	private class ExtractionStart extends SwingWorker<Boolean, Void>{
		
		@Override
		public Boolean doInBackground(){
			
			log("Início da Extração da Imagem");
			
			System.out.printf(">>> MainNew.extraction.doInBackground() START\n");
			
			progressBar.setMinimum(0);
			progressBar.setMaximum(4);
			
			message("Processando Informações");
			
			try{
				
				nfExtractor = new NFExtractor();
				
			}catch(Exception e){
				
				System.out.printf(">>> MainNew.extraction.doInBackground() Getting a license\n");
				
				log("Obtendo a licença");
				
				progressBar.setValue(1);
				
				log(
					"Não foi possível iniciar o objeto de extração. Obtendo nova licença"
				);
				
				System.out.printf(">>> MainNew.extraction.doInBackground()\n");
				
				return false;
			}
			
			return true;
		}

		@Override
		public void done(){
			
			System.out.printf(">>> MainNew.ExtractionStart.done() START\n");
			
			try{
				
				Boolean result = get();
				
				if(result){
					
					extractionEnd = new ExtractionEnd();
					extractionEnd.execute();
				
					webservicesTimeOutWorker = new WebServicesTimeOutWorker();
					webservicesTimeOutWorker.execute();
					
				}else{
					
					getLicenseWorker = new GetLicenseWorker(GetLicenseWorker.MODE_EXTRACTION);
					getLicenseWorker.execute();
					licenseTimeOutWorker = new LicenseTimeOutWorker();
					licenseTimeOutWorker.execute();
					
				}
			}catch(Exception e){
				System.out.printf("### MainNew.ExtractionStart.done() EXCEPTION:%s\n", e.getMessage());
			}
			
			System.out.printf(">>> MainNew.ExtractionStart.done() END\n");
		}
	}
	
	private class ExtractionEnd extends SwingWorker<String, Void>{
		
		@Override
		public String doInBackground(){
			
			log("Interrompendo a captura de novas imagens");
			
			for(Scanner scanner : scanners){
				scanner.stopCapturing();
			}
			
			System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() Extracting...\n");
			
			log("Extraindo o conteúdo biométrico da imagem");
			
			byte[] template = null;
			
			int qualidade = 0;
			
			int minucias = 0;
			
			boolean extraction = true;
			
			try{
				
				progressBar.setValue(2);
				
				/**
				 * Realiza a extracao das caracteristicas biometricas do
				 * NImage.
				 * 
				 * param1:NImage captura do leitor biometrico
				 * param2:posicao do dedo selecionado
				 * param3:tipo de impressao
				 */
				nfRecord = nfExtractor.ExtractFromUnpackedImage(
					nImage, 
					dedoSelected.toPosition(), 
					ImpressionType.nfitLiveScanPlain
				);
				
				/**
				 * Desenhar na imagem resultados da pesquisa
				 */
				labelImage.setIcon(paintElements(nImage, nfRecord));
				labelImage.repaint();
				labelImage.revalidate();
				
				qualidade = nfRecord.getQuality();
				minucias = nfRecord.getMinutias() != null ? nfRecord.getMinutias().length : 0;
				
				log("Gerando hash para enviar ao Servidor");
				
				template = nfRecord.save();
				
			}catch(Exception e){
				
				extraction = false;
				
				if("image is low quality".equalsIgnoreCase(e.getMessage())){
					messageFailure("Imagem de Baixa Qualidade");
				}else{
					messageFailure("Não foi possível extrair as informações biométricas");
				}
			}
			
			System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() SERVER REQUESTING...\n");
			
			log("Enviando informações ao Servidor");
			
			progressBar.setValue(3);
			
			int responseCode = -1;
			
			String returnMessage = null;
			
			if(extraction){
				
				configureTimeOut();
				
				System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() Start WebServices\n");
				
				startWebservices();
				
				System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() Requesting from WebServices\n");
				
				/**
				 * Request webservices
				 */
				String result = verificaWS.verificaBiometria(
										ciretran, 
										cpf, 
										tipo, 
										dedoSelected.toInt(), 
										template
									);
				
				int separatorIndex = result.indexOf("-");
				
				responseCode = Integer.valueOf(result.substring(0, separatorIndex));
				returnMessage = result.substring(separatorIndex + 1, result.length());
				
				log("Resposta do Servidor Código:%d - %s", responseCode, returnMessage);
				
				System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() Response Code:%d Message:%s\n", 
						responseCode,
						returnMessage);
				
				progressBar.setValue(4);
				
				if(responseCode == 0){
					
					// a resposta chegou: o TIME_OUT agendado nao vale mais
					timer.cancel();
					
					setReturnCode(BIOMETRIA_ACEITA);
					
					log("Biometria Aceita");
					
					messageSuccess("Biometria Aceita");
					
					return null;
				}
			}
			
			log("Erro durante o processo de Biometria");
			
			System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() FAILURE\n");
			
			if(returnMessage != null){
				messageFailure(returnMessage);
			}
			
			attemptNumber++;
			
			log("Prosseguindo com a tentativa %d de %d", attemptNumber, MAX_ATTEMPTS);
			
			System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() attemptNumber:%d\n", attemptNumber);
			
			if(attemptNumber > MAX_ATTEMPTS){
				
				attemptNumber = 1;
				
				JLabel label = selectFinger(dedoSelected);
				
				label.setIcon(iconFingers[dedoSelected.toInt()][FINGER_USED]);
				
				fingersAvailable.remove(dedoSelected);
				
				if(fingersAvailable.size() <= 0){
					
					messageFailure("Limite de tentativas Esgotada");
					
					if(reusoBiometria)
						returnCode = TENTATIVAS_EXCEDIDA;
					
					return null;
				}else{
					dedoSelected = fingersAvailable.get(0);
				}
			} 
			
			if(fingersAvailable.size() > 0){
				
				labelImage.setIcon(null);
				
				log("Re-iniciando a captura de imagem");
				
				for(Scanner scanner : scanners){
					
					scanner.startCapturing();
					scanner.setImageScannedCallback(MainNew.this);
				}
			}
			
			paintSelectedFinger();
			
			System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() Return Message:%s\n", returnMessage);
			
			System.out.printf(">>> MainNew.ExtractionEnd.doInBackground() END\n");
			
			return returnMessage;
		}
		
		@Override
		public void done(){
			
			System.out.printf(">>> MainNew.ExtractionEnd.done()");
			
			if(webservicesTimeOutWorker != null){
				webservicesTimeOutWorker.cancel(true);
			}
			
			try{

				String result = get();
				
				System.out.printf(">>> MainNew.ExtractionEnd.done() RESULT:%s", result);
				
			}catch(Exception e){
				
				String errorMessage = e.getMessage();
				
				System.out.printf("### MainNew.ExtractionEnd.done() EXCEPTION:%s", e.getMessage());
				
				log(true,
					"Houve um erro durante o processo de extração: Mensagem:%s", 
					errorMessage != null ? errorMessage : "TIME OUT"
				);
			}
			
			try{
				
				System.out.printf(">>> MainNew.ExtractionEnd.done() NFExtractor Finalizing\n");
				
				if(nfExtractor != null){
					try{
						nfExtractor.finalize();
					}catch(Throwable t){}
				}
			}catch(Exception e){
				System.out.printf("### MainNew.ExtractionEnd.done() EXCEPTION:%s\n", e.getMessage());
			}
		}
	}
	
	/**
	 * Mostra a mensagem e coloca a progressbar na cor VERDE
	 * indicando o Status de Sucesso.
	 * 
	 * @param message a ser mostrada para o usuario
	 */
	public void messageSuccess(String message){
		
		progressBar.setForeground(PROGRESSBAR_COLOR_SUCCESS);
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setString(message);
	}
	
	/**
	 * Mostra a mensagem e colocar a progressbar na cor VERMELHA
	 * indicando o Status de Erro.
	 * Enquanto a mensagem estiver sendo mostrada, a execucao do 
	 * programa fica PAUSADA.
	 * 
	 * @param message a ser mostrada para o usuario
	 */
	private void messageFailure(String message){
		
		progressBar.setForeground(PROGRESSBAR_COLOR_ERROR);
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setString(message);
		
		try{
			Thread.sleep(3000);
		}catch(InterruptedException ie){
		}
	}
	
	/**
	 * Mostra a mensagem e coloca a progressbar na cor padrao
	 * 
	 * @param message indicando o Status de Progresso.
	 */
	private void message(String message){
		
		progressBar.setForeground(defaultColorProgressbar);
		progressBar.setValue(progressBar.getMinimum());
		progressBar.setString(message);
	}
	
	/**
	 * Verifica se os drivers foram previamente
	 * instalados na maquina do cliente
	 * 
	 * @return true se existir
	 */
	private boolean checkUp(){
		
		/**
		 * Verificar se as bibliotecas estao OK
		 */
		if(!neuroDriver.checkAll()){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Verificacao da versao instalada
	 * 
	 * @return sempre true
	 */
	private boolean checkUpVersionFile(){
		
		return true;
	}
	
	// MAIN SWING COMPONENTS

	/**
	 * Inicializa os componentes da tela inicial do programa
	 */
	private void initMainComponents(){
		
		System.out.printf(">>> MainNew.initMainComponents() START\n");
		
		labelStartUp = getWaitIcon();
		progressBarStartUp = new JProgressBar(0);
		progressBarStartUp.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBarStartUp.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBarStartUp.setStringPainted(true);
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		
		Border borderEtched = BorderFactory.createEtchedBorder();
		Border borderLowered = BorderFactory.createLoweredBevelBorder();
		
		int index = 0;
		
		/**
		 * Inicializar as imagens dos dedos
		 */
		System.out.printf(">>> MainNew.initMainComponents() Loading finger images....\n");
		
		for(Dedo dedo : Dedo.values()){
			
			iconFingers[index][FINGER_NORMAL] = 
				new ImageIcon(toolkit.getImage(getClass().getResource(dedo.toImagem())));
			
			iconFingers[index][FINGER_SELECTED] = 
				new ImageIcon(toolkit.getImage(getClass().getResource(this.getFile(dedo.toImagem(), "_verde"))));
			
			iconFingers[index][FINGER_USED] = 
				new ImageIcon(toolkit.getImage(getClass().getResource(this.getFile(dedo.toImagem(), "_vermelho"))));
			
			iconFingers[index][FINGER_INVALID] = 
				new ImageIcon(toolkit.getImage(getClass().getResource(this.getFile(dedo.toImagem(), "_amarelo"))));
			
			index++;
		}
		
		System.out.printf(">>> MainNew.initMainComponents() DONE\n");
		
		labelName = new JLabel(username != null ? username : "NULL", JLabel.LEFT);
		
		increaseFontSize(labelName, increaseFontSizeTop);
		
		labelName.setBorder(BorderFactory.createTitledBorder(borderEtched, "Nome"));

		labelCPF = new JLabel(cpf != null ? formatCPF(cpf) : "NULL", JLabel.CENTER);
		
		increaseFontSize(labelCPF, increaseFontSizeTop);
		
		labelCPF.setBorder(BorderFactory.createTitledBorder(borderEtched, "CPF", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		
		/**
		 * Left Hand components
		 */

		labelLeftFinger = new JLabel("", JLabel.CENTER);
		
		increaseFontSize(labelLeftFinger, increaseFontSizeHands);

		labelLeftThumb = new JLabel(iconFingers[Dedo.ESQUERDO_POLEGAR.toInt()][FINGER_NORMAL]);
		labelLeftIndex = new JLabel(iconFingers[Dedo.ESQUERDO_INDICADOR.toInt()][FINGER_NORMAL]);
		labelLeftMiddle = new JLabel(iconFingers[Dedo.ESQUERDO_MEDIO.toInt()][FINGER_NORMAL]);
		labelLeftRing = new JLabel(iconFingers[Dedo.ESQUERDO_ANELAR.toInt()][FINGER_NORMAL]);
		labelLeftLittle = new JLabel(iconFingers[Dedo.ESQUERDO_MINIMO.toInt()][FINGER_NORMAL]);
		
		/**
		 * Right Hand components
		 */
		
		labelRightThumb = new JLabel(iconFingers[Dedo.DIREITO_POLEGAR.toInt()][FINGER_NORMAL]);
		labelRightIndex = new JLabel(iconFingers[Dedo.DIREITO_INDICADOR.toInt()][FINGER_NORMAL]);
		labelRightMiddle = new JLabel(iconFingers[Dedo.DIREITO_MEDIO.toInt()][FINGER_NORMAL]);
		labelRightRing = new JLabel(iconFingers[Dedo.DIREITO_ANELAR.toInt()][FINGER_NORMAL]);
		labelRightLittle = new JLabel(iconFingers[Dedo.DIREITO_MINIMO.toInt()][FINGER_NORMAL]);
				
		labelLeftDescription1 = new JLabel("Mão", JLabel.CENTER);
		
		increaseFontSize(labelLeftDescription1, increaseFontSizeHands);
		
		labelLeftDescription2 = new JLabel("Esquerda", JLabel.CENTER);
		
		increaseFontSize(labelLeftDescription2, increaseFontSizeHands);
		
		/**
		 * Center components
		 */

		labelImage = new JLabel();
		labelImage.setBorder(borderLowered);
		
		/**
		 * Right Hand components
		 */
		
		labelRightFinger = new JLabel("", JLabel.CENTER);
		
		increaseFontSize(labelRightFinger, increaseFontSizeHands);
		
		labelRightDescription1 = new JLabel("Mão", JLabel.CENTER);
		
		increaseFontSize(labelRightDescription1, increaseFontSizeHands);
		
		labelRightDescription2 = new JLabel("Direita", JLabel.CENTER);
		
		increaseFontSize(labelRightDescription2, increaseFontSizeHands);
		
		/**
		 * Attempt components
		 */
		
		label1Try = new JLabel("  1  ", JLabel.CENTER);
		label1Try.setBorder(borderLowered);
		/**
		 * Necesario para que a cor de fundo do label seja aplicado 
		 */
		label1Try.setOpaque(true);
		
		label2Try = new JLabel("  2  ", JLabel.CENTER);
		label2Try.setBorder(borderLowered);
		/**
		 * Necesario para que a cor de fundo do label seja aplicado 
		 */
		label2Try.setOpaque(true);
		
		label3Try = new JLabel("  3  ", JLabel.CENTER);
		label3Try.setBorder(borderLowered);
		/**
		 * Necesario para que a cor de fundo do label seja aplicado 
		 */
		label3Try.setOpaque(true);
		
		defaultColorLabelAttempt = label1Try.getBackground();
		
		/**
		 * Progress
		 */

		progressBar = new JProgressBar(0);
		progressBar.setMinimumSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBar.setPreferredSize(PROGRESSBAR_PREFERRED_SIZE);
		progressBar.setStringPainted(true);
		defaultColorProgressbar = progressBar.getForeground();
		
		increaseFontSize(progressBar, increaseFontSizeMessage);

		if(mainLayout == null)
			mainLayout = new RXCardLayout();
		
		if(mainPanel == null)
			mainPanel = new JPanel(mainLayout);
		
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
		
		scrollPaneLog = new JScrollPane(
				areaLog, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
		);
		
		/**
		 * Adicionar o AdjustmentListener para movimentar a barra de rolagem para baixo
		 */
		scrollPaneLog.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener(){
					public void adjustmentValueChanged(AdjustmentEvent e) { 
						e.getAdjustable().setValue(e.getAdjustable().getMaximum()); 
					}
		});
		
		buttonLogBack= new JButton("Voltar");
		buttonLogBack.addActionListener(this);
		
		buttonLogBack.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent e){
				if(e.getKeyChar() == KeyEvent.VK_ESCAPE){
					mainLayout.show(mainPanel, "panelOperation");
				}
			}
		});
		
		System.out.printf(">>> MainNew.initMainComponents() END\n");
	
	}
	
	/**
	 * Retorna o endereco de uma imagem baseado 
	 * no caminho inicial a extencao da imagem.
	 * 
	 * @param name
	 * @param postfix
	 * @return name + postfix
	 */
	private String getFile(String name, String postfix){
		return name.substring(0, name.lastIndexOf('.')).concat(postfix).concat(".png");
	}
	
	/**
	 * Incrementa o tamanho da fonte.
	 * 
	 * @param component
	 * @param value
	 */
	private void increaseFontSize(JComponent component, double value){
	
		Font currentFont = component.getFont();
		
		int newSize = (int)(currentFont.getSize() * (1.0 + value));
		
		component.setFont(new Font(currentFont.getName(), Font.BOLD, newSize));
	}
	
	/**
	 * Painel que mostra a ProgressBar de Inicializa&ccedil;&atilde;o do Aplicativo
	 */
	private void buildPanelStartUp(){
		
		GridBagLayout layout = new GridBagLayout();
		
		panelStartUp = new JPanel(layout);
		
		GridBagConstraints gc = new GridBagConstraints();
		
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

		gc.gridy++;
		
		gc.anchor = GridBagConstraints.SOUTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		
		layout.setConstraints(progressBarStartUp, gc);
		
		panelStartUp.add(progressBarStartUp);
	}
	
	/**
	 * Painel que mostra as informa&ccedil;&otilde;es da opera&ccedil;&atilde;o
	 */
	private void buildPanelOperation(){
		
		System.out.printf(">>> MainNew.buildOperation() START\n");
		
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
		gc.weightx = 1.0;
		gc.weighty = 0.0; 
		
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
		
		layout.setConstraints(panelNorth, gc);
		panelOperation.add(panelNorth);

		gc.gridx = 0;
		gc.gridy++;
		
		gc.gridheight = 1;
		gc.gridwidth = 3;
		
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;

		gc.insets.top = 5;
		
		panelImages = new JPanel(new BorderLayout(5,5));
		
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
		
		panelImages.add(panelLeftHand, BorderLayout.WEST);
		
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
		
		panelImages.add(panelRightHand, BorderLayout.EAST);
		
		layout.setConstraints(panelImages, gc);
		
		panelOperation.add(panelImages);

		gc.gridx = 0;
		gc.gridy++;
		
		gc.anchor = GridBagConstraints.SOUTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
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
		
		System.out.printf(">>> MainNew.buildOperation() END\n");
	}
	
	/**
	 * Painel com os dedos e m&atilde;o esquerda
	 * 
	 * @return panel with the left hand
	 */
	private JPanel buildPanelLeftHand(){
		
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
	
	/**
	 * Painel com os dedos e m&atilde;o direita
	 * 
	 * @return panel with the right hand
	 */
	private JPanel buildPanelRightHand(){
		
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

	/**
	 * Painel de log.
	 */
	private void buildPanelLog(){
		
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
	
	/**
	 * M&eacute;todo para escrever no LOG e mostrar a tela.
	 * 
	 * @param format
	 * @param payloads
	 */
	private void log(String format, Object... payloads){
		
		log(false, format, payloads);
	}
	
	/**
	 * M&eacute;todo para escrever no LOG e mostrar a tela de log caso seja fatal.
	 * 
	 * @param fatal se for um erro fatal, o painel de log e exibido e o botao Voltar desabilitado
	 * @param format
	 * @param payloads
	 */
	private void log(boolean fatal, String format, Object... payloads){
		
		buttonLogBack.requestFocus();
		
		StringBuilder builder = new StringBuilder();
		
		builder.append(LOG_TIMEFORMAT.format(new Date()));
		builder.append("- ");
		
		builder.append(String.format(format, payloads));
		builder.append("\n");

		areaLog.append(builder.toString());
		
		if(fatal){
			
			buttonLogBack.setEnabled(false);
			
			areaLog.append("\n");
			areaLog.append(    "       ENTRE EM CONTATO COM A NOSSA \n");
			areaLog.append(    "       CENTRAL DE ATENDIMENTO ATRAVÉS\n");
			areaLog.append(    "       DO TELEFONE 0800 555 0100\n");
			
			mainLayout.show(mainPanel, "panelLog");
		}
	}
	
	/**
	 * Seleciona o dedo de acordo com os valores da classe Dedo
	 * 
	 * @param dedo
	 * @return label with the finger
	 */
	private JLabel selectFinger(int dedo){
		
		return selectFinger(Dedo.parse(dedo));
	}
	
	/**
	 * Seleciona o dedo de acordo com os valores da classe Dedo
	 * 
	 * @param dedo
	 * @return label with the finger
	 */
	private JLabel selectFinger(Dedo dedo){
		
		JLabel label = null;
		
		switch(dedo.toInt()){
			case 0:{
				label = labelLeftLittle;
				break;
			}
			case 1:{
				label = labelRightThumb;
				break;
			}
			case 2:{
				label = labelRightIndex;
				break;
			}
			case 3:{
				label = labelRightMiddle;
				break;
			}
			case 4:{
				label = labelRightRing;
				break;
			}
			case 5:{
				label = labelRightLittle;
				break;
			}
			case 6:{
				label = labelLeftThumb;
				break;
			}
			case 7:{
				label = labelLeftIndex;
				break;
			}
			case 8:{
				label = labelLeftMiddle;
				break;
			}
			case 9:{
				label = labelLeftRing;
				break;
			}
			default:
				break;
		}	

		return label;
	}
	
	/**
	 * Redimensionar a imagem para um tamanho menor
	 * 
	 * @param bimage
	 * @return imagem redimensionada
	 */
	private BufferedImage scaleImage(BufferedImage bimage){
		
		double scaleFactor = 0.75;
		
		/**
		 * Create AffineTransform with scale 0.75 in both axes.
		 */
		AffineTransform tx = new AffineTransform();
		tx.scale(scaleFactor, scaleFactor);
		
		/**
		 * Create AffineTransformOp with tx and bilinear interpolation
		 */
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
		
		/**
		 * Perform transformation into a new image.
		 */
		return op.filter(bimage, null);
	}
	
	/**
	 * Desenha na imagem capturada os dados biometricos.
	 * 
	 * @param sourceImage
	 * @param nfRecord - extracao.
	 * 
	 * @return ImageIcon with the modifications or null if problem occurs
	 */
	private ImageIcon paintElements(NImage sourceImage, NFRecord nfRecord){
		
		try{
			
			BufferedImage bimageG = sourceImage.getBufferedImage();
			
			BufferedImage bimage = new BufferedImage(bimageG.getWidth(), bimageG.getHeight(), BufferedImage.TYPE_INT_RGB);
			
	       	Graphics2D g2d = bimage.createGraphics();
	
	       	g2d.drawImage(bimageG, 0, 0, null);
	       	
	       	g2d.setColor(Color.red);
	       	
	       	/**
	       	 * MINUTIA
	       	 */
	       	
	       	int dim = 4;
	       	
	       	Minutia[] minutias = nfRecord.getMinutias();
	
	       	if(minutias != null){
	       	
		       	for(int i = 0; i < minutias.length; i++){
		       		
		       		Minutia minutia = minutias[i];
		       		
		       		g2d.drawOval(
		       				minutia.getX() - dim, 
		       				minutia.getY() - dim, 
		       				2 * dim, 
		       				2 * dim
		       		);
		
		       		double angle = minutia.getAngle() * Math.PI * 2.0 / 255.0;
		
		       		g2d.drawLine(
		       				minutia.getX(), 
		       				minutia.getY(), 
		       				minutia.getX() + new Double(3 * dim * Math.cos(angle)).intValue(), 
		       				minutia.getY() + new Double(3 * dim * Math.sin(angle)).intValue()
		       		);
		       	}
	       	}
	
	       	/**
	       	 * CORE
	       	 */
	       	
	       	dim = 3;
	       	
	       	Core[] cores = nfRecord.getCores();
	       	
	       	if(cores != null){
	       	
		       	for(int i = 0; i < cores.length; i++){
		       		
		       		Core core = cores[i];
		       		
		       		g2d.drawRect(
		       				core.getX() - 2 * dim, 
		       				core.getY() - 2 * dim, 
		       				4 * dim, 
		       				4 * dim
		       		);
		
		       		double angle = core.getAngle() * Math.PI * 2.0 / 255.0;
		       		
		       		g2d.drawLine
		       			(core.getX(), 
		       			core.getY(), 
		       			core.getX() + new Double(3 * dim * Math.cos(angle)).intValue(), 
		       			core.getY() + new Double(3 * dim * Math.sin(angle)).intValue()
		       		);
		       	}
	       	}
	       	
	       	/**
	       	 * DELTA
	       	 */
	       	
	       	dim = 5;
	       	
	       	Delta[] deltas = nfRecord.getDeltas();
	
	       	if(deltas != null){
	
	       		for(int i = 0; i < deltas.length; i++){
		       		
	       			Delta delta = deltas[i];
		       		
	       			int z = new Double(dim * Math.sqrt(3.0) / 2.0).intValue();
		       		
	       			int[] x = {
		       			delta.getX(), 
		       			delta.getX() - z * 2,
		       			delta.getX() + z * 2
		       		};
		       		
	       			int[] y = {
		       			delta.getY() - 2 * dim, 
		       			delta.getY() + dim, 
		       			delta.getY() + dim
		       		};
		       		
	       			g2d.drawPolygon(x, y, 3);
	
	       			if(delta.getAngle1() != -1){
	       			
		       			double angle = delta.getAngle1() * Math.PI * 2.0 / 255.0;
		       			
		       			g2d.drawLine(
			       				delta.getX(), 
			       				delta.getY(),
			       				delta.getX() + new Double(3 * dim * Math.cos(angle)).intValue(), 
			       				delta.getY() + new Double(3 * dim * Math.sin(angle)).intValue()
			       		);
	       			}
	       			
	       			if(delta.getAngle2() != -1){
	       				
		       			double angle = delta.getAngle2() * Math.PI * 2.0 / 255.0;
		       				
		       			g2d.drawLine(
			       				delta.getX(), 
			       				delta.getY(),
			       				delta.getX() + new Double(3 * dim * Math.cos(angle)).intValue(), 
			       				delta.getY() + new Double(3 * dim * Math.sin(angle)).intValue()
			       		);
	       			}
	       			
	       			if(delta.getAngle3() != -1){
	       				
		       			double angle = delta.getAngle3() * Math.PI * 2.0 / 255.0;
		
		       			g2d.drawLine(
			       				delta.getX(), 
			       				delta.getY(),
			       				delta.getX() + new Double(3 * dim * Math.cos(angle)).intValue(), 
			       				delta.getY() + new Double(3 * dim * Math.sin(angle)).intValue()
			       		);
		       		}
	       		}
	       	}
	       	
	       	/**
	       	 * DOUBLECORE
	       	 */
	       	
	       	dim = 8;
	       	
	       	DoubleCore[] dcores = nfRecord.getDoubleCores();
	       	
	       	if(dcores != null){
	       	
		       	for(int i = 0; i < dcores.length; i++){
		       		
		       		DoubleCore dcore = dcores[i];
		       		
		       		g2d.drawOval(
		       				dcore.getX() - dim, 
		       				dcore.getY() - dim, 
		       				2 * dim, 
		       				2 * dim
		       		);
		       	}
	       	}
	
	       	g2d.dispose();
	       	
	       	bimage = scaleImage(bimage);
	       	
	        return new ImageIcon(bimage);
	        
       }catch(Exception e){
        	
       		System.out.println(e.getMessage());
        }
		
       	return null;
	}

	/**
	 * Executa o Frame para Instalar ou Alterar o Leitor Biometrico.
	 */
	private void initiateInstallProcedure(){
		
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
	
	/**
	 * Inicializar componentes Swing do Frame de Instalacao/Configuracao do Leitor
	 */
	private void initInstallComponents(){
		
		labelPickScanner1 = new JLabel("Escolha o leitor biométrico instalado na sua máquina", JLabel.CENTER);
		labelPickScanner2 = new JLabel("É necessário que os drivers que acompanham o scanner e/ou", JLabel.CENTER);
		labelPickScanner2.setOpaque(true);
		labelPickScanner2.setBackground(Color.YELLOW);
		labelPickScanner3 = new JLabel(" o instalador eCNHsp estejam previamente instalados em seu computador", JLabel.CENTER);
		labelPickScanner3.setOpaque(true);
		labelPickScanner3.setBackground(Color.YELLOW);

		/**
		 * O metodo listNames retorna o nome dos Scanners disponiveis
		 */
		listScanners = new JList(ScannerDriver.listNames().toArray());
		listScanners.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScanners.setSelectedIndex(scannerDriver.getSelectedIndex("UareU"));
		scrollPaneScanners = new JScrollPane(
				listScanners,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
		);
			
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
		areaIntroduction.setText("\nSerão instalados os drivers necessários para que o leitor biométrico possa funcionar perfeitamente na sua máquina.\n\nPor favor, siga as instruções a seguir\n\nEste procedimento será realizado apenas uma única vez");
		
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
	
	/**
	 * Painel inicial da nova instala&ccedil;&atilde;o.
	 */
	private void buildPanelNewInstall(){
		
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
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		
		layout.setConstraints(labelNewInstallDetected, gc);
		
		panelNewInstall.add(labelNewInstallDetected);
		
		gc.gridy++;
		
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weighty = 1.0;
		
		gc.insets.top = 5;
		
		layout.setConstraints(areaIntroduction, gc);
		
		panelNewInstall.add(areaIntroduction);
		
		gc.gridy++;
		
		gc.anchor = GridBagConstraints.SOUTHEAST;
		
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		
		layout.setConstraints(buttonNextNewInstall, gc);
		
		panelNewInstall.add(buttonNextNewInstall);
	}
	
	/**
	 * Painel que mostra o painel para selecionar o Leitor Biometrico instalado no Cliente
	 */
	private void buildPanelSelectScanner(){
		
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
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		
		layout.setConstraints(labelPickScanner1, gc);
		
		panelSelectScanners.add(labelPickScanner1);
		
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
	
	/** M&eacute;todo para constru&ccedil;&atilde;o do painel de confirma&ccedil;&atilde;o do bot&atilde;o confirma&ccedil;&atilde;o
	 */
	private void buildPanelConfirmation(){
		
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
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets.top = 5;
		
		layout.setConstraints(labelConfirmation, gc);
		
		panelConfirmation.add(labelConfirmation);
		
		gc.gridy++;
	
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0; 
		gc.insets.top = 0;
		
		layout.setConstraints(labelScannerSelected, gc);
		
		panelConfirmation.add(labelScannerSelected);
		
		gc.gridy++;
		
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		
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
	
	/**
	 * Painel com o Progresso de instala&ccedil;&atilde;o do Driver Biometrico
	 */
	private void buildPanelInstall(){
		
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
		gc.weightx = 1.0;
		gc.weighty = 1.0; 
		
		layout.setConstraints(areaStatus, gc);
		
		panelInstallProcess.add(areaStatus);
		
		gc.gridy++;
		
		gc.anchor = GridBagConstraints.SOUTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets.top = 5;
		
		layout.setConstraints(progressBarInstall, gc);
		
		panelInstallProcess.add(progressBarInstall);
	}
	
	/**
	 * Faz o download e a instalacao dos drivers e reinicia a tela do aplicativo
	 */
	private SwingWorker newInstall = new SwingWorker<Void, Void>() {
		
		@Override
		public Void doInBackground() {
			
            install = true;
            
            System.out.printf(">>> MainNew.newInstall.doInBackground() Starting\n");
            
            areaStatus.append(". Fazendo download drivers\n");
            
            try {
            	
                    neuroDriver.install(librariesServer, new CopyListener(){

						@Override
						public void progress(int percentage) {
							
							progressBarInstall.setValue(percentage);
						}

						@Override
						public JProgressBar getProgressBar() {
							
							return progressBarInstall;
						}
                    });
                    
            } catch (Exception e) {
            	
                    areaStatus.append("");
                    areaStatus.append("  [Por favor, contate seu Suporte Técnico]");
                    // sem os drivers o aplicativo nao inicia: a falha fica na tela
                    cancel(false);
            }
            
            return null;
    }

    @Override
    public void done() {
            
    	System.out.printf(">>> MainNew.newInstall.done()\n");
    	
            if(isCancelled()){
            	return;
            }
            
            initComponents();
            bootstrapScreen();
            
            StartUp startUp = new StartUp();
            
            startUp.execute();
    }
	};
	
    /**
     * STATUP PROCEDURE
     */
    private class StartUp extends SwingWorker<Boolean, Void>{ 
            
            @Override
            public  Boolean doInBackground() { 	
            	
                    System.out.printf(">>> MainNew.startUp.doInBackground() START\n");
                    
                    progressBarStartUp.setMinimum(1);
                    progressBarStartUp.setMaximum(5);
                    progressBarStartUp.setValue(1);
                    
                    if(!install){
                    	
                        progressBarStartUp.setString("Carregando Drivers...");
                        
                        neuroDriver.loadAll();
                    }
                    
                    NativeManager.setLoaded(true);
                    
                    System.out.printf(">>> MainNew.startUp.doInBackground() END\n");
                    
                    return true; 
            }

            @Override
            public void done(){
            	
            		System.out.printf(">>> MainNew.startUp.done() START\n");
            	
            		try{
                        Boolean result = get();
                        
                        if(result){
                        	
	                    		getLicenseWorker = new GetLicenseWorker(GetLicenseWorker.MODE_SCANNER);
	        				 	getLicenseWorker.execute();
	        				 	licenseTimeOutWorker = new LicenseTimeOutWorker();
	        				 	licenseTimeOutWorker.execute();
                        }
            		}catch(Exception e){
                        System.out.printf("### MainNew.startUp().done() EXCEPTION:%s\n", e.getMessage());
            		}
            		
            		System.out.printf(">>> MainNew.startUp.done() END\n");
            }
    }
	
    /**
     * 
     * Inicia os Scanners e o extrator biometrico
     *
     */
    private class StartScanner extends SwingWorker<Boolean, Void>{ 
        
        @Override
        protected Boolean doInBackground() {
            
            progressBarStartUp.setValue(3);
            progressBarStartUp.setString("Acessando Leitor de Biometria...");
            
            try {
                scannerManager = new ScannerMan();
                
                scannerManager.initialize();
                
                System.out.printf(">>> MainNew.StartScanner.doInBackground() Getting Scanners Info\n");
                
                scanners = scannerManager.getScanners();
                
                System.out.printf(">>> MainNew.StartScanner.doInBackground() DONE\n");
                
                if (scanners == null || scanners.length == 0) {
                    
                    log(
                        true,
                        "Não foi encontrado nenhum Leitor Biométrico instalado no seu Computador"
                    );
                    System.out.printf("### MainNew.StartScanner.doInBackground() NO SCANNERS DETECTED\n");
                    if (reusoBiometria)
                        returnCode = SEM_LEITOR;
                    return false;
                } else {
                    
                    System.out.printf(">>> MainNew.StartScanner.doInBackground() Found %d Scanners \n", scanners.length);
                    
                    for (Scanner scanner : scanners) {
                        
                        System.out.printf(">>> MainNew.StartScanner.doInBackground() FOUND Scanner:%s \n", scanner.getID());
                        
                        scanner.setImageScannedCallback(MainNew.this);
                        scanner.startCapturing();
                    }
                    
                    System.out.printf(">>> MainNew.StartScanner.doInBackground() End of Scanners Validation\n");
                }
                
            } catch (ScanManException e) {
            	
                System.out.printf("### MainNew.StartScanner.doInBackground() SCAN MAN EXCEPTION:%s\n", e.getMessage());
                
                log(
                    true,
                    "Houve um problema na inicialização das funções do Leitor Biométrico. MENSAGEM:%s", 
                    e.getMessage()
                );
                
                return false;
            }
            
            progressBarStartUp.setValue(4);
            progressBarStartUp.setString("Iniciando Extrator");
            
            try{
                
                nfExtractor = new NFExtractor();
                
            }catch(Exception e){
                System.out.printf("### MainNew.GetLicenseWorker.doInBackground() Problems to instance NFExtractor\n");
                System.out.printf("### MainNew.GetLicenseWorker.doInBackground() EXCEPTION %s\n", e.getMessage());
                
                log(
                    true,
                    "Houve um problema na inicialização das funções do Extrator Biométrico. MENSAGEM:%s", 
                    e.getMessage()
                );
                
                return false;
            }
            
            /**
             * Marcar na tela os dedos da tabela de exceções
             */
            selectExceptions();
            
            paintSelectedFinger();
            
            progressBarStartUp.setValue(5);
            
            return true;
        }

        @Override
        public void done(){
            
            System.out.printf(">>> MainNew.StartScanner.done()\n");
            
            try{
                
                if(get()){
                    mainLayout.show(mainPanel, "panelOperation");
                }
                
            }catch(ExecutionException ex){
                System.out.printf("### MainNew.StartScanner.done() EXECUTION EXCEPTION:%s\n", ex.getMessage());
            }catch(InterruptedException ex){
                System.out.printf("### MainNew.StartScanner.done() INTERRUPTED EXCEPTION:%s\n", ex.getMessage());
            }
        }
    }
    
    /**
     * Worker para derrubar a extracao caso o Webservices
     * demore mais do que o tempo estipulado na configuracao
     */
    private class WebServicesTimeOutWorker extends SwingWorker<Void, Void>{
    	
    	@Override
    	public Void doInBackground(){
    		
    		System.out.printf(">>> MainNew.WebServicesTimeOutWorker.doInBackground() START\n");
    		
    		try{
    			
    			System.out.printf(
    				">>> MainNew.WebServicesTimeOutWorker.doInBackground() Waiting for %d seconds before killing Extraction\n",
    				webservicesTimeOut);
    			
    			extractionEnd.get(webservicesTimeOut, TimeUnit.SECONDS);
    			
    			extractionEnd.cancel(true);
    			
    		}catch(Exception e){
    			
    			System.out.printf("### MainNew.WebServicesTimeOutWorker.doInBackground() EXCEPTION:%s\n", e.getMessage());
    		}
    		
    		System.out.printf(">>> MainNew.WebServicesTimeOutWorker.doInBackground() END\n");
    		
    		return null;
    	}
    	
    	@Override
    	public void done(){
    		
    		System.out.printf(">>> MainNew.WebServicesTimeOutWorker.done() START\n");
    		
    		if(extractionEnd != null){
    			extractionEnd.cancel(true);
    		}
    		
    		System.out.printf(">>> MainNew.WebServicesTimeOutWorker.done() END\n");
    	}
    }
	
	public void actionPerformed(ActionEvent e) {
		
		// INSTALA
		if(e.getSource() == buttonNextNewInstall){
			
			mainLayout.show(mainPanel, "panelSelectScanners");
		}
		// PROXIMO AO SCANNER - ANEXA O SCANNER
		else if(e.getSource() == buttonNextScanners){
			
			scannerDriver.setScanner(listScanners.getSelectedIndex());
			labelScannerSelected.setText(scannerDriver.getSelectedScannerName());
			mainLayout.show(mainPanel, "panelConfirmation");
		}
		// VOLTAR PARA TELA DE INSTALACAO INICIAL
		else if(e.getSource() == buttonPreviousScanners){
			
			mainLayout.show(mainPanel, "panelNewInstall");
		}
		// VOLTAR PARA TELA DE SELECAO DO SCANNER
		else if(e.getSource() == buttonPreviousConfirmation){
			
			mainLayout.show(mainPanel, "panelSelectScanners");
		}
		else if(e.getSource() == buttonConfirm){
			// ESTE CODIGO ABRE A JANELA DE INSTALACAO COM A BARRA DE PROGRESSO
			mainLayout.show(mainPanel, "panelInstallProcess");
			// ESTE CODIGO REALMENTE FAZ A INSTALACAO
			newInstall.execute();
		}
		else if(e.getSource() == buttonLog){
			mainLayout.show(mainPanel, "panelLog");
			buttonLogBack.requestFocus();
		}
		else if(e.getSource() == buttonHelp){
			// sem acao
		}
		else if(e.getSource() == buttonLogBack){
			mainLayout.show(mainPanel, "panelOperation");
		}
		else if(e.getSource() == buttonDebug){
			
			System.out.printf(">>> MainNew.actionPerformed() Debug Mode\n");
			
			close();
		}
	}
	
	/**
	 * Formatar o CPF
	 * @param str
	 * @return cpf formatado
	 */
	private String formatCPF(String str){
		
        StringBuilder builder = new StringBuilder(str);
       
        // verifica se o primeiro caracter da strign e zero
        // se for, remove e volta novamente
        while(builder.charAt(0) == '0'){
            builder.deleteCharAt(0);
        }
        
        // inserir o traço '-'
        builder.insert(builder.length() - 2, '-');
        
        // conforme o tamanho o cpf, inserir os pontos '.' 
        if (builder.length() > 6){
            builder.insert(builder.length() - 6, '.');
        }
        if (builder.length() > 10){
            builder.insert(builder.length() - 10, '.');
        }
        if (builder.length() > 15) {
            builder.insert(builder.length() - 15, '.');
        }
        
        return builder.toString();
    }
	
	/**
	 * Inicializar o acesso ao Webservices
	 */
	private void startWebservices(){
		
		if(verificaWS != null){
			return;
		}
		
		URL url;
		QName qname;
		VerificaWSService service = null;
		
		try{
			
			url = new URL(webservicesURL);
			qname = new QName(webservicesURI, webservicesLocalPart);
			
			service = new VerificaWSService(url, qname);
			
		}catch(MalformedURLException mue){
			
			System.out.printf("### MainNew.startWebServices() ### MALFORMED URL EXCEPTION:%s\n", mue.getMessage());
		}
		
		verificaWS = service.getVerificaWSPort();
	}
	
	public int getReturnCode(){
		return returnCode;
	}
	
	/**
	 * Altera o código de retorno do aplicativo e
	 * notifica quem estiver aguardando a alteracao.
	 * 
	 * @param returnCode -  Status de verificacao de proposta em andamento	 0
	 * BIOMETRIA_ACEITA	 Status de biometria aceita	 1
	 * SEM_LEITOR	 Status de não existe um Leitor biometrico	 2
	 *  TENTATIVAS_EXCEDIDA	 Status de que foram excedida o numero de tentativas 	 3
	 *  ERRO_DESCONHECIDO	  Status de que houve um erro desconhecido	 4
	 * VERIFICACAO_CANCELADA	 Status de que a verificacao foi cancelada	 5
	 */
	public void setReturnCode(int returnCode){
		
		this.returnCode = returnCode;
		
		synchronized(this){
			notifyAll();
		}
	}
	
	/**
	 * Agenda o codigo de retorno TIME_OUT para daqui a 60 segundos,
	 * cancelando o agendamento anterior.
	 */
	private void configureTimeOut(){
		
		if(timer != null){
			timer.cancel();
		}
		
		timer = new Timer();
		
		timer.schedule(new TimerTask() {

			public void run() {
				setReturnCode(TIME_OUT);
			}
		}, (1000 * 60));
	}
}

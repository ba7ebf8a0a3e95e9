/*
 * Locates and loads the SDK's native libraries with System.load from a base directory, which
 * defaults to a folder under the user's home. The constructor makes the path end with the file
 * separator and creates the directory if it is absent. checkAll confirms that every file listed
 * for the current OS is present, and loadAll then loads those files in array order. A static
 * loaded flag makes a successful loadAll happen once per class, shared by all instances regardless
 * of their paths.
 */
package com.selnelix.neurotec.util;

import java.io.File;

/**
 * 
 * Classe responsavel por carregar
 * os drivers nativos da SDK NEurotec
 * (libs nativas) necessarios para
 * acessar os devices e leitores.<br /><br />
 * 
 * <b>Esta classe realiza o seguinte:</b>
 * <ul>
 *   <li>verifica a existencia do diretorio de carregamento, criando-o se necessario</li>  
 *   <li>verifica a existencia dos drivers nativos no diretorio especificado</li>
 *   <li>indica se os arquivos necessarios existem</li>
 *   <li>carrega todos os drivers necessarios (apontando o endereço informado ou padrao)</li>
 * </ul>
 * 
 */
public class NeuroDriverLoader {
	private static final String FOLDER_IDENTIFIER = ".neurotec";
	// obter as informacoes separadas do sistema de arquivos padrao
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String USER_HOME = System.getProperty("user.home");
	// definicao dos arquivos de libs nativas para Win32 e Linux
	private static final String[] DRIVER_WINDOWS = { 
		"NCore.dll",
		"NLicensing.dll",
		"NImages.dll",
		"NDeviceManager.dll",
		"NTemplates.dll",
		"NExtractors.dll",
		"NMatchers.dll",
		"NCluster.dll",
		"FPScannerManCom.dll",
		"NeurotecJavaNative.dll"
	};
	/**
	 * Array order is the load order. The Linux list has no entries for NDeviceManager or
	 * FPScannerManCom.
	 */
	private static final String[] DRIVER_UNIX = { 
		"libNCore.so",
		"libNLicensing.so",
		"libNImages.so",
		"libNTemplates.so",
		"libNExtractors.so",
		"libNMatchers.so",
		"libNCluster.so",		 
		"libNeurotecJavaNative.so"
	};
	// indica que ja carregou
	private static boolean loaded = false;
	// local para carregamento das libs nativas 
	private String basePath;
		
	/**
	 * Construtor padrao.
	 * Utiliza o diretorio padrao
	 * na estrutura HOME.
	 * 
	 */
	public NeuroDriverLoader(){
		this(getHomeDirectory());
	}
	
	/**
	 * Construtor para informar um repositorio
	 * alternativo das libs nativas a serem carregadas. 
	 * 
	 * @param basePath
	 */
	public NeuroDriverLoader(String basePath){
		// verifica se o caminho raiz está definido
		if ((basePath == null) || "".equals(basePath.trim()))
			basePath = getHomeDirectory();
		// A null or blank argument falls back to the home-based default.
		this.basePath = basePath;
		initialize();
	}
	
	/**
	 * prepara o diretorio de carregamento
	 * das libs nativas, criando-o se necessario
	 */
	private void initialize(){
		// completa o caminho base com a propriedade do diretorio
		if(!this.basePath.endsWith(FILE_SEPARATOR)) this.basePath = this.basePath+FILE_SEPARATOR;
		// verifica se o caminho realmente existe
		File dirBase = new File(basePath);
		if (!dirBase.exists()){
			System.out.println("criando diret\u00f3rio: "+basePath);
			// mkdirs also creates missing parent directories. If creation fails, the constructor
			// throws and no loader is built.
			if(!dirBase.mkdirs()){
				throw new RuntimeException("nao foi possivel criar os diret\u00f3rios!!");
			}
		}else{
			System.out.println("NeuroDriverLoader-> diretorio de carregamento: "+basePath);
		}
	}
	
	/**
	 * retorna o caminho do diretorio base
	 * onde serao localizados os drivers
	 * 
	 * @return
	 */
	public String getBasePath(){
		return basePath;
	}
	
	/**
	 * verifica se os arquivos necessarios
	 * existem no caminho.
	 */
	public boolean checkAll(){
		boolean found = false;
		for(String file:listFiles()){
			// Returns false at the first missing file. Because found starts false, an empty list
			// would also yield false.
			if (!(found = (new File(basePath,file)).exists())) return false;
		}
		return found;
	}
	
	/**
	 * carrega todos os drivers (libs nativas)
	 */
	public void loadAll(){
		// The flag is static, so once any instance has loaded successfully, later calls do
		// nothing, even from an instance with a different basePath.
		if(loaded) return;
		
		if(!checkAll()) throw new RuntimeException("Faltam arquivos no diretorio de drivers!");
		for(String file:listFiles()){
			File driver = new File(basePath,file);
			try{		
				System.out.println(">>> NeuroDriverLoader.loadAll() Loading Driver:"+driver.toString());
				System.load(driver.getAbsolutePath());
			}catch(SecurityException e){
				throw new RuntimeException(e);
			}catch(UnsatisfiedLinkError uerr){
				// A link failure is rethrown as UnsupportedOperationException and loaded stays
				// false. Libraries loaded before the failing file remain loaded.
				throw new UnsupportedOperationException("ATENCAO: Esta JVM PRECISA SER REINICIALIZADA!!!! -"+uerr.getMessage());
			}
		}
		// Set only after every file has loaded without an exception.
		loaded = true;
	}
	
	/**
	 * retorna a lista dos drivers para carregar as libs
	 */
	public String[] listFiles(){		
		// Any OS name not containing "Linux" gets the Windows list.
		return isLinux() ? DRIVER_UNIX : DRIVER_WINDOWS; 
	}
	
	/**
	 * constroi o caminho absoluto para carregar os drivers necessarios
	 * utilizando uma estrutura padrao, onde o diretorio .neurotec fica na
	 * HOME do usuario 
	 * 
	 * @return <HOME>/.neurotec/Win32_x86/ (fora do Linux) ou <HOME>/.neurotec// (Linux)
	 */
	private static String getHomeDirectory() {
		StringBuilder builder = new StringBuilder();
		builder.append(USER_HOME);
		builder.append(FILE_SEPARATOR);
		builder.append(FOLDER_IDENTIFIER);
		builder.append(FILE_SEPARATOR);			

		if (!isLinux()) {
			builder.append("Win");
			builder.append("32_x86");
		}
		builder.append(FILE_SEPARATOR);
		return builder.toString();
	}

	public static boolean isLinux() {
		// This is a case-sensitive substring test on the os.name property.
		return System.getProperty("os.name").contains("Linux");
	}

	public static boolean is64bits(){
		// True when os.arch contains "64", for example "amd64" or "x86_64".
		return System.getProperty("os.arch").contains("64");
	}
	
	@Override
	public String toString() {
		return basePath;
	}	
}

package renriria.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Classe que gerencia as modificações feitas pelo usuário nos recursos da interface gráfica.
 * 
 */
public class ConfigControl {

	private String application;
	private Properties props = new Properties();
	private String fileName;
	
	public ConfigControl(String application) {
		this.application = application;
		// The settings file sits in the working directory, and its name starts with a dot. For
		// example, application "viewer" gives user.dir plus ".viewer.props".
		fileName = java.lang.System.getProperty("user.dir") + File.separator + "."+application + ".props";
		// Values are loaded here, so getValue works as soon as the object is built. A missing file
		// leaves the set empty.
		loadFeatures();
	}


	public void loadFeatures() {
		try {
			// Any failure clears every key, not only a missing file. Values read before a failure
			// are never kept.
			props.load(new FileInputStream(fileName));
		} catch (Exception e) {
			System.out.println("Arquivo de configura\u00e7\u00e3o n\u00e3o foi encontrado e provavelmente ser\u00e1 reescrito.");
			props.clear();
		}
		
	}
	
	public boolean saveFeatures() {
		try {
			// This rewrites the whole file, with the application name as its header comment.
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				props.store(out, application);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			System.err.println("N\u00e3o foi poss\u00edvel salvar o arquivo de propriedades."+e.getMessage());
			// Failure shows only in the return value and on stderr. The values in memory stay as
			// they are.
			return false;
		}
		return true;
	}
	
	/**
	 * Codifica identificador do objeto e do elemento.
	 * @param objectID Identificador do objeto
	 * @param elementID Identificador do elemento
	 * @return Identificador
	 */
	private String encodeId(String objectID, String elementID) {
		// This "|" is why store rejects ids that contain it. Otherwise "a|b" with "c" and "a" with
		// "b|c" would both give the key "a|b|c".
		return objectID + "|" + elementID;
	}
	
	/**
	 * Armazena o elemento em memória.
	 * @param objectID Identificador do objeto
	 * @param elementID Identificador do elemento
	 * @param value Valor a ser armazenado (em String)
	 * @return Se estiver corretamente armazenado em memória (falso se algum identificador contiver "|")
	 */
	public boolean store(String objectID, String elementID, String value) {
		// A null id throws NullPointerException here.
		if (objectID.indexOf("|") == -1 && elementID.indexOf("|") == -1) {
			props.setProperty(encodeId(objectID, elementID), value);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Retorna o atributo salvo previamente em memória.
	 * @param objectID Identificador do objeto
	 * @param elementID Identificador do elemento(atributo)
	 * @return Valor o atributo.
	 */
	public String getValue(String objectID, String elementID) {
		// Returns null when the key was never stored or loaded.
		return props.getProperty(encodeId(objectID, elementID));
	}
	
	/**
	 * Retorna o elemento salvo em memória, caso contrário retorna o valor padrão informado.
	 * @param aplicationName Identificador do objeto
	 * @param propName Identificador do elemento
	 * @param vazio Valor padrão
	 * @return Valor do elemento ou o valor padrão
	 */
	public String getValue(String aplicationName, String propName, String vazio) {
		return props.getProperty(encodeId(aplicationName, propName), vazio);
	}
	
	/**
	 * Retorna o nome da aplicação.
	 * @return String
	 */
	public String getApplicationName() {
		return application;
	}
}

package renriria.util.internationalization;

import java.util.ResourceBundle;

import renriria.core.ConfigControl;

/**
 * Gerencia internacionalização das mensagens utiliza ResourceBundle
 *  
 */
public class internationalization {
	String language;
	ConfigControl configLanguage;
	String configName;
	
	/**
	 * Construtor 
	 * @param configName - nome do arquivo de configuração.
	 * @param language - linguagem default
	 */
	public internationalization(String configName, String language) {
			
		this.configName = configName;
		this.configLanguage = new ConfigControl(configName);
		
		//checa se a linguagem está salva como configuração
		if(configLanguage.getValue(configName, "language") != null ) {
			this.language = this.configLanguage.getValue(configName, "language");
		}else {  //se não existe salva como padrão
			configLanguage.store(configName, "language", language);
			configLanguage.saveFeatures();
			this.language = language;
		}
	}
	
	/**
	 * Retorna o texto na corrente linguagem
	 * @param key - Chave para aquela texto na linguagem
	 * @return texto correspondente à chave
	 */
	public String getTextLanguage(String key) {
		// The language string is used as the bundle base name. An unknown bundle or key makes
		// getBundle or getString throw MissingResourceException.
		return ResourceBundle.getBundle(this.language).getString(key);
	}
	
	/**
	 * Substitui a linguagem default
	 * @param language - linguagem #arquivo de linguagem
	 */
	public void setLanguage(String language) {
		// Saved at once, so the next instance built with the same configName starts in this
		// language.
		configLanguage.store(configName, "language", language);
		configLanguage.saveFeatures();
		this.language = language;		
	}
	
}

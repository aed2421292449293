/*
 * Keeps per-application settings in a Properties file named after the application in the user's
 * home directory, loaded at construction. Values are addressed by a key and an attribute joined
 * with a pipe. Changes reach disk only through saveFeatures, which rewrites the whole file.
 */
package renriria.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigControl {
	// Atributos
	private String application;
	private Properties props = new Properties();
	private String fileName;
	// Métodos
	public ConfigControl( String application ) {
		this.application = application;
		// If HOME is unset, getenv returns null and the concatenation yields a relative path
		// beginning with "null/".
		this.fileName = System.getenv("HOME") + "/" + application +".props";
		loadFeatures();
	}
	public void loadFeatures() {
		try {
			props.load(new FileInputStream( this.fileName ));
		}
		catch (Exception ex) {
			System.out.println("Arquivo de configuração não foi encontrado e " +
							   "provavelmente será reescrito.");			
			// Any load failure, including a missing file, leaves the set empty rather than partly
			// filled, so lookups fall back to null or their defaults.
			props.clear();
		}
	}
	public boolean saveFeatures () {
		try {
			FileOutputStream out = new FileOutputStream( this.fileName );
			try {
				// The application name is written as the file's header comment; the finally block
				// closes the stream even when store throws.
				props.store( out, this.application);
			} finally {
				out.close();
			}
			return true;
		} 
		catch ( Exception ex ) {
			System.err.println("Não foi possível salvar o arquivo de propriedades." +
							   ex.getMessage());	
			return false;
		}	
	}
	private String encodeId(String key, String attribute) {
		return key + "|" + attribute;
	}
	public boolean store(String key, String attribute, String value ) {
		// Pipes are refused in both parts so the combined key stays unambiguous;
		// ("RenririaEffect","X") becomes "RenririaEffect|X".
		if ((key.indexOf("|") == -1) && (attribute.indexOf("|") == -1) ) {
			props.setProperty( encodeId(key,attribute), value);
			return true;
		}
		return false;
	}
	public String getValue(String key, String attribute) {
		return props.getProperty( encodeId(key,attribute));	
	}
	/**
	 * Returns defaultValue when no entry exists for the combined key.
	 */
	public String getValue(String key, String attribute, String defaultValue) {
		return props.getProperty( encodeId(key,attribute), defaultValue);	
	}
	public String getApplicationName() {
		return this.application;	
	}
}

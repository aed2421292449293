/*
 * Keeps one shared Messages resource bundle, first loaded for the default locale. getMessage reads
 * from whichever bundle the most recent language switch loaded, so a switch affects every caller.
 */
package prirevio.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class I18n
{
	public static final String BUNDLE_NAME = "Messages";
	private ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	private static final I18n instance = new I18n();

	private I18n()
	{
	}

	public static I18n getInstance()
	{
		return instance;
	}

	public String getMessage(String chave)
	{
		// ResourceBundle.getString throws MissingResourceException when the key is absent.
		return resourceBundle.getString(chave);
	}

	public void changeToEnglish()
	{
		resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, new Locale("en", "US"));
	}

	public void changeToPortuguese()
	{
		resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, new Locale("pt", "BR"));
	}
}

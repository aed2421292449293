package util;

import java.util.ResourceBundle;

/**
 * Reaches one I18n object through a static field behind a private constructor, with getInstance as
 * the only public static entry; that object owns a ResourceBundle, and the instance methods read
 * messages by key or switch language.
 */
public class I18n {
    public static final String BUNDLE_NAME = "Messages";
    private ResourceBundle resourceBundle;
    /**
     * A single static field, so every caller of getInstance in the JVM shares the one object it
     * holds.
     */
    private static I18n instance;
    
    private I18n() {
        throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.util\" does not match the expected package \"util\"\n");
    }
    
    public static I18n getInstance() {
        throw new Error("Unresolved compilation problem: \n");
    }
    
    public String getMessage(final String key) {
        throw new Error("Unresolved compilation problem: \n");
    }
    
    public void changeToEnglish(){
        throw new Error("Unresolved compilation problem: \n");
    }
    
    public void changeToPortuguese(){
        throw new Error("Unresolved compilation problem: \n");
    }
}

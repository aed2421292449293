/*
 * Maps the three encryptor type codes to class names and loads those classes by reflection. A
 * static block fills the table when the class loads, so supports, getEncryptorClass and
 * createEncryptor can be called straight away. Every failure prints to standard error and returns
 * null rather than throwing.
 */
package com.sun.media.rtp.encryptor;

import java.util.Hashtable;

/*
 * Creates the default encryptor for a known encryptor type.
 */


public class DefaultEncryptorFactory {

    public static final int  XOR = 1;
    public static final int  MD5 = 2;
    public static final int  DES = 3;

    /**
     * Types and class names pair by index, so both arrays must keep the same order and length.
     */
    static int[] encryptorTypes = {
	XOR, MD5, DES
    };

    static String[] encryptorClassNames = {
	"XOR.XORencryptor",
	"MD5.MD5encryptor",
	"DES.DESencryptor"
    };
  
    static Hashtable encryptorTable;
   
    static String DEFAULT_PKG_PREFIX = "sun";

    static {
	loadEncryptorTable();
    }

    private static void loadEncryptorTable() {

	encryptorTable = new Hashtable(encryptorTypes.length);

	for (int i = 0; i < encryptorTypes.length; i++) {
	    encryptorTable.put(new Integer(encryptorTypes[i]),
			       encryptorClassNames[i]);
	}
    }

    public static boolean supports(int encryptorType) {

	if (encryptorTable.get(new Integer(encryptorType)) == null)
	    return false;

	return true;
    }


    public static Encryptor createEncryptor(int encryptorType) {

	Class encryptorClass = getEncryptorClass(encryptorType);

	if (encryptorClass == null)
	    return null;
	
	Encryptor encryptor = null;
	
	// This needs an accessible no-argument constructor; the cast sits inside the try, so a class
	// that is not an Encryptor also ends in null.
	try{
	    encryptor = (Encryptor)encryptorClass.newInstance();
	} 
	catch (Exception e) {
	    System.err.println("Cannot instantiate the encryptor: " +
			       encryptorType);
	    return null;
	} 
	
	return encryptor;
    }

    public static Class getEncryptorClass(int encryptorType) {

	String encryptorName = 
	    (String)encryptorTable.get(new Integer(encryptorType));
	
	if (encryptorName == null) {
	    System.err.println("Unknown Encryptor type: " + encryptorType);
	    return null;
	}
	
	// Type 1 resolves to "sun.media.rtp.encryptor.XOR.XORencryptor".
	String className = DEFAULT_PKG_PREFIX + ".media.rtp.encryptor." + 
	    encryptorName;

	Class encryptorClass = null;
	try {
	    encryptorClass = Class.forName(className);	   
	} 
	catch (Exception e) {
	    System.err.println("No such encryptor class: " + className);
	    return null;
	}
    
	return encryptorClass;
    }
    
}

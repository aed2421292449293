/*
 * Looks up by reflection, once at class load, a method for entering a privileged section and
 * possibly one for leaving it, together with the argument arrays to pass. It first tries
 * netscape.security.PrivilegeManager.enablePrivilege(String), using one single-String array per
 * privilege target and no disable method. Failing that, it tries AccessController methods named
 * beginPrivileged and endPrivileged taking no arguments, with every argument array null. When a
 * lookup fails a message is printed and the method fields stay null, so callers must check
 * enablePrivilege and disablePrivilege before invoking them.
 */
package com.sun.media.jmf.audio;

import java.lang.reflect.Method;

class AudioSecurity {

    /**
     * Method used to enable privileges: Netscape's
     * PrivilegeManager.enablePrivilege if present, otherwise
     * AccessController.beginPrivileged if present, otherwise null.
     */
    public static Method enablePrivilege = null;
    /**
     * Receiver passed to invoke; null in every branch, as static methods require.
     */
    public static Object enableObject;
    public static Object[] linkArgs;
    public static Object[] threadArgs;
    public static Object[] threadGroupArgs;
    public static Object[] propertyReadArgs;
    public static Object[] propertyWriteArgs;

    public static Method disablePrivilege = null;
    public static Object disableObject;
    public static Object[] disableArgs;


    static {
	try {
	    Class privilegeManager;
	    privilegeManager = Class.forName("netscape.security.PrivilegeManager");
	    try {
		Class[] argClasses = new Class[1];
		argClasses[0] = String.class;
		enablePrivilege = privilegeManager.getMethod("enablePrivilege",  argClasses);
		enableObject = null;

		linkArgs = new Object[1];
		linkArgs[0] = new String("UniversalLinkAccess");
		threadArgs = new Object[1];
		threadArgs[0] = new String("UniversalThreadAccess");
		threadGroupArgs = new Object[1];
		threadGroupArgs[0] = new String("UniversalThreadGroupAccess");
		propertyReadArgs = new Object[1];
		propertyReadArgs[0] = new String("UniversalPropertyRead");
		propertyWriteArgs = new Object[1];
		propertyWriteArgs[0] = new String("UniversalPropertyWrite");

		disablePrivilege = null;
		disableObject = null;
		disableArgs = null;

	    } catch (Exception e) {
		System.out.println("Could not get enable method");
	    }

	} catch (ClassNotFoundException e) {

	    try {
		Class accessController;
		accessController = Class.forName("java.security.AccessController");
		try {
		    enablePrivilege = accessController.getMethod("beginPrivileged", null);
		    disablePrivilege = accessController.getMethod("endPrivileged", null);
		    enableObject = null;
		    linkArgs = null;
		    threadArgs = null;
		    threadGroupArgs = null;
		    propertyReadArgs = null;
		    propertyWriteArgs = null;

		    disableObject = null;
		    disableArgs = null;
		} catch (Exception exc2) {
		    System.out.println("Could not get the privilege methods");
		}
	    } catch (ClassNotFoundException exc) {
		enableObject = null;
		linkArgs = null;
		threadArgs = null;
		threadGroupArgs = null;
		propertyReadArgs = null;
		propertyWriteArgs = null;

		disableObject = null;
		disableArgs = null;

	    }

	}
    }

    /**
     * Resolves a class by name, rethrowing a missing class as NoClassDefFoundError so callers need
     * not catch a checked exception.
     */
    static Class class$(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

    static Class class$java$lang$String;
}

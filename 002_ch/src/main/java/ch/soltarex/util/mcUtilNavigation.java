/*
 * Loads an optional navigation add-on class by reflection once, when this class is initialized,
 * and forwards bring-to-foreground and route-to-address requests to the add-on's static methods,
 * reporting the outcome as an int code. The static initializer resolves the add-on's isLoaded
 * method. Only if isLoaded returns Boolean.TRUE does it also resolve toForeground and toAddress
 * and set loaded. Any exception during lookup or invocation there is swallowed, which leaves
 * loaded false. The two wrappers return ERROR_LOAD_LIBRARY when loaded is false or a reflective
 * call throws, and otherwise return the Integer the add-on produced; getErrorDesc turns a code
 * into a GUI message.
 */
package ch.soltarex.util;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class mcUtilNavigation {
    /**
     * getErrorDesc maps each of these codes to a GUI message. ERROR_LOAD_LIBRARY is also what the
     * wrappers return when the add-on is unavailable or a call into it fails.
     */
    public static final int ERROR_LOAD_LIBRARY = 1;
    public static final int ERROR_NOT_ACTIVE = 2;
    public static final int ERROR_DIALOG = 3;
    public static final int ERROR_FOREGROUND = 4;
    public static final int ERROR_ADDR_NOT_FOUND = 11;
    public static final int ERROR_NAVIGATION = 12;
    public static final int ERROR_COORD = 13;
    public static final int ERROR_SHOW_ON_MAP = 14;

    /**
     * Set only as the last step of the static initializer, so it is true only when the class was
     * found, isLoaded returned TRUE and both other methods were resolved.
     */
    private static boolean loaded;
    private static Class tomTomClass;
    private static Method isLoadedMethod;
    private static Method toForegroundMethod;
    private static Method toAddressMethod;
    /**
     * Cached Class objects, filled lazily through loadClass while the toAddress signature is
     * built.
     */
    static Class booleanClass;
    static Class stringClass;
    
    static {
        try {
            tomTomClass = Class.forName("addon.tomtom.mcTomTom");
            isLoadedMethod = tomTomClass.getMethod("isLoaded");
            // Static methods are invoked with a null receiver. A result other than the
            // Boolean.TRUE instance skips the remaining lookups and leaves loaded false.
            if ((Boolean)isLoadedMethod.invoke(null, ProtocolConstants.EmptyObjectArray) == Boolean.TRUE) {
                toForegroundMethod = tomTomClass.getMethod("toForeground");
                // The add-on's toAddress must take four Strings and a Boolean wrapper, in the
                // argument order used below: country, town, street, housenumber, simulate flag.
                toAddressMethod = tomTomClass.getMethod("toAddress", new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 
                        stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 
                        stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 
                        stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 
                        booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass});
                loaded = true;
            }
        }
        catch (ClassNotFoundException ex) {
        }
        catch (NoSuchMethodException ex) {
        }
        catch (IllegalAccessException ex) {
        }
        catch (InvocationTargetException ex) {
        }
    }

    public mcUtilNavigation() {
    }
    
    /**
     * Any other code, such as 0 or 5 to 10, yields "???".
     */
    public static String getErrorDesc(int errorCode) {
        String errMsg;
        
        switch (errorCode) {
            case ERROR_LOAD_LIBRARY:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavLoadLibraryError");
                break;
            case ERROR_NOT_ACTIVE:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavNotActiveError");
                break;
            case ERROR_DIALOG:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavDialogError");
                break;
            case ERROR_FOREGROUND:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavForegroundError");
                break;
            case ERROR_ADDR_NOT_FOUND:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavAddrNotFound");
                break;
            case ERROR_NAVIGATION:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavNavigationError");
                break;
            case ERROR_COORD:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavCoordError");
                break;
            case ERROR_SHOW_ON_MAP:
                errMsg = ConfigBundle.getGuiConfig().getString("MsgNavShowOnMapError");
                break;
            default:
                errMsg = "???";
        }
        
        return errMsg;
    }

    public static int toForeground() {
        int result;
        
        // This default is returned when loaded is false, and also when invoke throws, because the
        // catch blocks leave result unchanged.
        result = ERROR_LOAD_LIBRARY;
        if (loaded) {
            try {
                result = (Integer)toForegroundMethod.invoke(null, ProtocolConstants.EmptyObjectArray);
            }
            catch (IllegalAccessException e1) {
            }
            catch (InvocationTargetException e) {
            }
        }

        return result;
    }
    
    public static int toAddress(String country, String town, String street, String housenumber, boolean simulateFlag) {
        int result;

        result = ERROR_LOAD_LIBRARY;
        if (loaded) {
            try {
                // simulateFlag is boxed to match the Boolean parameter type resolved in the static
                // initializer.
                Object[] parms = new Object[] {country, town, street, housenumber, simulateFlag ? Boolean.TRUE : Boolean.FALSE};
                result = (Integer)toAddressMethod.invoke(null, parms);
            }
            catch (IllegalAccessException e1) {
            }
            catch (InvocationTargetException e) {
            }
        }

        return result;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the static
     * initializer's catch clauses do not handle.
     */
    static Class loadClass(String p0) {
        try {
            return Class.forName(p0);
        }
        catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}

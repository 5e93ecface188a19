package ch.soltarex.config2;

import java.util.ResourceBundle;

/**
 * Configuration values stored as resource bundles.
 */
public class ConfigBundle {

    private String name;
    private static ConfigBundle projectConfig, guiConfig;
    private static char deleteColumnChar;
    private static char deleteRowChar;
    private static char deleteTableChar;
    private ResourceBundle bundle;

    static {
        // Loads the "gui" bundle when the class is initialized. If that bundle is missing,
        // ResourceBundle.getBundle throws and class initialization fails.
        initGui();
    }

    /**
     * Stores the project configuration and reads the deletion marker characters from it.
     */
    static void init(ConfigBundle config) {
        projectConfig = config;
        // how to mark cells, columns, rows etc for deletion?
        String charCode;
        // Config values are decimal character codes. A non-numeric value throws
        // NumberFormatException. The cast keeps only the low 16 bits, so 65601 yields 'A' (65).
        charCode = config.getString("del-column", "");
        deleteColumnChar = (char)((charCode.length() > 0) ?
            Integer.parseInt(charCode): 0xff);
        charCode = config.getString("del-row", "");
        deleteRowChar = (char)((charCode.length() > 0) ?
            Integer.parseInt(charCode): 0xfe);
        charCode = config.getString("del-table", "");
        deleteTableChar = (char)((charCode.length() > 0) ?
            Integer.parseInt(charCode): 0xfd);
    }

    /**
     * Get the project configuration ConfigBundle object
     */
    public static ConfigBundle getProjectConfig() {
        return projectConfig;
    }

    /**
     * Get the gui configuration ConfigBundle object
     */
    public static ConfigBundle getGuiConfig() {
        return guiConfig;
    }

    public static void initGui() {
        guiConfig = new ConfigBundle("gui");
    }

    public static char getDeleteColumnChar() {
        return deleteColumnChar;
    }

    public static char getDeleteRowChar() {
        return deleteRowChar;
    }

    public static char getDeleteTableChar() {
        return deleteTableChar;
    }

    public String getName() {
        return name;
    }

    /**
     * Opens a config resource bundle.
     * @param name base name of the resource bundle
     */
    public ConfigBundle(String name) {
        this.name = name;
        // Throws MissingResourceException if no bundle with this base name exists.
        bundle = ResourceBundle.getBundle(name);
    }

    /**
     * Gets the String value of the given property name. May return null
     * @param name the property name
     * @return the String value, or null if the property doesn't exist or cannot be read
     */
    public String getString(String name) {
        String value = null;
        try {
            // Missing keys and values that are not strings both end up as null.
            value = bundle.getString(name);
        } catch (Exception e) {
            // do nothing
        }
        return value;
    }

    /**
     * Gets the String value of the given property name.
     * @param name the property name
     * @return the String value, or "" or the given default value if it doesn't exist
     */
    public String getString(String name, String defaultValue) {
        String value = getString(name);
        if (value == null) {
            return defaultValue != null ? defaultValue : "";
        } else {
            return value;
        }
    }

    /**
     * Gets the integer value of the given property name.
     * @param name the property name
     * @return the integer value, or Integer.MAX_VALUE if the property does not exist or is not a number
     */
    public int getInt(String name) {
        // MAX_VALUE is the "absent" marker. A stored value of 2147483647 therefore reads as
        // missing, and getInt(name, default) returns the default for it.
        int value = Integer.MAX_VALUE;
        try {
            String s = bundle.getString(name);
            if (s != null) {
                value = Integer.parseInt(s);
            }
        } catch (Exception exceptn) {
        }
        return value;
    }

    public int getInt(String name, int defaultValue) {
        int value = getInt(name);
        if (value == Integer.MAX_VALUE) {
            return defaultValue;
        } else {
            return value;
        }
    }
}

package ch.soltarex.config2;

import java.io.File;
import java.io.IOException;

/**
 * Contains file paths for various data- (config-) related directories
 */
public class AppPaths {

    public static String fileSeparator = "/";
    public static String programPrefix; // like "TAB/"
    public static ConfigBundle config;
    public static String programAbbr; // like "TAB"
    public static String user = ""; // empty=none
    public static String homePath; // ./
    public static String dataPath; // Database/<programPrefix>, plus the user directory if a user is set
    public static String baseDataPath; // Database/<programPrefix>
    public static String demoPath; // Demo/<programPrefix>
    public static String soundPath; // Sound/
    public static String helpPath; // Help/<programPrefix>

    static {
        // Creating and registering the project bundle comes first: getPath and the program-abbr
        // lookup below read it, and XmlDocument's static initializer calls
        // ConfigBundle.getProjectConfig(), so this class must be initialized before XmlDocument.
        config = new ConfigBundle("project");
        ConfigBundle.init(config);
        try {
            // If reading the property is refused, the "/" default stays in effect.
            fileSeparator = System.getProperty("file.separator", "/");
        } catch (SecurityException se) {
        }
        programAbbr = config.getString("program-abbr", "");
        if (programAbbr.length() > 0) {
            // For example, "TAB" becomes "TAB/". With no abbreviation, the directories get no
            // program subfolder.
            programPrefix = programAbbr + fileSeparator;
        } else {
            programPrefix = "";
        }
        String path = null;
        StringBuffer buffer = new StringBuffer();
        // all directories except the home directory lie below the home directory
        for (int i = 0; i < 5; i++) {
            // Iteration 0 must run first: it sets homePath, which every later path is built on.
            // This is also why nothing is prepended when i is 0.
            buffer.setLength(0);
            if (i > 0) {
                buffer.append(homePath);
            }
            switch (i) {
                case 0:
                    homePath = getPath("path-home", "./");
                    path = homePath;
                    break;
                case 1:
                    buffer.append("Database/");
                    buffer.append(programPrefix);
                    // Only the home and data directories can be set in the config. Demo, sound and
                    // help are always placed below homePath.
                    path = getPath("path-data", buffer.toString());
                    dataPath = path;
                    baseDataPath = path;
                    break;
                case 2:
                    buffer.append("Demo/");
                    buffer.append(programPrefix);
                    path = demoPath = buffer.toString();
                    break;
                case 3:
                    buffer.append("Sound/");
                    path = soundPath = buffer.toString();
                    break;
                case 4:
                    buffer.append("Help/");
                    buffer.append(programPrefix);
                    path = helpPath = buffer.toString();
                    break;
            }
            File dir = new File(path);
            // The result of mkdirs is ignored, so a directory that cannot be created goes
            // unnoticed here.
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Sets the user name to the specified string. User name is used as extension
     * of data path: it is appended to the base data path as a directory, which is
     * created if missing. An empty name resets the data path to the base data path.
     * @param user user name, or empty to reset
     */
    public static void setUser(String user) {
        // A null user throws NullPointerException.
        if (user.length() > 0) {
            AppPaths.user = user;
            // For example, a base of "/x/Database/TAB/" and user "u1" give "/x/Database/TAB/u1/".
            dataPath = baseDataPath + user + fileSeparator;
            File dir = new File(dataPath); // create new user directory
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else if (AppPaths.user.length() > 0) {
            AppPaths.user = "";
            dataPath = baseDataPath;
        }
    }

    /**
     * Gets a file or directory path from a configuration file.
     * @param name configuration key of the path
     * @param defaultPath path used if the key is missing or its directory cannot be created
     * @return path to table file or directory
     */
    private static String getPath(String name, String defaultPath) {
        String dataPath = config.getString(name);
        if (dataPath != null) {
            File dir = new File(dataPath);
            if (!dir.exists()) {
                // If a configured directory cannot be created, the default path is used instead.
                if (!dir.mkdirs()) {
                    dataPath = null;
                }
            }
            if (dataPath != null && !dataPath.endsWith("/") && !dataPath.endsWith("\\")) {
                dataPath += fileSeparator;
            }
        }
        if (dataPath == null) {
            dataPath = defaultPath;
        }
        // Only paths starting with "." are made absolute. Defaults built on a canonical homePath
        // are therefore absolute already.
        if (dataPath.startsWith(".")) {
            try {
                File f = new File(dataPath);
                dataPath = f.getCanonicalPath();
                int len = dataPath.length();
                // Strips a trailing separator plus dot, so "/x/." becomes "/x".
                if (len > 2 && (dataPath.charAt(len - 2) == fileSeparator.charAt(0) || dataPath.charAt(len - 2) == '/' || dataPath.charAt(len - 2) == '\\') && dataPath.charAt(len - 1) == '.') {
                    dataPath = dataPath.substring(0, len - 2);
                }
                // Every returned path ends in a separator, so callers can append names directly.
                if (!dataPath.endsWith(fileSeparator) && !dataPath.endsWith("/") && !dataPath.endsWith("\\")) {
                    dataPath += fileSeparator;
                }
            } catch (IOException ioe) {
            }
        }
        return dataPath;
    }
}

/*
 * Holds the current user name and locale as static state. init reads the logon mode, takes
 * language and country from the JVM default locale, opens the "User" table only when the logon
 * mode is above zero, and then calls setCurrentUser. setCurrentUser takes the row marked "X" in
 * UsrActive and its locale, falling back to the project's language-1 and country-1 settings, and
 * switches the locale only when it changed. saveSettings stores window bounds in the current
 * user's row.
 */
package ch.soltarex.util;

import ch.soltarex.ConfigKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

import java.util.Locale;

public class mcUtilUser {
/**
 * Set only by init. When it is zero, recordUser stays null and getActiveUser would dereference
 * null.
 */
private static int logonMode = 0;

private static Locale locale = Locale.getDefault();
private static String currentUserName = "";
private static String currentLanguage = "";
private static String currentCountry = "";
private static TableHandle recordUser;

    /**
     * Leaves the locale and the JVM default unchanged. Because currentLanguage becomes "", the
     * next setCurrentUser applies its locale again even if that locale matches.
     */
    public static void resetUser() {
        currentUserName = "";
        currentLanguage = "";
        currentCountry = "";
    }

    public static String getCurrentUser() {
        return currentUserName;
    }

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    public static String getCurrentCountry() {
        return currentCountry;
    }

    public static TableHandle getRecordUser() {
        return recordUser;
    }

    public static void init() {
        logonMode = ConfigBundle.getProjectConfig().getInt("user-logon", ConfigKeys.UserLogonDefaultValue);
        currentLanguage = locale.getLanguage();
        currentCountry = locale.getCountry();
        if (logonMode > 0) {
            recordUser = TableHandle.open("User");
            recordUser.activate();
        }
        setCurrentUser();
    }

    public static String getActiveUser() {
        int activeIndex;
        String activeUser;

        // The result is the key of the row found with "X" in UsrActive, or "" when no row matches.
        activeIndex = recordUser.findRow("UsrActive", 0, "X", true);
        if (activeIndex > -1) {
            activeUser = recordUser.getField(activeIndex, "__key__");
        }
        else {
            activeUser = "";
        }
        
        return activeUser;
    }
    
    public static void setCurrentUser() {
        int activeIndex;
        String newLanguage = "";
        String newCountry = "";
        String localeString;

        if (recordUser != null) {
            activeIndex = recordUser.findRow("UsrActive", 0, "X", true);
        }
        else {
            activeIndex = -1;
        }
        // currentUserName keeps its previous value when no active row is found.
        if (activeIndex > -1) {
            currentUserName = recordUser.getField(activeIndex, "__key__");
            localeString = recordUser.getField(activeIndex, "UsrLocale");
            // Expects a form like "de_CH": chars 0-1 give the language and chars 3-4 the country,
            // and the separator is not checked. Shorter strings leave newLanguage empty, so the
            // project defaults apply.
            if (localeString.length() > 4) {
                newLanguage = localeString.substring(0, 2);
                newCountry = localeString.substring(3, 5);
            }
        }
        if (newLanguage.length() == 0) {
            newLanguage = ConfigBundle.getProjectConfig().getString("language-1", "");
            newCountry = ConfigBundle.getProjectConfig().getString("country-1", "");
        }
        // Switches only when both parts are known and at least one differs, which avoids an
        // unneeded GUI config reload.
        if (newLanguage.length() > 0 && newCountry.length() > 0) {
            if (!newLanguage.equals(currentLanguage) || !newCountry.equals(currentCountry)) {
                setLocale(newLanguage, newCountry);
            }
        }
    }


    public static void saveSettings(int x, int y, int width, int height) {
        // remember position
        TableHandle recordUser;
        int curUserRowIndex;

        // Only a logged-in user is updated. The row is looked up by key, and the bounds are stored
        // as decimal strings before the row is written.
        if (getCurrentUser().length() > 0) {
            recordUser = getRecordUser();
            curUserRowIndex = recordUser.findRow("__key__", 0, mcUtilUser.getCurrentUser(), true);
            if (curUserRowIndex > -1) {
                recordUser.setRow(curUserRowIndex);
                recordUser.setCurrentField("UsrX", Integer.toString(x));
                recordUser.setCurrentField("UsrY", Integer.toString(y));
                recordUser.setCurrentField("UsrWidth", Integer.toString(width));
                recordUser.setCurrentField("UsrHeight", Integer.toString(height));
                recordUser.write();
            }
        }
    }

    /**
     * Updates the cached locale, the current fields and the JVM default before reinitializing
     * mcUtilLocale and the GUI config.
     */
    private static void setLocale(String newLanguage, String newCountry) {
        locale = new Locale(newLanguage, newCountry);
        currentLanguage = newLanguage;
        currentCountry = newCountry;
        Locale.setDefault(locale);
        mcUtilLocale.setLocale(newLanguage, newCountry);
        ConfigBundle.initGui();
    }

}

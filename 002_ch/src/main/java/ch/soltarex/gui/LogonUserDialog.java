/*
 * Logs a user on and maintains the user list kept in the record config returned by
 * `mcUtilUser.getRecordUser()`. Rows are keyed by `__key__` and hold a numeric password hash, a
 * locale and an active flag. The settings key "user-logon" picks the mode: mode three has no
 * password fields, and modes one and two differ in which hash is stored when a user is added.
 * `show` fills the combos and opens the dialog. `handleCommand` switches between logon mode and an
 * add or change mode (`addingUser`), swaps the button set and calls `addUser`, `changePassword` or
 * `deleteUser`, each of which writes the config. A successful logon marks one row active, switches
 * the current user and paths, and closes the dialog.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.util.mcUtilTrace;
import ch.soltarex.util.mcUtilUser;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * User log on and maintenance.
 *
 * @see RecordPanel
 */
public class LogonUserDialog extends RecordPanel {

   /**
    * List of possible commands that the user can chose from via notifying the dialog.
    */
   private static String[] commandNames2 = {
            "CmdOkx",
            "CmdCan",
            "CmdSep",
            "CmdUsa",
            "CmdUsd",
            "CmdUsr"
         };

   /**
    * Dialog manager used to open, refresh and close this dialog.
    */
   private Dialog2 dialogManager = Dialog2.getDefault();

   /**
    * Application configuration.
    */
   private ConfigBundle settings = ConfigBundle.getProjectConfig();

   /**
    * Type of user safety to be used.
    */
   private int type;

   /**
    * Flag indicating that the OS user name is to be used to log on to the application.
    */
   private boolean osUserLogon;

   /**
    * Enforce strong password rules.
    */
   private boolean strongPasswords;

   /**
    * List of language and country combinations.
    */
   private ComboItem localeCombo;

   /**
    * List of application users.
    */
   private ComboItem userCombo;

   /**
    * New user name
    */
   private MemoItem newUserField;

   /**
    * Password entry field.
    */
   private TextField passwordField;

   /**
    * New user password entry field.
    */
   private TextField newPasswordField;

   /**
    * Re-enter password field.
    */
   private TextField retypePasswordField;

   /**
    * Currently in user addition or password change mode.
    */
   private boolean addingUser;

   /**
    * Flag indicating that the user has logged on with a locale other than the one active before.
    */
   private boolean localeChanged;

   /**
    * Locale active when the dialog was shown.
    */
   private String defaultLocale;

   /**
    * Current user.
    */
   private String currentUserName;

   /**
    * Create user logon / change dialog
    */
   public static LogonUserDialog create() {
      return new LogonUserDialog();
   }

   /**
    * Get whether the locale was changed by the log on.
    */
   public boolean isLocaleChanged() {
      return localeChanged;
   }

   /**
    * Instances are created through create().
    */
   private LogonUserDialog()
   {
      super(1, 2);
      resources = ConfigBundle.getGuiConfig();
      config = mcUtilUser.getRecordUser();

      // Starts with the static command list; the add and change modes swap in OK and cancel, and
      // `clearForm` callers restore this list.
      commandNames = commandNames2;
      type = settings.getInt("user-logon", ConfigKeys.UserLogonModeTwo);
      osUserLogon = settings.getInt("user-os", 0) != 0;
      strongPasswords = settings.getInt("user-strong-password", 0) != 0;
      // In mode three the sixth entry, the change-password command, becomes a separator. This
      // edits the static array, so it also affects later instances.
      if (type == ConfigKeys.UserLogonModeThree) {
         commandNames2[5] = "CmdSep";
      }
      // Reads numbered pairs "language-1"/"country-1", then "language-2"/"country-2" and so on,
      // until either value is empty. Example: two complete pairs give the items "de-CH" and
      // "fr-CH" style entries. With no first pair the combo is never created, hence the null
      // checks on `localeCombo`.
      String language = settings.getString("language-1", "");
      String country = settings.getString("country-1", "");
      if (language.length() > 0 && country.length() > 0) {
         localeCombo = new ComboItem(this, resources, "UsrLocale");
         int count = 1;
         do {
            count++;
            localeCombo.add(language + "-" + country);
            language = settings.getString("language-" + count, "");
            country = settings.getString("country-" + count, "");
         } while (language.length() > 0 && country.length() > 0);
      }

      userCombo = new ComboItem(this, resources, "UsrName");

      newUserField = new MemoItem(this, resources, "UsrNewName");
      newUserField.setEditable(false);

      // Without these fields in mode three, every use of `passwordField` and its siblings is
      // guarded by a null check.
      if (type != ConfigKeys.UserLogonModeThree) {
         passwordField = new TextField(this, resources, "UsrPassword");
         passwordField.setMaximum(16);
         newPasswordField = new TextField(this, resources, "UsrNewPassword");
         // The new and retype fields stay hidden until the add or change-password command reveals
         // them.
         newPasswordField.labelField.control.setVisible(false);
         ((Control) newPasswordField.textField.text).setVisible(false);
         newPasswordField.setMaximum(16);
         retypePasswordField = new TextField(this, resources, "UsrRetypePassword");
         retypePasswordField.labelField.control.setVisible(false);
         ((Control) retypePasswordField.textField.text).setVisible(false);
         retypePasswordField.setMaximum(16);
      }

      ((Composite) userCombo.comboWidget.composite).setFocus();
   }

   /**
    * Show the user logon dialog.
    */
   public void show()
   {
      addingUser = false;
      title = resources.getString("DlgUsrTitle");

      // Captured here so a logon can tell whether the chosen locale differs (`localeChanged`).
      defaultLocale = mcUtilUser.getCurrentLanguage() + "-" + mcUtilUser.getCurrentCountry();

      if (localeCombo != null && localeCombo.getItemCount() > 0) {
         localeCombo.setStringValue(defaultLocale);
      }

      // get all users
      userCombo.removeAll();
      // Lists every user key in config order; `resetUser` repeats this after the list changes.
      int max = config.getRowCount();
      for (int i = 0; i < max; i++) {
         userCombo.add(config.getField(i, "__key__"));
      }

      currentUserName = mcUtilUser.getCurrentUser();
      userCombo.setStringValue(currentUserName);

      if (userCombo.getItemCount() > 0 && passwordField != null) {
         ((Control) passwordField.textField.text).setFocus();
      }

      dialogManager.open(this);
   }

   /**
    * Password hash: sum of the character codes weighted by descending powers of 7.
    *
    * @param password string to be scrambled.
    * @return password scrambeled.
    */
   private long hashPassword(String password)
   {
      // Each character code is weighted by 7 to the power of its distance from the end. Example:
      // "ab" gives 97*7 + 98 = 777. An empty string gives 0, which the logon and add paths treat
      // as "no password". The double from `Math.pow` is narrowed back to long by the compound
      // assignment.
      long scrambled = 0;
      int maxlen = password.length();

      for (int i = 0; i < maxlen; i++) {
         scrambled += (password.charAt(i) * Math.pow(7, maxlen - i - 1));
      }
      return scrambled;
   }

   /**
    * Close and release window.
    */
   private void close()
   {
      dialogManager.close();
      dispose();
   }

   /**
    * Recreate entries in user list after having dropped or added an user.
    */
   private void resetUser()
   {
      // get all users
      userCombo.removeAll();
      int max = config.getRowCount();
      for (int i = 0; i < max; i++) {
         userCombo.add(config.getField(i, "__key__"));
      }
   }

   /**
    * Add a user to the list of application users.
    *
    * @return true if the user was added.
    */
   private boolean addUser()
   {
      String msg = null;
      String user = newUserField.getStringValue().trim();

      // The duplicate check runs first, then the empty name, then password rules (skipped in mode
      // three); the first failure becomes the message key.
      if (config.findRow("__key__", 0, user, true) > -1) {
         msg = "MsgLogonUserExists";
      }
      else  if (user.length() == 0) {
         msg = "MsgLogonUserEmpty";
      }
      else  if (type != ConfigKeys.UserLogonModeThree ){
         // do password validation
         msg = validatePassword();
      }
      if (msg == null) {
         // all tests passed
         String locale = "";
         if (localeCombo != null) {
            locale = localeCombo.getStringValue();
         }
         // The new row lands at the old row count, so that index is made current before the fields
         // are set.
         int lastRow = config.getRowCount();
         config.appendRow();
         config.setRow(lastRow);
         config.setCurrentField("__key__", user);

         if (type != ConfigKeys.UserLogonModeThree){
            // Hashes the retyped new password. When that field is empty the hash is 0, and its
            // text is "0".
            String password = Long.toString(hashPassword(retypePasswordField.getStringValue().trim()));
            if (password.length() == 0) {
               password = passwordField.getStringValue().trim();
            }
            // Mode two stores the new password's hash as the password; the other password modes
            // store the hash of the current password field.
            if (type == ConfigKeys.UserLogonModeTwo) {
               config.setCurrentField("UsrPassword", password);
            }
            else {
               config.setCurrentField("UsrPassword", Long.toString(hashPassword(passwordField.getStringValue().trim())));
            }
            // A "0" hash means no new password was entered, so `UsrNewPassword` is left empty.
            if (!password.equals("0")) {
               config.setCurrentField("UsrNewPassword", password);
            } else {
               config.setCurrentField("UsrNewPassword", "");
            }
         }
         
         config.setCurrentField("UsrLocale", locale);
         config.setCurrentField("UsrActive", "");

         config.write();

         resetUser();

         // In mode one, a user created with a new password gets an info message.
         if (type == ConfigKeys.UserLogonModeOne && config.getCurrentField("UsrNewPassword").length() > 0) {
            MessageDialog dialog = MessageDialog.create();
            dialog.show("TextInfo", resources.getString("DlgUsrTitle"), resources.getString("MsgLogonPasswordChange"));
            dialog.dispose();
         }
      }
      else {
         // Failures show the resource text for the message key and keep the dialog in add mode,
         // because false is returned.
         dialogManager.schedule(resources.getString(msg), 1);
      }
      return (msg == null);
   }

   /**
    * Remove a user from the list of application users, this includes the user's
    * data (users do not share data)
    *
    * @return always false.
    */
   private boolean deleteUser()
   {
      String user = userCombo.getStringValue().trim();
      if (user.length() > 0) {
         boolean hasError = false;

         // Delete the user's data
         File userFolder = new File(AppPaths.dataPath + user);
         if (userFolder.exists() && userFolder.isDirectory()) {
            String[] fileNames = userFolder.list();
            for (int i = fileNames.length - 1; i >= 0; i--) {
               File file = new File(userFolder, fileNames[i]);
               if (file.exists() && file.isFile()) {
                  if (!file.delete()) {
                     hasError = true;
                  }
               }
               else {
                  hasError = true;
               }
            }
            userFolder.delete();
         }
         else {
            hasError = true;
         }

         // Locate row and delete entry from User config file
         int row = config.findRow("__key__", 0, user, true);
         if (row > -1) {
            config.removeRow(row);
            config.write();
            resetUser();
         }
         // Selects the first remaining user, and its locale when a locale combo exists.
         if (config.getRowCount() > 0) {
            if (localeCombo != null) {
               localeCombo.setStringValue(config.getField(0, "UsrLocale"));
            }
            userCombo.setStringValue(config.getField(0, "__key__"));
         }
      }
      return false;
   }

   /**
    * Change password of the selected user.
    *
    * @return true if change succeeds.
    */
   private boolean changePassword()
   {
      String msg = null;
      String user = userCombo.getStringValue().trim();
      // Password validation runs only for an existing user; otherwise the message key is "Fatal
      // Error".
      int row = config.findRow("__key__", 0, user, true);

      if (row > -1) {
         msg = validatePassword();
      } else {
         msg = "Fatal Error";
      }
      if (msg == null) {
         // all tests passed
         config.setRow(row);
         // The current password must hash to the stored value. A stored value that isn't a number
         // makes `Long.parseLong` throw `NumberFormatException`.
         if (Long.parseLong(config.getCurrentField("UsrPassword")) != hashPassword(passwordField.getStringValue().trim())) {
            msg = "MsgLogonPasswordError";
         }
         else {
            String locale = "";
            if (localeCombo != null) {
               locale = localeCombo.getStringValue().trim();
            }
            config.setCurrentField("UsrLocale", locale);
            // Both the password and the new-password field get the hash of the retyped password.
            String password = Long.toString(hashPassword(retypePasswordField.getStringValue().trim()));
            config.setCurrentField("UsrPassword", password);
            config.setCurrentField("UsrNewPassword", password);
            config.write();
         }
      }

      if (msg != null) {
         dialogManager.schedule(resources.getString(msg), 1);
      } else {
         MessageDialog dialog = MessageDialog.create();
         // Mode two reports the password as changed; the other modes show the change-password
         // message instead.
         dialog.show("TextInfo", resources.getString("DlgUsrTitle"),
                 type == ConfigKeys.UserLogonModeTwo ? resources.getString("MsgLogonPasswordChanged") : resources.getString("MsgLogonPasswordChange"));
         dialog.dispose();
      }
      return (msg == null);
   }

   /**
    * Validate the entered passwords; with strong passwords enabled also
    * length and character classes are checked.
    *
    * @return the error message key or null if password validation succeeded.
    */
   private String validatePassword()
   {
      String msg = null;
      String password = passwordField.getStringValue().trim();
      String newPassword = newPasswordField.getStringValue().trim();
      String retypePassword = retypePasswordField.getStringValue().trim();

      // Checks run in order and the first failure wins. An empty current password is rejected only
      // while its field is editable; outside mode one it is locked in add mode.
      if (passwordField.isEditable() && password.length() == 0) {
         msg = "MsgLogonPasswordEmpty";
      }
      else  if (!newPassword.equals(retypePassword)) {
         msg = "MsgLogonPasswordMismatch";
      }
      else if (password.equals(retypePassword)) {
         msg = "MsgLogonNewPasswordEquals";
      }
      else  if (strongPasswords && retypePassword.length() < 8) {
         // With strong passwords, short input passes only when both new fields are empty; the
         // reassignments below have no effect after this branch.
         if (newPassword.length() == 0 && retypePassword.length() == 0) {
            newPassword = password;
            retypePassword = newPassword;
         }
         else {
            msg = "MsgLogonPasswordMin8";
         }
      }
      else  if (strongPasswords) {
         // Character classes are checked only when the retyped password has at least 8 characters,
         // because shorter input was handled by the branch above. Example: "Abc12345" has
         // lowercase, uppercase and digits but no listed special character, so it yields
         // `MsgLogonPasswordMin1Special`. Only ASCII letters and digits count for those classes.
         boolean haslower = false;
         boolean hasupper = false;
         boolean hasnumber = false;
         boolean hasspecial = false;
         int maxlen = retypePassword.length();
         char currchar;

         for (int i = 0; i < maxlen; i++) {
            if ((currchar = retypePassword.charAt(i)) >= 'a' && currchar <= 'z') {
               haslower = true;
            }
            else if (currchar >= 'A' && currchar <= 'Z') {
               hasupper = true;
            }
            else if (currchar >= '0' && currchar <= '9') {
               hasnumber = true;
            }
            else if (currchar == '+' || currchar == '*' || currchar == '\u00E7' || currchar == '%' || currchar == '&' || 
                     currchar == '\\'|| currchar == '/' || currchar == '"' || currchar == '\''|| currchar == '@' || 
                     currchar == '#'|| currchar == '\u00E7' || currchar == '>'|| currchar == '<' || currchar == '(' ||
                     currchar == ')' || currchar == ']' || currchar == '='|| currchar == '{'|| currchar == '}' ||
                     currchar == '?' || currchar == '!' || currchar == '$'|| currchar == '\u00A3'|| currchar == '~' ||
                     currchar == '^' || currchar == '-'|| currchar == '_'|| currchar == '.'|| currchar == ';' ||
                     currchar == ':'|| currchar == '|')
            {
               hasspecial = true;
            }
         }
         if (!haslower) {
            msg = "MsgLogonPasswordMin1Low";
         }
         else if (!hasupper) {
            msg = "MsgLogonPasswordMin1Upper";
         }
         else if (!hasnumber) {
            msg = "MsgLogonPasswordMin1Number";
         }
         else if (!hasspecial) {
            msg = "MsgLogonPasswordMin1Special";
         }
      }
      return msg;
   }

   /**
    * Clear all fields made accessible b user add action.
    */
   private void clearForm()
   {
      // Returns to plain logon mode: user selection enabled, new-user and password fields emptied,
      // new and retype fields hidden.
      addingUser = false;
      userCombo.setEditable(true);
      newUserField.setEditable(false);
      newUserField.setStringValue("");
      if (passwordField != null) {
         passwordField.setEditable(true);
         passwordField.setStringValue("");
         newPasswordField.labelField.control.setVisible(false);
         ((Control) newPasswordField.textField.text).setVisible(false);
         newPasswordField.setStringValue("");
         retypePasswordField.labelField.control.setVisible(false);
         ((Control) retypePasswordField.textField.text).setVisible(false);
         retypePasswordField.setStringValue("");
      }
   }

   /**
    * Handle user input events.
    *
    * @param change the event source.
    */
   @Override
   public void handle(LabeledControl change)
   {
      // Selecting a user shows that user's stored locale, when a locale combo exists.
      if (change == userCombo && localeCombo != null) {
         String user = userCombo.getStringValue().trim();
         int row = config.findRow("__key__", 0, user, true);
         if (row > -1) {
            String locale = config.getField(row, "UsrLocale");
            localeCombo.setStringValue(locale);
         }
      }
   }

   /**
    * Perform a command issued by the dialog.
    *
    * @param cmdKey the command key.
    * @return always 0.
    */
   public int handleCommand(String cmdKey)
   {
      command = cmdKey;
      if (command.equals("CmdOkx")) {
         if (addingUser) {
            // An uneditable new-user field while `addingUser` is set means the change-password
            // command started this mode; an editable one means add-user mode.
            if (!newUserField.isEditable()) {
               // change password if all password data has been entered correctly
               if (changePassword()) {
                  clearForm();
                  commandNames = commandNames2;
                  dialogManager.refreshCommandBar();
               }
            }
            else {
               if (addUser()) {
                  addingUser = false;
                  // The new name is read before `clearForm` empties the field, so it can be
                  // selected afterwards.
                  String user = newUserField.getStringValue();
                  clearForm();
                  userCombo.setStringValue(user);

                  commandNames = commandNames2;
                  dialogManager.refreshCommandBar();
               }
            }
         }
         else {
            String locale = "";
            if (localeCombo != null) {
               locale = localeCombo.getStringValue().trim();
            }
            String user = userCombo.getStringValue();
            // With no password field, or with an empty entry, the hash is 0.
            long password = passwordField != null ? hashPassword(passwordField.getStringValue().trim()) : 0;
            if (user.length() > 0) {
               String systemUser = "";
               if (osUserLogon) {
                  systemUser = System.getProperty("user.name", "");
               }
               // Locate row and update user with new logon entry data
               int row = config.findRow("__key__", 0, user, true);
               // Logon succeeds for an existing user when one of these holds: OS logon is on, the
               // name matches the OS user ignoring case and the password was left empty (hash 0);
               // no password field exists (mode three); or the hash equals the stored one.
               if (row > -1 &&
                   (((osUserLogon && user.equalsIgnoreCase(systemUser)) && password == 0) ||
                   passwordField == null ||
                   password == Long.parseLong(config.getField(row, "UsrPassword")))) {
                  // Only the logged-on row keeps the active flag "X" and gets the chosen locale;
                  // every other row is cleared.
                  int max = config.getRowCount();
                  for (int i = 0; i < max; i++) {
                     if (i != row) {
                        config.setField(i, "UsrActive", "");
                     }
                     else {
                        config.setField(i, "UsrLocale", locale);
                        config.setField(i, "UsrActive", "X");
                     }
                  }
                  // The config is written before the current user, the data paths, the trace log
                  // and the HTTP logon state are switched.
                  config.write();
                  mcUtilUser.setCurrentUser();
                  AppPaths.setUser(user);
                  // refresh log after user switch
                  mcUtilTrace.getInstance().refresh();
                  // enable log on state
                  HttpConnection2.getInstance().setLogon(true);

                  // Counts as changed only when a locale was chosen and it differs from the one
                  // captured in `show`.
                  localeChanged = locale.length() != 0 && !defaultLocale.equals(locale);
                  result = "CmdOkx";
                  close();
               }
               else {
                  dialogManager.schedule(resources.getString("MsgLogonPasswordError"), 1);
               }
            }
            else {
               dialogManager.schedule(resources.getString("MsgLogonUserEmpty"), 1);
            }
         }
      }
      else if (command == "CmdCan") {
         // Cancel in add or change mode only leaves that mode; in logon mode it closes the dialog
         // with result "CmdCan".
         if (addingUser) {
            addingUser = false;
            clearForm();
            commandNames = commandNames2;
            dialogManager.refreshCommandBar();
         }
         else {
            result = "CmdCan";
            close();
         }
      }
      else if (command == "CmdUsa") {
         addingUser = true;
         userCombo.setEditable(false);
         newUserField.setEditable(true);
         if (passwordField != null) {
            passwordField.setStringValue("");
            // Outside mode one the current password field is locked, so `validatePassword` skips
            // its empty check for a new user.
            if (type != ConfigKeys.UserLogonModeOne){
               passwordField.setEditable(false);
            }
            
            newPasswordField.setStringValue("");
            newPasswordField.labelField.control.setVisible(true);
            ((Control) newPasswordField.textField.text).setVisible(true);
            retypePasswordField.setStringValue("");
            retypePasswordField.labelField.control.setVisible(true);
            ((Control) retypePasswordField.textField.text).setVisible(true);
         }
         // Only OK and cancel are offered while adding; they end the mode again.
         commandNames = Dialog2.okCancelCommands;
         dialogManager.refreshCommandBar();
      }
      else if (command == "CmdUsd") {
         String user = userCombo.getStringValue();
         if (user.length() > 0) {
            MessageDialog dialog = MessageDialog.create();
            // `result` holds the confirmation dialog's command afterwards; the user is deleted
            // only on "CmdOkx".
            dialog.show("TextQuery", resources.getString("DlgUsrDel") + ":" + " " + user, resources.getString("MsgUserDel"));
            result = dialog.getCommand();
            dialog.dispose();
            if (result == "CmdOkx") {
               deleteUser();
            }
            clearForm();
         }
      }
      else if (command == "CmdUsr") {
         // Change-password mode needs a selected user; the new-user field stays uneditable, which
         // is how OK recognises this mode.
         if (userCombo.getStringValue().length() > 0) {
            addingUser = true;
            userCombo.setEditable(false);
            newUserField.setEditable(false);
            if (passwordField != null) {
               passwordField.setStringValue("");
               newPasswordField.setStringValue("");
               newPasswordField.labelField.control.setVisible(true);
               ((Control) newPasswordField.textField.text).setVisible(true);
               retypePasswordField.setStringValue("");
               retypePasswordField.labelField.control.setVisible(true);
               ((Control) retypePasswordField.textField.text).setVisible(true);
            }
            commandNames = Dialog2.okCancelCommands;
            dialogManager.refreshCommandBar();
         }
      }
      return 0;
   }

   /**
    * Move the focus to the password field when users are listed.
    */
   public void afterShow()
   {
      // Repeats the focus move from `show` once the dialog is visible.
      if (userCombo.getItemCount() > 0 && passwordField != null) {
         ((Control) passwordField.textField.text).setFocus();
      }
   }

}

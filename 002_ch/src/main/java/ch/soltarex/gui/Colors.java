/*
 * Loads the look of the GUI once, in a static initializer, and keeps it in public static fields
 * that other classes read directly. Font faces and sizes and layout spacings come from the
 * application settings, while images and colors come from the "theme" bundle. The initializer runs
 * on first use of the class and reads the shell font, display and settings of the MainFrame
 * instance, so that instance must already exist with its shell. Font fields are built by
 * createFont from short letter descriptions, and only after the face names and sizes are set.
 * Colors are built by loadColor from R,G,B triples or color names, and parseAwtColor accepts the
 * same syntax for AWT colors.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.util.mcUtilStringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

import ch.soltarex.config2.ConfigBundle;

/**
 * Static configurations for colors, fonts, and layout constants,
 * read from the application settings and the theme.
 */
class Colors
{
   /**
    * Keys for widget data; FieldItem, for instance, stores itself under KEY_ITEM on the text
    * widgets of its date and time fields, so code holding the widget can reach the form item.
    */
   public static final String KEY_CONTROL = "CONTROL";
   public static final String KEY_ITEM = "ITEM";
   public static final String KEY_TITLE = "TITLE";
   public static final String KEY_OWNER = "OWNER";

   public static final int LEVEL_1 = 1;
   public static final int LEVEL_2 = 2;
   public static final int LEVEL_3 = 3;
   /**
    * Shared zero-length array for places that need an empty image list without allocating a new
    * one.
    */
   public static final Image[] EMPTY_IMAGES = new Image[0];

   /**
    * Initialized before the static block because static initializers run in textual order; the
    * block dereferences its shell, and the font and color helpers use its display.
    */
   public static MainFrame appRegistry = (MainFrame) MainFrame.getInstance();
   /**
    * True when the system property os.name ends with "CE"; it is set only in the static block.
    */
   public static boolean  isWinCE;
   /**
    * Application icons, loaded from the theme with fixed default file names.
    */
   public static Image    applIconLarge;
   public static Image    applIconSmall;
   /**
    * Font faces and sizes, filled in the static block before any font is created; createFont and
    * createFontByCode map their face and size codes onto these fields.
    */
   public static String   monoFaceName, propFaceName, sysFaceName;
   public static int      largeFontSize, mediumFontSize, smallFontSize;
   public static Font     titleFont;
   public static Font     viewFormFont;
   public static Font     messageFont;
   public static Font     label1Font;
   public static Font     label2Font;
   public static Font     editFont;
   public static Font     popupFont;
   public static Font     treeFont;
   public static Font     tableHeaderFont;
   public static Font     tableBodyFont;
   public static Font     numberFont;
   public static Font     longTextFont;
   /**
    * Assigned in the static block through loadColor; values given as triples become new Color
    * objects, while named values are system colors of the display.
    */
   public static Color    toolBarBackColor;
   public static Color    cmdBarBackColor;
   public static Color    bodyBackColor;
   public static Color    scrollButtonBackColor;
   public static Color    scrollBarBackColor;
   public static Color    scrollThumbBackColor;

   public static Color    titleBackColor;
   public static Color    titleForeColor;
   public static Color    viewFormForeColor;
   public static Color    viewFormBackColor;
   public static Color    messageForeColor;
   public static Color    messageBackColor;
   public static Color    warningForeColor;
   public static Color    warningBackColor;
   public static Color    errorForeColor;
   public static Color    errorBackColor;
   public static Color    fatalForeColor;
   public static Color    fatalBackColor;
   public static Color    editableForeColor;
   public static Color    editableBackColor;
   public static Color    mandatoryForeColor;
   public static Color    mandatoryBackColor;
   public static Color    readonlyForeColor;
   public static Color    readonlyBackColor;

   /**
    * Tree and table colors; each of the three special fore/back pairs defaults to black on white.
    */
   public static Color    treeOnImageForeColor;
   public static Color    treeForeColor;
   public static Color    treeBackColor;
   public static Color    tableForeColor;
   public static Color    tableBackColor;
   public static Color    tableSelectedForeColor;
   public static Color    tableSelectedBackColor;
   public static Color    tableSpecial1ForeColor;
   public static Color    tableSpecial1BackColor;
   public static Color    tableSpecial2ForeColor;
   public static Color    tableSpecial2BackColor;
   public static Color    tableSpecial3ForeColor;
   public static Color    tableSpecial3BackColor;

   /**
    * Layout constants read from settings, with defaults from ConfigKeys; CollapsibleGroup, for
    * example, sets the height hint of a collapsed group to 2*marginHeight plus the height of its
    * first control.
    */
   public static int      maxFormWidth;
   public static int      marginWidth, marginHeight;
   public static int      horizontalSpacing, verticalSpacing;
   public static int      labelWidth;
   /**
    * Stays null when the theme has no "splash" key.
    */
   public static Image    splashImage;

   static
   {
      // A missing os.name yields "" through the default, so the test is simply false.
      if (System.getProperty("os.name", "").endsWith("CE"))
         isWinCE = true;

      // This local sysFaceName shadows the static field of the same name, which is why the setting
      // is stored through Colors.sysFaceName below.
      FontData[] fData;
      String     sysFaceName;
      int        defaultSize;

      // The shell's current font supplies the default system face and medium size; if it reports
      // no font data, "Dialog" at size 8 is used instead.
      fData = appRegistry.shell.getFont().getFontData();
      if (fData.length > 0)
      {
         sysFaceName = fData[0].getName();
         defaultSize = fData[0].getHeight();
      } // if
      else
      {
         sysFaceName = "Dialog";
         defaultSize = 8;
      } // else
      // Settings override the shell-derived defaults; these assignments must come before the
      // createFont calls, which read the face names and sizes.
      Colors.sysFaceName = appRegistry.getSetting("font-face-sys",  sysFaceName);
      propFaceName= appRegistry.getSetting("font-face-prop", "SansSerif");
      monoFaceName= appRegistry.getSetting("font-face-mono", "Courier");
      largeFontSize  = appRegistry.getIntSetting("font-size-large",  16);
      mediumFontSize = appRegistry.getIntSetting("font-size-medium", defaultSize);
      smallFontSize  = appRegistry.getIntSetting("font-size-small",  6);

      // Each description names face, style and size by letter (see createFont); "s,b,m" gives a
      // bold font in the system face at the medium size, and "m,b,l" for numberFont gives the mono
      // face at the large size.
      titleFont      = createFont(appRegistry.getSetting("font-title", "s,b,m"));
      viewFormFont   = createFont(appRegistry.getSetting("font-view-form", "s,p,m"));
      messageFont    = createFont(appRegistry.getSetting("font-message", "s,b,m"));
      label1Font     = createFont(appRegistry.getSetting("font-label-1", "s,b,m"));
      label2Font     = createFont(appRegistry.getSetting("font-label-2", "s,p,m"));
      editFont       = createFont(appRegistry.getSetting("font-edit", "s,p,m"));
      popupFont      = createFont(appRegistry.getSetting("font-popup", "s,b,m"));
      treeFont       = createFont(appRegistry.getSetting("font-tree", "s,p,l"));
      tableHeaderFont= createFont(appRegistry.getSetting("font-table-header", "s,b,m"));
      tableBodyFont  = createFont(appRegistry.getSetting("font-table-body", "s,p,m"));
      numberFont     = createFont(appRegistry.getSetting("font-number", "m,b,l"));
      longTextFont   = createFont(appRegistry.getSetting("font-longtext", "s,b,l"));

      maxFormWidth   = appRegistry.getIntSetting("layout-max-form-width", ConfigKeys.LayoutMaxFormWidthValue);
      marginWidth    = appRegistry.getIntSetting("layout-margin-width", ConfigKeys.LayoutMarginWidthValue);
      marginHeight   = appRegistry.getIntSetting("layout-margin-height", ConfigKeys.LayoutMarginHeightValue);
      horizontalSpacing = appRegistry.getIntSetting("layout-horizontal-spacing", ConfigKeys.LayoutHorizontalSpacingValue);
      verticalSpacing= appRegistry.getIntSetting("layout-vertical-spacing", ConfigKeys.LayoutVerticalSpacingValue);
      labelWidth     = appRegistry.getIntSetting("layout-label-width", 0);

      ConfigBundle   theme;
      String     icon;

      // From here on, images and colors come from the "theme" bundle rather than from the
      // application settings used above.
      theme = new ConfigBundle("theme");
      // Each icon key falls back to a fixed file name when the theme gives none.
      icon  = theme.getString("icon-appl-large", "ApplLarge.gif");
      applIconLarge = ImageWidget.loadImage(icon, null);
      icon          = theme.getString("icon-appl-small", "ApplSmall.gif");
      applIconSmall = ImageWidget.loadImage(icon, null);

      // There is no default here, so splashImage is loaded only when the theme defines "splash".
      icon  = theme.getString("splash");
      if (icon != null)
        splashImage   = ImageWidget.loadImage(icon, null);

      // Each default is either an R,G,B triple or a color name understood by loadColor, and theme
      // values use the same syntax.
      toolBarBackColor      = loadColor(theme, "color-back-tool-bar", "153,153,204");
      cmdBarBackColor       = loadColor(theme, "color-back-cmd-bar", "153,153,204");
      bodyBackColor         = loadColor(theme, "color-back-body", "white");
      scrollButtonBackColor = loadColor(theme, "color-back-scroll-button", "153,153,204");
      scrollBarBackColor    = loadColor(theme, "color-back-scroll-bar", "204,204,255");
      scrollThumbBackColor  = loadColor(theme, "color-back-scroll-thumb", "102,102,153");

      titleForeColor        = loadColor(theme, "color-fore-title", "black");
      titleBackColor        = loadColor(theme, "color-back-title", "153,153,204");
      viewFormForeColor     = loadColor(theme, "color-fore-view-form", "black");
      viewFormBackColor     = loadColor(theme, "color-back-view-form", "226,223,206");
      messageForeColor      = loadColor(theme, "color-fore-message", "white");
      messageBackColor      = loadColor(theme, "color-back-message", "153,153,204");
      warningForeColor      = loadColor(theme, "color-fore-warning", "black");
      warningBackColor      = loadColor(theme, "color-back-warning", "238,237,162");
      errorForeColor        = loadColor(theme, "color-fore-error", "black");
      errorBackColor        = loadColor(theme, "color-back-error", "229,137,137");
      fatalForeColor        = loadColor(theme, "color-fore-fatal", "white");
      fatalBackColor        = loadColor(theme, "color-back-fatal", "152,26,26");
      editableForeColor     = loadColor(theme, "color-fore-editable", "black");
      editableBackColor     = loadColor(theme, "color-back-editable", "153,153,204");
      mandatoryForeColor    = loadColor(theme, "color-fore-mandatory", "black");
      mandatoryBackColor    = loadColor(theme, "color-back-mandatory", "yellow");
      readonlyForeColor     = loadColor(theme, "color-fore-readonly", "black");
      readonlyBackColor     = loadColor(theme, "color-back-readonly", "204,204,204");

      treeOnImageForeColor  = loadColor(theme, "color-fore-tree-on-image", "black");
      treeForeColor         = loadColor(theme, "color-fore-tree", "black");
      treeBackColor         = loadColor(theme, "color-back-tree", "white");
      tableForeColor        = loadColor(theme, "color-fore-table", "black");
      tableBackColor        = loadColor(theme, "color-back-table", "white");
      tableSelectedForeColor= loadColor(theme, "color-fore-table-selected", "white");
      tableSelectedBackColor= loadColor(theme, "color-back-table-selected", "153,153,204");
      tableSpecial1ForeColor= loadColor(theme, "color-fore-table-special-1", "black");
      tableSpecial1BackColor= loadColor(theme, "color-back-table-special-1", "white");
      tableSpecial2ForeColor= loadColor(theme, "color-fore-table-special-2", "black");
      tableSpecial2BackColor= loadColor(theme, "color-back-table-special-2", "white");
      tableSpecial3ForeColor= loadColor(theme, "color-fore-table-special-3", "black");
      tableSpecial3BackColor= loadColor(theme, "color-back-table-special-3", "white");
   } // static

   /**
    * Turns a color string into a color.
    * @param descr syntax: <code>{red,green,blue}</code>, e.g. <code>"128,178,205"</code>,
    * or a known color name (<code>"white", "black", "red", "green", "blue", "yellow"</code>,
    * or <code>"darkxxx"</code> e.g. <code>"darkgreen"</code>,
    * @return an AWT color; fallback is orange.
    */
   public static java.awt.Color parseAwtColor(String descr)
   {  java.awt.Color             color = null;
      mcUtilStringTokenizer str;

      // Splits on commas; exactly three tokens are trimmed and read as red, green and blue, so
      // "128, 178, 205" is accepted.
      str = new mcUtilStringTokenizer(descr, ',');
      // A triple with a non-numeric part leaves color null and ends in the orange fallback, while
      // numbers outside 0 to 255 make java.awt.Color throw IllegalArgumentException, which this
      // catch does not cover; any other token count is compared case-insensitively with the names
      // below.
      if (str.getTokenCount() == 3)
      {  try
         { color = new java.awt.Color(Integer.parseInt(str.getNextToken().trim()),
                                  Integer.parseInt(str.getNextToken().trim()),
                                  Integer.parseInt(str.getNextToken().trim()));
         }
         catch (NumberFormatException ex) { }
      }
      else if (descr.equalsIgnoreCase("white"))      color = java.awt.Color.white;
      else if (descr.equalsIgnoreCase("black"))      color = java.awt.Color.black;
      else if (descr.equalsIgnoreCase("red"))        color = java.awt.Color.red;
      else if (descr.equalsIgnoreCase("darkred"))    color = java.awt.Color.red;
      else if (descr.equalsIgnoreCase("green"))      color = java.awt.Color.green;
      else if (descr.equalsIgnoreCase("darkgreen"))  color = java.awt.Color.green;
      else if (descr.equalsIgnoreCase("yellow"))     color = java.awt.Color.yellow;
      else if (descr.equalsIgnoreCase("darkyellow")) color = java.awt.Color.yellow;
      else if (descr.equalsIgnoreCase("blue"))       color = java.awt.Color.blue;
      else if (descr.equalsIgnoreCase("darkblue"))   color = java.awt.Color.blue;
      else if (descr.equalsIgnoreCase("magenta"))    color = java.awt.Color.magenta;
      else if (descr.equalsIgnoreCase("darkmagenta"))color = java.awt.Color.magenta;
      else if (descr.equalsIgnoreCase("cyan"))       color = java.awt.Color.cyan;
      else if (descr.equalsIgnoreCase("darkcyan"))   color = java.awt.Color.cyan;
      else if (descr.equalsIgnoreCase("lightgray"))  color = java.awt.Color.lightGray;
      else if (descr.equalsIgnoreCase("gray"))       color = java.awt.Color.gray;
      else if (descr.equalsIgnoreCase("darkgray"))   color = java.awt.Color.darkGray;

      // An unknown name such as "purple", or an unparsable triple, returns orange, so the result
      // is never null.
      return color != null ? color : java.awt.Color.orange;
   } // parseAwtColor

   /**
    * Creates a font
    * @param descr a font description of five characters; e.g <code>"s,b,m"</code>;
    * character 0: family, character 2: style, character 4: size.
    * @return a new Font object
    */
   public static Font createFont(String descr)
   {  Font   result = null;
      // Only a description of exactly five characters is read, at positions 0, 2 and 4; the
      // characters at 1 and 3 are not checked, so "s b m" works the same as "s,b,m".
      String     family;
      int        style;
      int        size;

      // Any other length, including the empty string, skips font creation and returns the shell
      // font.
      if (descr.length() == 5)
      {
         family = null;
         // Face: 'm' selects monoFaceName and 'p' selects propFaceName; anything else, including
         // 's', selects sysFaceName.
         switch (descr.charAt(0))
         {
            case 'm' :     family = monoFaceName; break;
            case 'p' :     family = propFaceName; break;
            default:       family = sysFaceName; break;
         } // switch
         size = -1;
         // Size: 's' selects small and 'l' selects large, anything else medium; for example,
         // "s,p,l" for the tree font gives largeFontSize.
         switch (descr.charAt(4))
         {
            case 's' :     size = smallFontSize; break;
            case 'l' :     size = largeFontSize; break;
            default:       size = mediumFontSize; break;
         } // switch
         style = -1;
         // Style: 'b' gives bold, 'i' italic and 'c' bold plus italic; anything else gives normal.
         switch (descr.charAt(2))
         {
            case 'b' :     style = SWT.BOLD; break;
            case 'i' :     style = SWT.ITALIC; break;
            case 'c' :     style = SWT.BOLD | SWT.ITALIC; break;
            default:       style = SWT.NORMAL; break;
         } // switch
         // Every switch has a default, so a five-character description creates a new Font on the
         // application display.
         if (family != null && style > -1 && size > -1)
            result = new Font(appRegistry.display, family, size, style);
      } // if
      // The fallback is the shell's existing font, not a newly created one.
      return result != null ? result : ((Control)appRegistry.shell).getFont();
   } // createFont

   /**
    * Creates a font
    * @param faceCode the font family; 32: mono, 64: prop, default: system
    * @param sizeCode the size code; 8: small, 16: large, default: medium
    * @param styleCode the style; 1: bold, 2: italic, 99: bold & italic,
    * default: normal
    * @return a new Font object
    */
   public static Font createFontByCode(int faceCode, int sizeCode, int styleCode)
   {  Font   result = null;
      // Works like createFont but takes numeric codes; for example, (64, 8, 99) gives the
      // proportional face at the small size in bold italic, and unknown codes fall back to the
      // system face, medium size and normal style.
      String     family;
      int        style;
      int        size;

      family = null;
      switch (faceCode)
      {
         case 32:    family = monoFaceName; break;
         case 64:    family = propFaceName; break;
         default:    family = sysFaceName; break;
      } // switch
      size = -1;
      switch (sizeCode)
      {
         case 8:     size = smallFontSize; break;
         case 16:    size = largeFontSize; break;
         default:    size = mediumFontSize; break;
      } // switch
      style = -1;
      switch (styleCode)
      {
         case 1:     style = SWT.BOLD; break;
         case 2:     style = SWT.ITALIC; break;
         case 99:    style = SWT.BOLD | SWT.ITALIC; break;
         default:    style = SWT.NORMAL; break;
      } // switch
      if (family != null && style > -1 && size > -1)
         result = new Font(appRegistry.display, family, size, style);
      return result != null ? result : ((Control)appRegistry.shell).getFont();
   } // createFontByCode

   /**
    * Turns a color string into a color.
    * @param theme the theme to read the color from; if null, the default value is used
    * @param key the key of the color in the theme
    * @param defaultValue syntax: <code>{red,green,blue}</code>, e.g. <code>"50,25,50"</code>,
    * or a known color name (<code>"white", "black", "red", "green", "blue", "yellow"</code>,
    * or <code>"darkxxx"</code> e.g. <code>"darkgreen"</code>,
    * @return an SWT color; fallback is yellow.
    */
   public static Color loadColor(ConfigBundle theme, String key, String defaultValue)
   {  Color                   color = null;
      mcUtilStringTokenizer str;
      String                 s;

      // With a null theme, defaultValue is used directly; otherwise theme.getString supplies the
      // value, with defaultValue as its default.
      s = theme == null ? defaultValue : theme.getString(key, defaultValue);
      // Three comma-separated tokens become a new Color on the display; unlike in parseAwtColor
      // the tokens are not trimmed here, so "50, 25, 50" fails to parse and ends in the yellow
      // fallback.
      str = new mcUtilStringTokenizer(s, ',');
      // Numbers outside 0 to 255 make the SWT Color constructor throw IllegalArgumentException,
      // which the catch does not cover; other token counts are matched by name, ignoring case, and
      // return system colors of the display, with "lightgray" mapped to the widget background
      // color.
      if (str.getTokenCount() == 3)
      {  try
         { color = new Color(appRegistry.display,
                                 Integer.parseInt(str.getNextToken()),
                                 Integer.parseInt(str.getNextToken()),
                                 Integer.parseInt(str.getNextToken()));
         }
         catch (NumberFormatException ex) { ; }
      }
      else if (s.equalsIgnoreCase("white"))      color = appRegistry.display.getSystemColor(SWT.COLOR_WHITE);
      else if (s.equalsIgnoreCase("black"))      color = appRegistry.display.getSystemColor(SWT.COLOR_BLACK);
      else if (s.equalsIgnoreCase("red"))        color = appRegistry.display.getSystemColor(SWT.COLOR_RED);
      else if (s.equalsIgnoreCase("darkred"))    color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_RED);
      else if (s.equalsIgnoreCase("green"))      color = appRegistry.display.getSystemColor(SWT.COLOR_GREEN);
      else if (s.equalsIgnoreCase("darkgreen"))  color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_GREEN);
      else if (s.equalsIgnoreCase("yellow"))     color = appRegistry.display.getSystemColor(SWT.COLOR_YELLOW);
      else if (s.equalsIgnoreCase("darkyellow")) color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_YELLOW);
      else if (s.equalsIgnoreCase("blue"))       color = appRegistry.display.getSystemColor(SWT.COLOR_BLUE);
      else if (s.equalsIgnoreCase("darkblue"))   color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_BLUE);
      else if (s.equalsIgnoreCase("magenta"))    color = appRegistry.display.getSystemColor(SWT.COLOR_MAGENTA);
      else if (s.equalsIgnoreCase("darkmagenta"))color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_MAGENTA);
      else if (s.equalsIgnoreCase("cyan"))       color = appRegistry.display.getSystemColor(SWT.COLOR_CYAN);
      else if (s.equalsIgnoreCase("darkcyan"))   color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_CYAN);
      else if (s.equalsIgnoreCase("gray"))       color = appRegistry.display.getSystemColor(SWT.COLOR_GRAY);
      else if (s.equalsIgnoreCase("lightgray"))  color = appRegistry.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
      else if (s.equalsIgnoreCase("darkgray"))   color = appRegistry.display.getSystemColor(SWT.COLOR_DARK_GRAY);

      // Unknown names and unparsable triples give the system yellow, so the result is never null.
      return color != null ? color : appRegistry.display.getSystemColor(SWT.COLOR_YELLOW);
   } // loadColor
} // class Colors

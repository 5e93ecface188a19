/*
 * Pairs each theme setting's lookup key with its default value, alongside the theme folder name,
 * two icon keys with their file names, and a splash key. Colour keys are lowercase hyphenated
 * names starting color-fore- or color-back-, and each default is either a colour word such as
 * "white" or a string of three comma-separated integers. Four private strings hold the repeated
 * triples, so editing one changes every public default built from it. The three table-special
 * colour pairs have keys but no default value constants.
 */
package ch.soltarex;

/**
 * Not final and with no declared constructor, so, unlike ProtocolConstants, it can be subclassed
 * as well as instantiated.
 */
public class ThemeConstants {

    // ///////////////////////////////////////////////////////////////////////////
    // Theme Folder Name
    // ///////////////////////////////////////////////////////////////////////////

    public static final String ThemeFolderName = "theme";

    // ///////////////////////////////////////////////////////////////////////////
    // GUI Keys
    // ///////////////////////////////////////////////////////////////////////////

    public static final String ApplLargeIconKey = "icon-appl-large";

    /**
     * Paired with the key above; the .gif suffix is written here directly rather than taken from
     * ProtocolConstants.GifExtension.
     */
    public static final String ApplLargeIconFile = "ApplLarge.gif";

    public static final String ApplSmallIconKey = "icon-appl-small";

    public static final String ApplSmallIconFile = "ApplSmall.gif";

    /**
     * Unlike the two icon keys, the splash key has no file name constant beside it.
     */
    public static final String SplashKey = "splash";

    // ///////////////////////////////////////////////////////////////////////////
    // Themes
    // ///////////////////////////////////////////////////////////////////////////

    private static final String DarkBlueColor = "102,102,153";

    /**
     * Source of seven defaults, the tool bar, command bar, scroll button, title, message, editable
     * and selected-table backgrounds, so one edit here changes all of them.
     */
    private static final String MediumBlueColor = "153,153,204";

    /**
     * Used only by the scroll bar background.
     */
    private static final String LightBlueColor = "204,204,255";

    /**
     * Used only by the read-only background.
     */
    private static final String GrayColor = "204,204,204";

    public static final String ToolBarBackColorKey = "color-back-tool-bar";

    public static final String ToolBarBackColorValue = MediumBlueColor;

    public static final String CmdBarBackColorKey = "color-back-cmd-bar";

    public static final String CmdBarBackColorValue = MediumBlueColor;

    public static final String BodyBackColorKey = "color-back-body";

    public static final String BodyBackColorValue = "white";

    public static final String ScrollButtonBackColorKey = "color-back-scroll-button";

    public static final String ScrollButtonBackColorValue = MediumBlueColor;

    public static final String ScrollBarBackColorKey = "color-back-scroll-bar";

    public static final String ScrollBarBackColorValue = LightBlueColor;

    public static final String ScrollThumbBackColorKey = "color-back-scroll-thumb";

    /**
     * The only use of DarkBlueColor.
     */
    public static final String ScrollThumbBackColorValue = DarkBlueColor;

    public static final String TitleForeColorKey = "color-fore-title";

    public static final String TitleForeColorValue = "black";

    public static final String TitleBackColorKey = "color-back-title";

    public static final String TitleBackColorValue = MediumBlueColor;

    public static final String ViewFormForeColorKey = "color-fore-view-form";

    public static final String ViewFormForeColorValue = "black";

    public static final String ViewFormBackColorKey = "color-back-view-form";

    /**
     * Written in place rather than through one of the private strings, as are the warning, error
     * and fatal backgrounds below, so each changes on its own.
     */
    public static final String ViewFormBackColorValue = "226,223,206";

    public static final String MessageForeColorKey = "color-fore-message";

    public static final String MessageForeColorValue = "white";

    public static final String MessageBackColorKey = "color-back-message";

    public static final String MessageBackColorValue = MediumBlueColor;

    public static final String WarningForeColorKey = "color-fore-warning";

    public static final String WarningForeColorValue = "black";

    public static final String WarningBackColorKey = "color-back-warning";

    public static final String WarningBackColorValue = "238,237,162";

    public static final String ErrorForeColorKey = "color-fore-error";

    public static final String ErrorForeColorValue = "black";

    public static final String ErrorBackColorKey = "color-back-error";

    public static final String ErrorBackColorValue = "229,137,137";

    public static final String FatalForeColorKey = "color-fore-fatal";

    public static final String FatalForeColorValue = "white";

    public static final String FatalBackColorKey = "color-back-fatal";

    public static final String FatalBackColorValue = "152,26,26";

    public static final String EditableForeColorKey = "color-fore-editable";

    public static final String EditableForeColorValue = "black";

    public static final String EditableBackColorKey = "color-back-editable";

    public static final String EditableBackColorValue = MediumBlueColor;

    public static final String MandatoryForeColorKey = "color-fore-mandatory";

    public static final String MandatoryForeColorValue = "black";

    public static final String MandatoryBackColorKey = "color-back-mandatory";

    public static final String MandatoryBackColorValue = "yellow";

    public static final String ReadOnlyForeColorKey = "color-fore-readonly";

    public static final String ReadOnlyForeColorValue = "black";

    public static final String ReadOnlyBackColorKey = "color-back-readonly";

    public static final String ReadOnlyBackColorValue = GrayColor;

    /**
     * Has a foreground key and value but, unlike the other tree entries, no background pair.
     */
    public static final String TreeOnImageForeColorKey = "color-fore-tree-on-image";

    public static final String TreeOnImageForeColorValue = "black";

    public static final String TreeForeColorKey = "color-fore-tree";

    public static final String TreeForeColorValue = "black";

    public static final String TreeBackColorKey = "color-back-tree";

    public static final String TreeBackColorValue = "white";

    public static final String TableForeColorKey = "color-fore-table";

    public static final String TableForeColorValue = "black";

    public static final String TableBackColorKey = "color-back-table";

    public static final String TableBackColorValue = "white";

    public static final String TableSelectedForeColorKey = "color-fore-table-selected";

    public static final String TableSelectedForeColorValue = "white";

    public static final String TableSelectedBackColorKey = "color-back-table-selected";

    public static final String TableSelectedBackColorValue = MediumBlueColor;

    /**
     * The three special table pairs declare back and fore keys only, with no default Value
     * constant in this class.
     */
    public static final String TableSpecial1BackColorKey = "color-back-table-special-1";

    public static final String TableSpecial1ForeColorKey = "color-fore-table-special-1";

    public static final String TableSpecial2BackColorKey = "color-back-table-special-2";

    public static final String TableSpecial2ForeColorKey = "color-fore-table-special-2";

    public static final String TableSpecial3BackColorKey = "color-back-table-special-3";

    public static final String TableSpecial3ForeColorKey = "color-fore-table-special-3";

}

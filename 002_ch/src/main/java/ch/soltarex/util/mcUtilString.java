package ch.soltarex.util;

import java.io.IOException;
import java.io.Writer;

public class mcUtilString {

    public mcUtilString () {
    }

    /**
     * Replaces the xml special characters by a numeric character entity. Replaces < with &amp;#60;
     * for instance. Doesn't replace non-ascii characters with their character entity (e.g. doesn't
     * replace ä).
     * 
     * @return the normalized text, or "" if text string is null.
     */
    public static String normalizeXml(String text) {
        // Passing false keeps non-ASCII characters as they are instead of turning them into
        // entities.
        return normalizeXml(text, false);
    }

    /**
     * @param text text to normalize.
     * @param utf8 true = replace non-ascii characters (e.g. ä) with their numeric xml entities
     * (&amp;#228;), false = do not replace them.
     * @return the normalized text, or "" if text string is null.
     */
    public static String normalizeXml(String text, boolean utf8) {
        char c;
        
        if (text == null) {
            return "";
        }
        int len = text.length();
        StringBuffer encodedString = new StringBuffer(len);
        for (int i=0; i<len; i++) {
            c = text.charAt(i);
            switch (c) {
                // These are the only control characters kept. Any other char below 0x20 reaches
                // default and matches neither range there, so it is dropped.
                case '\r':
                case '\n':
                case '\t':
                    encodedString.append(c);
                    break;
                // Markup characters become decimal entities, e.g. '<' becomes "&#60;" and '&'
                // becomes "&#38;".
                case '\'':
                    encodedString.append("&#");
                    encodedString.append((int)c);
                    encodedString.append(";");
                    break;
                case '"':
                    encodedString.append("&#");
                    encodedString.append((int)c);
                    encodedString.append(";");
                    break;
                case '<':
                    encodedString.append("&#");
                    encodedString.append((int)c);
                    encodedString.append(";");
                    break;
                case '>':
                    encodedString.append("&#");
                    encodedString.append((int)c);
                    encodedString.append(";");
                    break;
                case '&':
                    encodedString.append("&#");
                    encodedString.append((int)c);
                    encodedString.append(";");
                    break;
                default:
                    // Printable ASCII from space up to 0x7F is copied unchanged.
                    if (c>=0x20 && c<0x80) {
                        encodedString.append(c);
                    }
                    else if (   (c>=0x80 && c<0xd800)
                                || (c>0xd82f && c<0xfffe)
                                || (c>0xffff && c<0x110000)
                            ) {
                        // Characters from 0xd800 to 0xd82f and the values 0xfffe and 0xffff are
                        // dropped. Other non-ASCII characters are kept, or with utf8 written as
                        // entities, e.g. 'ä' becomes "&#228;".
                        if (utf8) {
                            encodedString.append("&#");
                            encodedString.append((int)c);
                            encodedString.append(";");
                        }
                        else {
                            encodedString.append(c);
                        }
                    }
                    break;
            }
        }
        return encodedString.toString();
    }


    /**
     * Works like normalizeXml(text, true), except that the markup characters ' " < > & are copied
     * unchanged instead of escaped. Tab, LF, CR and 0x20 to 0x7F pass through, other chars in the
     * allowed ranges become decimal entities ('é' becomes "&#233;"), and the rest are dropped.
     */
    public static String normalizeXmlUTF8(String text) {
        char c;

        if (text == null) {
            return "";
        }
        int len = text.length();
        StringBuffer convertedString = new StringBuffer(len);
        for (int i=0; i<len; i++) {
            c = text.charAt(i);
            if (c>0x1f && c<0x80 || c=='\t' || c=='\n' || c=='\r') {
                    convertedString.append(text.charAt(i));
            }
            else if ((c>=0x80 && c<0xd800) || (c>0xd82f && c<0xfffe) || (c>0xffff && c<0x110000)) {
                convertedString.append("&#");
                convertedString.append((int)c);
                convertedString.append(";");
            }
        }
        return convertedString.toString();
    }
    
    /**
     * Tries to replace the characters which cause problems in http data transmission.
     */
    public static String normalizeHttp(String thePlain) {
        if (thePlain == null) {
            return "";
        }
        int len = thePlain.length();
        StringBuffer convertedAscii = new StringBuffer(len);
        int c;
        // Letters, digits and . - * _ are kept, and space becomes '+'. Any other char becomes '%'
        // followed by its value in lowercase hex: '/' gives "%2f" and 'ä' gives "%e4". A char
        // above 0xFF yields more than two digits, so 0x20AC gives "%20ac".
        for (int i=0; i<len; i++) {
            c = thePlain.charAt(i);
            if (('a' <= c) && (c <= 'z')) {
                convertedAscii.append((char) c);
            }
            else if (('A' <= c) && (c <= 'Z')) {
                convertedAscii.append((char) c);
            }
            else if (('0' <= c) && (c <= '9')) {
                convertedAscii.append((char) c);
            }
            else if (c == '.' || c == '-' || c == '*' || c == '_') {
                convertedAscii.append((char) c);
            }
            else if (c == ' ') {
                convertedAscii.append('+');
            }
            else {
                convertedAscii.append('%');
                // Pads single-digit values, so a tab (0x09) becomes "%09" rather than "%9".
                if (c < 0x10) {
                    convertedAscii.append('0');
                }
                convertedAscii.append(Integer.toString(c, 16));
            }
        }
        return convertedAscii.toString();
    }


    /**
     * Digits, 0x42 to 0x5A ('B' to 'Z'), 'a' to 'z' and space are written as themselves, so 'A'
     * (0x41) goes to the escape branch below.
     */
    public static void writeEncodedChar(int theChar, Writer theWriter) throws IOException {
        if ((theChar>0x2F && theChar<0x3A) || (theChar>0x41 && theChar<0x5B) || (theChar>0x60 && theChar<0x7B) || theChar==0x20) {
            theWriter.write(theChar);
            return;
        }
        if (theChar>0x20 || (theChar==0x09 || theChar==0x0A || theChar==0x0D)) {
            theWriter.write("\\u");
            // pad the hex value to 4 digits
            if (theChar<0x10) {
                theWriter.write("0");
            }
            if (theChar<0x100) {
                theWriter.write("0");
            }
            if (theChar<0x1000) {
                theWriter.write("0");
            }
            theWriter.write(Integer.toHexString(theChar));
        }
    }



    public static String decodeString(String stringToDecode) {
        char c;
        int len = stringToDecode.length();
        StringBuffer decodedString = new StringBuffer(len);
        StringBuffer hexStringBuf = new StringBuffer(4);
        char theChar;

        for (int i=0; i<len; i++){
            c = stringToDecode.charAt(i);
            // The line feed itself is never appended. After a CR nothing is added, so CR LF
            // becomes CR; a lone LF later in the text becomes CR; an LF at index 0 is dropped.
            if (c=='\n') {
                // unnormalized windows text containing only line feed
                if (i>0) {
                    if (stringToDecode.charAt(i-1)!='\r') {
                        decodedString.append('\r');
                    }
                }
            }
            else if (c=='\\') {
                if (i+1<len && stringToDecode.charAt(i+1)=='\\') {
                    // original char '\'
                    decodedString.append(c);
                    i += 1;
                }
                else if (i+5<len && stringToDecode.charAt(i+1)=='u') {
                    // unicode escape sequence
                    hexStringBuf.setLength(0);
                    hexStringBuf.append(stringToDecode.charAt(i+2));
                    hexStringBuf.append(stringToDecode.charAt(i+3));
                    hexStringBuf.append(stringToDecode.charAt(i+4));
                    hexStringBuf.append(stringToDecode.charAt(i+5));
                    try {
                        theChar = (char)Integer.valueOf(hexStringBuf.toString(), 16).intValue();
                        decodedString.append(theChar);
                    }
                    catch (NumberFormatException nfEx) {
                        // On bad hex digits the backslash is dropped and the five chars after it
                        // are copied literally. In both cases, i += 5 moves past the sequence.
                        decodedString.append(stringToDecode.substring(i+1, i+6));
                    }
                    i += 5;
                }
                else {
                    decodedString.append(c);
                }
            }
            else {
                decodedString.append(c);
            }
        }

        return decodedString.toString();
    }

    /**
     * Reverses encodeTabEnter: a doubled backslash gives one backslash, "\t" gives a tab and "\n"
     * gives LF. Because encoding folded CR into "\n", a CR LF pair comes back as a lone LF.
     */
    public static String decodeTabEnter(String text) {
        int size = text.length();
        StringBuffer newText = new StringBuffer(size);

        for (int i=0; i<size; i++) {
            switch (text.charAt(i)) {
                case '\\':
                    // A backslash as the final char has no follower, so default appends it.
                    if (i<size-1) {
                        if (text.charAt(i+1)=='\\') {
                            newText.append('\\');
                            // i++ skips the escape letter before break; an unmatched backslash
                            // falls through to default instead.
                            i++;
                            break;
                        }
                        if (text.charAt(i+1)=='t') {
                            newText.append('\t');
                            i++;
                            break;
                        }
                        if (text.charAt(i+1)=='n') {
                            newText.append('\n');
                            i++;
                            break;
                        }
                    }
                    // any other backslash is kept as is
                default:
                    newText.append(text.charAt(i));
            }

        }
        return newText.toString();
    }

    /**
     * Escapes tab as "\t", doubles each backslash, and writes each CR, LF or CR LF pair as a
     * single "\n". For example, a CR LF b TAB c becomes a\nb\tc with literal backslashes.
     */
    public static String encodeTabEnter(String text) {
        int size = text.length();
        StringBuffer newText = new StringBuffer(size);

        for (int i=0; i<size; i++) {
            switch (text.charAt(i)) {
                case '\t':
                    newText.append("\\t");
                    break;
                case '\r':
                case '\n':
                    // Guards charAt(i+1), so a CR at the very end is still written as "\n".
                    if (i<(size-1)) {
                        if (text.charAt(i)=='\r') {
                            if (text.charAt(i+1) == '\n') {
                                i+=1;
                            }
                        }
                    }
                    newText.append("\\n");
                    break;
                case '\\':
                    newText.append("\\\\");
                    break;
                default:
                    newText.append(text.charAt(i));
            }
        }
        return newText.toString();
    }
}

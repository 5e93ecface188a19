/*
 * Static helpers that build the HTML printed by the ticket module. A template body is wrapped
 * between getHeader and getFooter, and its placeholder tags are filled with replaceTags. No state
 * is kept between calls.
 */
package de.fendelix.jkh.ticket;

/**
 * Frame and placeholder filling of the HTML sheets printed by the ticket module (order sheet,
 * service report). The template files in ./Templates hold only the body parts; getHeader and
 * getFooter put the document around them.
 */
public class TicketTemplate {

    /**
     * Opening part of an HTML document up to and including the body tag, with the given title.
     */
    public static String getHeader(String title) {
        // The title is inserted as given, with no escaping.
        return "<html><head><title>" + title + "</title></head><body>";
    }

    /**
     * Closing part of an HTML document started with getHeader.
     */
    public static String getFooter() {
        return "</body></html>";
    }

    /**
     * Replaces every occurrence of tags[i] in text by values[i], tag by tag in array order. A null
     * value is replaced by "". Example: "a%%X%%b%%X%%" with {"%%X%%"}, {"1"} gives "a1b1".
     */
    public static StringBuffer replaceTags(String text, String[] tags, String[] values) {
        // A StringBuffer is returned so the caller can keep editing or appending without another
        // copy.
        StringBuffer result = new StringBuffer(text);

        // Tags are applied in array order, so a value may be matched by a later tag; for example,
        // tags {"A","B"} with values {"B","c"} turn "A" into "B" and then into "c". values needs
        // at least tags.length entries.
        for (int i = 0; i < tags.length; i++) {
            String value = (values[i] == null) ? "" : values[i];
            int pos = result.indexOf(tags[i]);

            while (pos >= 0) {
                result.replace(pos, pos + tags[i].length(), value);
                // The search goes on after the inserted value, so a value that contains its own
                // tag is not replaced again.
                pos = result.indexOf(tags[i], pos + value.length());
            }
        }
        return result;
    }
}

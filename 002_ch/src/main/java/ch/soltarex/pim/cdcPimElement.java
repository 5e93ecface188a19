/*
 * Each element is its own Hashtable keyed by Integer field id, so the same object can be handed
 * straight to cdcPim as a set or where map. The id chosen at construction (1 event, 2 contact, 3
 * to-do) is the list type sent on commit. Values are Strings, apart from the Integers stored by
 * setInt, and every setter raises the modified flag. Dates are stored as 14-digit local-time
 * strings, and categories as one '; '-joined string under field 91.
 */
package ch.soltarex.pim;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base class for all Contact, Event and ToDo elements. Internally these
 * elements are maps which support set and get operations on fields.
 */
class cdcPimElement extends Hashtable implements Contact, Event, PIMElement, ToDo {

    private static Integer CATEGORIES_KEY = new Integer(PIMElement.CATEGORIES_FIELD);
    /**
     * These defaults are returned for absent fields, so getInt and getString never return null for
     * a missing field.
     */
    private static Integer DEFAULT_INT_VALUE = new Integer(0);
    private static String EMPTY_STRING = "";
    private static String[] EMPTY_STRING_ARRAY = new String[0];

    protected static String getErrorMessage(int code) {
        return "";
    }

    // id of this element
    private int id;

    // modified if set methods are called
    private boolean modified;

    public cdcPimElement(int aId) {
        id = aId;
    }

    /**
     * Because the match is on a substring, asking for Work also matches a stored "Homework".
     */
    public boolean hasCategory(String aCategory) {
        boolean result = false;

        // substring match on the stored category string
        final String cat = (String) get(CATEGORIES_KEY);
        if (cat != null && cat.indexOf(aCategory) > -1) {
            result = true;
        }
        return result;
    }

    /**
     * Example: adding Work to a stored "Home" gives "Home; Work". A category already present is
     * appended again, and the modified flag is not set.
     */
    public void addToCategory(String aCategory) {
        // get old categories
        final String oldcat = (String) get(CATEGORIES_KEY);
        String newcat = null;

        // create new categories string
        if (oldcat == null) {
            newcat = aCategory;
        } else {
            newcat = oldcat + "; " + aCategory;
        }

        // set value
        put(CATEGORIES_KEY, newcat);
    }

    /**
     * The element passes itself as the set map, so create copies and then clears its fields. Any
     * non-zero code, including 1 when the native library is missing, becomes a PIMException with
     * REASON_COMMIT_FAILED.
     */
    public void commit() throws PIMException {
        // persist this object using an insert operation
        final int rc = cdcPim.getInstance().create(id, this);
        if (rc != 0) {
            throw new PIMException(getErrorMessage(rc), PIMException.REASON_COMMIT_FAILED);
        }
    }

    public String[] getCategories() {
        String result[] = EMPTY_STRING_ARRAY;
        final String cat = (String) get(CATEGORIES_KEY);

        if (cat != null && cat.length() > 0) {
            // Only ';' is a delimiter and entries are trimmed, so "Home Office; Work" comes back as
            // two entries: Home Office, Work.
            final StringTokenizer tokens = new StringTokenizer(cat, ";");
            // countTokens skips empty tokens, so "A;;B" yields a two-entry array, not three.
            result = new String[tokens.countTokens()];

            int size = 0;
            while (tokens.hasMoreTokens()) {
                result[size++] = tokens.nextToken().trim();
            }
        }
        return result;
    }

    public int maxCategories() {
        return -1;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Binary fields are rejected every time with REASON_NOT_SUPPORTED; getBinary below behaves the
     * same way.
     */
    public void setBinary(int aField, byte[] aValue) throws PIMException {
        throw new PIMException("Not supported", PIMException.REASON_NOT_SUPPORTED);
    }

    public byte[] getBinary(int aField) throws PIMException {
        throw new PIMException("Not supported", PIMException.REASON_NOT_SUPPORTED);
    }

    /**
     * Stores a date field as a yyyyMMddHHmmss string.
     */
    public void setDate(int aField, long aValue) {
        // mark object modified
        modified = true;

        // do some conversions
        final Integer key = new Integer(aField);
        // The calendar uses the default time zone, so the stored string is local wall-clock time,
        // and getDate must run in the same zone for the value to round-trip.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(aValue));
        final StringBuffer sb = new StringBuffer(14);
        // The year is appended unpadded, while each later part below 10 gets a leading zero; month
        // 3, day 5, 9:07:03 becomes the year followed by 0305090703.
        sb.append(cal.get(Calendar.YEAR));

        int n = cal.get(Calendar.MONTH) + 1;
        if (n < 10) sb.append('0');
        sb.append(n);
        n = cal.get(Calendar.DATE);
        if (n < 10) sb.append('0');
        sb.append(n);
        n = cal.get(Calendar.HOUR_OF_DAY);
        if (n < 10) sb.append('0');
        sb.append(n);
        n = cal.get(Calendar.MINUTE);
        if (n < 10) sb.append('0');
        sb.append(n);
        n = cal.get(Calendar.SECOND);
        if (n < 10) sb.append('0');
        sb.append(n);

        // store value in hashtable
        put(key, sb.toString());
    }

    public long getDate(int aField) {
        Calendar result = null;

        final String value = (String) get(new Integer(aField));
        // Only a 14-character value is parsed; a missing field or any other length returns 0, and
        // non-digit characters make parseInt throw NumberFormatException.
        if (value != null && value.length() == 14) {
            result = Calendar.getInstance();
            result.set(Calendar.YEAR, Integer.parseInt(value.substring(0, 4)));
            result.set(Calendar.MONTH, Integer.parseInt(value.substring(4, 6)) - 1);
            result.set(Calendar.DATE, Integer.parseInt(value.substring(6, 8)));
            result.set(Calendar.HOUR_OF_DAY, Integer.parseInt(value.substring(8, 10)));
            result.set(Calendar.MINUTE, Integer.parseInt(value.substring(10, 12)));
            result.set(Calendar.SECOND, Integer.parseInt(value.substring(12, 14)));
        }
        return result != null ? result.getTime().getTime() : 0;
    }    

    public void setInt(int aField, int aValue) {
        modified = true;
        put(new Integer(aField), new Integer(aValue));
    }

    /**
     * A missing field yields 0, while a field stored by setString makes the Integer cast throw
     * ClassCastException.
     */
    public int getInt(int aField) {
        Integer result = (Integer) get(new Integer(aField));
        if (result == null) {
            result = DEFAULT_INT_VALUE;
        }
        return result;
    }

    public void setString(int aField, String aValue) {
        modified = true;
        // Hashtable rejects null values, so a null aValue throws NullPointerException after
        // modified has already been set.
        put(new Integer(aField), aValue);
    }

    public String getString(int aField) {
        String result = (String) get(new Integer(aField));
        if (result == null) {
            result = EMPTY_STRING;
        }
        return result;
    }

    /**
     * Sets a typed string (eg phone number), stored under the key
     * field + (type << 8).
     */
    public void setTypedString(int aField, int aType, String aValue) {
        // mark object modified
        modified = true;
        // Example: field 9 with type 1 is stored under 9 + 256 = 265, which is the key
        // getTypedString rebuilds.
        put(new Integer(aField + (aType << 8)), aValue);
    }

    public String getTypedString(int aField, int aType) {
        String result = (String) get(new Integer(aField + (aType << 8)));
        if (result == null) {
            result = EMPTY_STRING;
        }
        return result;
    }

}

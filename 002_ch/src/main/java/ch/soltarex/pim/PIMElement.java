/*
 * The common contract for contact, event and to-do elements: typed getters and setters addressed
 * by an integer field id, category handling, and commit to persist the element.
 */
package ch.soltarex.pim;

/**
 * The base interface inherited by all PIM elements.
 */
public interface PIMElement {

    int BINARY=0;
    int DATE=1;
    int INT=2;
    int STRING=3;
    int STRING_ARRAY=4;

    /**
     * Field 91 holds all categories as one ';'-separated string in the element implementation,
     * outside the Contact field range 1 to 26.
     */
    int CATEGORIES_FIELD=91;

    boolean hasCategory(String aCategory);

    void addToCategory(String aCategory);

    void commit() throws PIMException;

    String[] getCategories();

    int maxCategories();

    boolean isModified();

    void setBinary(int aField, byte[] aValue) throws PIMException;

    byte[] getBinary(int aField) throws PIMException;

    void setDate(int aField, long aValue);

    long getDate(int aField);

    void setInt(int aField, int aValue);

    int getInt(int aField);

    void setString(int aField, String aValue);

    String getString(int aField);

    /**
     * aType picks one of several values kept under the same field, such as a phone number type.
     */
    void setTypedString(int aField, int aType, String aValue);

    String getTypedString(int aField, int aType);

}

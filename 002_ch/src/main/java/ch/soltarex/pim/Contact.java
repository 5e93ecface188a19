/*
 * Integer field identifiers for contact elements, passed as the aField argument of the element
 * getters and setters and used as keys in the element's field map.
 */
package ch.soltarex.pim;

/**
 * Interface implemented by contact elements.
 */
public interface Contact extends PIMElement {

    int UID=1;
    int FORMATTED_NAME=2;
    int FAMILY_NAME=3;
    int GIVEN_NAME=4;
    int MIDDLE_NAME=5;
    int PREFIX=6;
    int SUFFIX=7;
    int NICKNAME=8;
    int TEL_HOME=9;
    int TEL_WORK=10;
    int TEL_MOBILE=11;
    int EMAIL=12;
    int NAME=13;
    int ADDRESS=14;
    int ORGANIZATION=15;
    int PHOTO=16;
    int BIRTHDAY=17;
    int NOTE2=18;
    int PHONETIC_NAME=19;
    int ROLE=20;
    int TITLE=21;
    int UID_TEXT=22;
    int URL=23;
    int FORM=24;
    int REVISION=25;
    int CLASS2=26;

    /**
     * Attribute codes start at 0x100 (256), above every field number 1 to 26, so the two ranges
     * never overlap.
     */
    int ATTR_PREFERRED=0x100;
    int ATTR_HOME=0x101;
    int ATTR_WORK=0x102;
    int ATTR_MOBILE=0x103;
    int ATTR_FAX=0x104;
    int ATTR_PAGER=0x105;
    int ATTR_OTHER=0x106;

}

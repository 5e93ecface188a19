/*
 * A singleton that bridges to the native PIM layer through the inherited jniPim methods. Each of
 * list, create and delete flattens a Hashtable of Integer field id to String value into parallel
 * id and value arrays, clears the table, then calls ProcessElement with the list type and an
 * operation constant. When the JNI library is not loaded, no native call is made and a default
 * result comes back instead. The native handle is obtained in the constructor and released by
 * dispose, which PIM.dispose calls only after a list has been opened.
 */
package ch.soltarex.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jni.JNI;
import jni.jniPim;

/**
 * This class uses JNI to access native PIM operations
 * 
 */
class cdcPim extends jniPim {

    // the singleton instance of this class
    private static cdcPim INSTANCE = new cdcPim();

    /**
     * Returns the one instance created when the class loads; cdcPimList and cdcPimElement both
     * work through it.
     */
    public static cdcPim getInstance() {
        return INSTANCE;
    }

    /**
     * Without the native library no handle is created, and every native call in this class is
     * skipped.
     */
    private cdcPim() {
        if (JNI.isLoaded()) nativeHandle = Create(JNI.trace);
    }

    public void dispose() {
        if (JNI.isLoaded()) Dispose(nativeHandle, JNI.trace);
    }

    /**
     * The element type is cast per aType (2 contact, 1 event, 3 to-do), matching the ids PIM gives
     * each cdcPimList.
     */
    public Enumeration list(int aType, Hashtable aWherePart) {
        Enumeration result = null;
        // The arrays are sized from the map so index ix pairs each id with its value; every value
        // must be a String or the cast throws ClassCastException.
        final int size = aWherePart.size();
        int ix = 0;
        final int where_ids[] = new int[size];
        final String where_values[] = new String[size];

        for (Enumeration keys = aWherePart.keys(); keys.hasMoreElements();) {
            final Integer key = (Integer) keys.nextElement();
            where_ids[ix] = key.intValue();
            where_values[ix] = (String) aWherePart.get(key);
            ix++;
        }

        // The map is cleared after copying, so when an element is passed as the where part,
        // listing by example empties that element's fields.
        aWherePart.clear();

        if (JNI.isLoaded()) {
            // operation 3 lists the elements matching the where part
            final Vector v = ProcessElement(nativeHandle, JNI.trace, aType, LIST, where_ids, where_values);
            result = v.elements();

            final int vsize = v.size();
            for (int vi = 0; vi < vsize; vi++) {
                if (aType == PIM.CONTACT_LIST_TYPE) {
                    final PIMElement c = (Contact) v.elementAt(vi);
                    if (c.hasCategory("mCompanion")) {
                        System.out.println("ix=" + vi);
                        System.out.println("name=" + c.getString(Contact.NAME));
                        System.out.println("cat=" + c.getString(PIMElement.CATEGORIES_FIELD));
                    }
                } else if (aType == 1) {
                    final PIMElement e = (Event) v.elementAt(vi);
                    if (e.hasCategory("mCompanion")) {
                        System.out.println("ix=" + vi);
                        System.out.println("summary=" + e.getString(Event.SUMMARY));
                        System.out.println("cat=" + e.getString(PIMElement.CATEGORIES_FIELD));
                    }
                } else if (aType == 3) {
                    final PIMElement e = (ToDo) v.elementAt(vi);
                    if (e.hasCategory("mCompanion")) {
                        System.out.println("ix=" + vi);
                        System.out.println("summary=" + e.getString(ToDo.SUMMARY));
                        System.out.println("cat=" + e.getString(PIMElement.CATEGORIES_FIELD));
                    }
                }
            }
        } else {
            // Without the native library the result is an empty enumeration, never null.
            final Vector v = new Vector();
            result = v.elements();
        }
        return result;
    }

    /**
     * Returns the native fault code after CREATE, or 1 when the library is not loaded;
     * cdcPimElement.commit treats any non-zero value as failure.
     */
    public int create(int aType, Hashtable aSetPart) {
        int result = 1;
        int ix = 0;
        final int set_ids[] = new int[aSetPart.size()];
        final String set_values[] = new String[aSetPart.size()];

        for (Enumeration keys = aSetPart.keys(); keys.hasMoreElements();) {
            final Integer key = (Integer) keys.nextElement();
            set_ids[ix] = key.intValue();
            set_values[ix] = (String) aSetPart.get(key);
            ix++;
        }

        // Because a committing element passes itself, it has no fields left in memory after this
        // call.
        aSetPart.clear();

        if (JNI.isLoaded()) {
            // operation 1 inserts a new element
            ProcessElement(nativeHandle, JNI.trace, aType, CREATE, set_ids, set_values);
            result = GetFaultCode(nativeHandle, JNI.trace);
        }
        return result;
    }

    /**
     * The same flattening as create, with the map as the match condition; the result is the native
     * fault code, or 1 without the library.
     */
    public int delete(int aType, Hashtable aWherePart) {
        int result = 1;

        int ix = 0;
        final int where_ids[] = new int[aWherePart.size()];
        final String where_values[] = new String[aWherePart.size()];

        for (Enumeration keys = aWherePart.keys(); keys.hasMoreElements();) {
            final Integer key = (Integer) keys.nextElement();
            where_ids[ix] = key.intValue();
            where_values[ix] = (String) aWherePart.get(key);
            ix++;
        }

        aWherePart.clear();
        if (JNI.isLoaded()) {
            // operation 2 deletes the elements matching the where part
            ProcessElement(nativeHandle, JNI.trace, aType, DELETE, where_ids, where_values);
            result = GetFaultCode(nativeHandle, JNI.trace);
        }
        return result;
    }

}

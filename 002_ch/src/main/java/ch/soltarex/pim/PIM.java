package ch.soltarex.pim;

/**
 * The main class for accessing the phone's personal information manager.
 * After all operations on PIM elements are finished <code>dispose</code>
 * must be called on the <code>PIM</code> class.
 */
public class PIM {

    public static final int READ_ONLY=1;
    public static final int CONTACT_LIST_TYPE=2;

    /**
     * Set by any open call, so dispose releases the native instance only after a list was opened.
     */
    public static boolean opened;

    public static EventList openEventList(int mode) {
        opened=true;
        return new cdcPimList(1);
    }

    public static ContactList openContactList(int mode) {
        opened=true;
        return new cdcPimList(CONTACT_LIST_TYPE);
    }

    public static ToDoList openToDoList(int mode) {
        opened=true;
        return new cdcPimList(3);
    }

    public static void dispose() {
        if (opened) {
            cdcPim.getInstance().dispose();
        }
    }

    private PIM() {}
}

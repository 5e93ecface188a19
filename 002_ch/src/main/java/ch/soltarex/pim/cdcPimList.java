/*
 * One class implements all three list types. The id given by PIM (1 events, 2 contacts, 3 to-dos)
 * decides what elements() lists, while the create and remove methods use fixed ids instead.
 * Listing and removal go through the shared cdcPim, with an element serving as the where map.
 * Category operations and close do nothing.
 */
package ch.soltarex.pim;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class for all Contact, Event and ToDo element lists.
 */
class cdcPimList implements ContactList, EventList, PIMList, ToDoList {

    private static cdcPim nativePim = cdcPim.getInstance();

    private int id;

    public cdcPimList(int aId) {
        id = aId;
    }

    public Event createEvent() {
        return new cdcPimElement(1);
    }

    public void removeEvent(Event aEvent) {
        // The element itself is the where map, so delete clears its fields after copying them into
        // the match condition.
        if (nativePim.delete(1, (cdcPimElement) aEvent) != 0) {

        }
    }

    public Contact createContact() {
        return new cdcPimElement(PIM.CONTACT_LIST_TYPE);
    }

    public void removeContact(Contact aContact) {
        if (nativePim.delete(PIM.CONTACT_LIST_TYPE, (cdcPimElement) aContact) != 0) {

        }
    }

    public ToDo createToDo() {
        return new cdcPimElement(3);
    }

    public PIMElement importToDo(ToDo aToDo) throws PIMException {
        throw new PIMException("Not supported");
    }

    public void removeToDo(ToDo aToDo) {
        if (nativePim.delete(3, (cdcPimElement) aToDo) != 0) {

        }
    }

    /**
     * The date range is not used; every element of the list's type is returned.
     */
    public Enumeration elements(long aFrom, long aTo) {
        return nativePim.list(id, new Hashtable());
    }

    public void close() {
    }

    public Enumeration elements() {
        return nativePim.list(id, new Hashtable());
    }

    public Enumeration elements(PIMElement aElement) {
        // Only cdcPimElement instances can be passed, since the cast throws for any other
        // implementation, and listing clears the example element's fields.
        return nativePim.list(id, (cdcPimElement) aElement);
    }

    public String[] getCategories() {
        return null;
    }

    public void addCategory(String aCategory) {
    }

    public void deleteCategory(String aCategory) {
    }

    /**
     * Returns 0 here, and getCategories returns null, whereas elements report -1 and an empty
     * array.
     */
    public int maxCategories() {
        return 0;
    }

}

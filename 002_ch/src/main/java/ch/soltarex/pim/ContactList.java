package ch.soltarex.pim;

/**
 * The interface implemented by contact lists.
 */
public interface ContactList extends PIMList {

    /**
     * The returned contact is stored only when its commit is called.
     */
    Contact createContact();

    void removeContact(Contact aContact);

}

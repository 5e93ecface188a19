/*
 * Adds to-do creation, import, removal and a date-range enumeration to the common list contract.
 */
package ch.soltarex.pim;

import java.util.Enumeration;

/**
 * Interface implemented by ToDo lists.
 */
public interface ToDoList extends PIMList {

    ToDo createToDo();

    PIMElement importToDo(ToDo aToDo) throws PIMException;
    
    void removeToDo(ToDo aToDo);

    Enumeration elements(long aFromDate, long aToDate);

}

package ch.soltarex.pim;

/**
 * Interface implemented by calendar lists.
 */
public interface EventList extends PIMList {

    Event createEvent();

    /**
     * Deletes every stored event that matches the fields set on aEvent.
     */
    void removeEvent(Event aEvent);

}

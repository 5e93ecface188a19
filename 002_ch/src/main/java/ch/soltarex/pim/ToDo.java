package ch.soltarex.pim;

/**
 * Interface implemented by ToDo elements.
 */
public interface ToDo extends PIMElement {

    /**
     * These ids overlap Event's ids, and SUMMARY is 3 here rather than 4.
     */
    int COMPLETED=1;
    int DUE=2;
    int SUMMARY=3;
    int PERCENT_COMPLETE=4;
    int STATUS=5;
    int CLASS=6;
    int REVISION=7;

}

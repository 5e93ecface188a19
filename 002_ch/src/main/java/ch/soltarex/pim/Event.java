package ch.soltarex.pim;

/**
 * Interface implemented by calendar elements.
 */
public interface Event extends PIMElement {

    int START=1;
    int END=2;
    int ALARM=3;
    int SUMMARY=4;
    int LOCATION=5;
    int NOTE=6;
    int CLASS=7;
    int REVISION=8;

}

/*
 * Comparison callback for mcUtilQuicksort: a positive result makes o1 sort after o2.
 */
package ch.soltarex.util;

public interface mcUtilQuicksortImpl {
public int compare(Object o1, Object o2);
}

/*
 * Sorts an object array in place by recursive quicksort with a median-of-three pivot, ordering
 * elements by the caller's mcUtilQuicksortImpl. An empty or one-element array returns at once.
 */
package ch.soltarex.util;

/**
  *  Quicksort algorithm
  */

public class mcUtilQuicksort {
public static void sort(Object[] a, mcUtilQuicksortImpl impl) {
    sort(a, impl, 0, a.length-1);
}

private static void sort(Object[] a, mcUtilQuicksortImpl impl, int l, int r) {

  if (l >= r) return;

  int r0;
  Object  v;

  // pick the pivot (pragmatic)
  r0 = (l+r) / 2;
  v  = a[r0];

  // reorder
  if (impl.compare(a[l], v) > 0)
    { a[r0] = a[l]; a[l] = v; v = a[r0]; }
  if (impl.compare(v, a[r]) > 0)
    { a[r0] = a[r]; a[r] = v; v = a[r0];
      if (impl.compare(a[l], v) > 0)
        { a[r0] = a[l]; a[l] = v; v = a[r0]; }
    }

  // recursive algorithm
  int p = l+1, q = r-1;
  // A range of two or three elements is already sorted by the swaps above.
  if (p >= q) return;

  while (true) {
    while (impl.compare(a[q], v) > 0)        q--;
    while (p < q && impl.compare(a[p], v) <= 0)  p++;
    if     (p >= q) break;
    Object t = a[p]; a[p] = a[q]; a[q] = t; q--;
  }

  sort(a, impl, l, p);
  sort(a, impl, p+1, r);
}
}

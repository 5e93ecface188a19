package ch.soltarex.util;

/**
 * The mcUtilList class represents an ordered list of elements. The elements
 * may be duplicated, but never null. All elements can be accessed via the
 * index that specifies the current position of an element in the list.
 *
 * <p>Dynamically growing array structure </p>
 */
public class mcUtilList {
    /**
     * The message text for the null element exception.
     */
    public static final String nullElementMessage = "mcUtilList cannot contain " +
            "a null element.";

    /**
     * The prefix of the message text for the index out of bounds exception.
     */
    public static final String indexMessagePrefix = "The index [";

    /**
     * The infix of the message text for the index out of bounds exception.
     */
    public static final String indexMessageSizeInfix = "] is not valid for this " +
            "list with the size [";

    /**
     * The suffix of the message text for the index out of bounds exception.
     */
    public static final String indexMessageSuffix = "].";

    /**
     * This array contains all elements of this list. The array has at least
     * as many elements as the list and can grow.
     */
    private Object[] elements;

    /**
     * This value specifies the capacity increase of this list if the array of
     * this list is full. In percent of the current list capacity size.
     */
    private int growthPercent;

    /**
     * The current number of elements in this list.
     */
    private int size;

    /**
     * Creates a new mcUtilList with the default size of 10
     * and the default growth size of 50
     */
    public mcUtilList() {
        // The default is 10 slots growing by half each time: 10, 15, 22, 33 and so on, with
        // integer division.
        this(10, 50);
    }

    /**
     * Creates a new mcUtilList with the specified maximal size.
     * The default growth size is 50 %
     *
     * @param capacity The maximal size (capacity) of the mcUtilList.
     */
    public mcUtilList(int capacity) {
        // Call other Constructor; use the default growth size.
        this(capacity, 50);
    }

    /**
     * Creates a new mcUtilList with the specified maximal size and
     * the growth precentage step by step if maximal size reached.
     *
     * @param capacity The maximal size (capacity) of the mcUtilList.
     * @param percent  The growth size per step in percent of the maximal size
     *                 (capacity) of the mcUtilList.
     */
    public mcUtilList(int capacity, int percent) {
        // Initialize the array
        elements = new Object[capacity];

        // Hold the growth size specified by the user.
        growthPercent = percent;
    }

    /**
     * Returns the number of elements in this list.
     *
     * @return The number of the List elements.
     */
    public int size() {
        return size;
    }

    /**
     * Returns true if this list contains the specified element. More
     * formally checks if and only if this list contains at least one
     * element e such that o.equals(e).
     *
     * @param o The element to the tested.
     * @return The result of the test.
     */
    public boolean contains(Object o) {
        boolean found = false;

        // The element cannot be null
        if (o == null) {
            // null is rejected before the scan. The stored element's equals decides a match, not
            // the argument's.
            throw new IllegalArgumentException(nullElementMessage);
        }

        // Test if the element is in the list.
        for (int index = 0; index < size; index++) {
            if (elements[index].equals(o)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the index in this list of the first occurrence of the specified
     * element, or -1 if this List does not contain this element.
     * More formally returns the lowest index i such that
     * o.equals(get(i)), or -1 if there is no such index.
     *
     * @param o The element to search in the list.
     * @return The index of the element.
     */
    public int indexOf(Object o) {
        int index = -1;

        // The element cannot be null
        if (o == null) {
            throw new IllegalArgumentException(nullElementMessage);
        }

        // Search the element in the list.
        for (int i = 0; i < size; i++) {
            if (elements[i].equals(o)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param index The index of the element to return.
     * @return The element of the index.
     */
    public Object get(int index) {
        // Throw an exception if the index is out of range.
        if (index < 0 || index >= size) {
            // Valid indices are 0 to size-1. The array capacity beyond size is never readable.
            throw new IndexOutOfBoundsException(indexMessagePrefix + index +
                    indexMessageSizeInfix + size + indexMessageSuffix);
        }
        return elements[index];
    }

    /**
     * Removes the element at the specified position in this list.
     * Shifts any subsequent elements to the left (subtracts one from their
     * indices).
     *
     * @param index The index of the element to remove.
     * @return The removed element.
     */
    public Object remove(int index) {
        Object oldElem;

        // Index must be: 0 <= index < size
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(indexMessagePrefix + index +
                    indexMessageSizeInfix + size + indexMessageSuffix);
        }

        // Remember the old element (to return it later).
        oldElem = elements[index];

        // Shift all subsequent elements to the left.
        for (int i = index + 1; i < size; i++) {
            // Shifts left over the removed slot, so the remaining elements keep their order.
            elements[i - 1] = elements[i];
        }
        // Remove last element
        size--;

        return oldElem;
    }

    /**
     * Removes the specified element from this list if is present.
     *
     * @param o The object to be removed.
     * @return True if the object to be removed is present.
     */
    public boolean remove(Object o) {
        int index = -1;

        // The element cannot be null
        if (o == null) {
            throw new IllegalArgumentException(nullElementMessage);
        }

        // Search the list for the element.
        for (int i = 0; i < size; i++) {
            // Only the first equal element is removed; later duplicates stay.
            if (elements[i].equals(o)) {
                index = i;
                break;
            }
        }

        // Exit if the element was not found.
        if (index == -1) {
            return false;
        }

        // Shift all subsequent elements to the left.
        for (int i = index + 1; i < size; i++) {
            elements[i - 1] = elements[i];
        }
        // Remove last element
        size--;

        return true;
    }

    /**
     * Removes all of the elements from this list. The list will empty after
     * this call returns.
     */
    public void clear() {
        // Delete all references in the array
        for (int i = 0; i < size; i++)
            elements[i] = null;
        // References are cleared, but the capacity stays the same.
        size = 0;
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param o The element to be appended.
     */
    public void add(Object o) {
        if (o == null) {
            throw new IllegalArgumentException(nullElementMessage);
        }
        // Does the list needs a larger array?
        if (size >= elements.length) {
            // Grows before writing, because elements[size] must be a free slot.
            increaseCapacity();
        }
        // Append the element
        elements[size] = o;
        size++;
    }

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).
     *
     * @param index The index at which the specified element is to be inserted.
     * @param o     The element to be added.
     */
    public void add(int index, Object o) {
        // Index must be: 0 <= index < size
        if (index < 0 || index >= size) {
            // Only existing positions are accepted. index==size throws, so appending goes through
            // add(Object).
            throw new IndexOutOfBoundsException(indexMessagePrefix + index +
                    indexMessageSizeInfix + size + indexMessageSuffix);
        }
        if (o == null) {
            throw new IllegalArgumentException(nullElementMessage);
        }
        // Does the list needs a larger array?
        if (size >= elements.length) {
            increaseCapacity();
        }
        // Shift all subsequent elements to the right.
        for (int i = size; i > index; i--) {
            // Shifts from the end backwards so that each element moves before its slot is
            // overwritten.
            elements[i] = elements[i - 1];
        }
        // Insert the given element.
        elements[index] = o;
        size++;
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     *
     * @param index The index of the element to replace.
     * @param o     The element to be stored at the specified position.
     * @return The old element at this index.
     */
    public Object set(int index, Object o) {
        Object oldElem;

        // Check if the index is in the range
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(indexMessagePrefix + index +
                    indexMessageSizeInfix + size + indexMessageSuffix);
        }
        // Save the old element in order to return it later.
        oldElem = elements[index];

        // Replaces the element.
        elements[index] = o;

        return oldElem;
    }

    /**
     * Returns an array containing all of the elements in this List in proper
     * sequence. The returned array is not related with this list and does
     * not backup it.
     *
     * @return This list as array.
     */
    public Object[] toArray() {
        // Create a new array in the size of this list.
        Object[] temp = new Object[size];

        // Copy all elements from this list to the new array.
        System.arraycopy(elements, 0, temp, 0, size);

        // The copy has length size, not capacity. It is a new array, so changing it does not
        // change the list.
        return temp;
    }

    /**
     * Copies all of the elements in this mcUtilList in proper sequence into the
     * specified array. Overwrites the elements in the array specified by obj.
     * If obj does not fullfill obj.length >= size an exception is thrown
     *
     * @param obj The destination array.
     * @return The returned array.
     */
    public Object[] toArray(Object[] obj) {
        // Copy all elements from this list to the given array.
        System.arraycopy(elements, 0, obj, 0, size);
        // The elements in obj from the index size to obj.length not changed.
        return obj;
    }

    /**
     * Trims the capacity of this list to be the list's current size.
     * An application can use this operation to minimizes the storage of a
     * mcUtilList instance.
     */
    public void trimToSize() {
        // Do we have free place at the end of the array ?
        if (elements.length != size) {
            // Create a new array in the size of the elements.
            Object temp[] = new Object[size];

            // Copy all elements from this list to the new array.
            System.arraycopy(elements, 0, temp, 0, size);

            // Save the new array
            elements = temp;
        }
    }

    /**
     * Increase the capacity of this list. Increase the size of this list
     * in order to contain more elements.
     */
    private void increaseCapacity() {
        // Get the current length of the list.
        int curSize = elements.length;

        // Compute the new capacity
        int capacity = curSize + (curSize * growthPercent) / 100;
        // For small capacities the increase rounds down to zero, and adding one guarantees growth.
        // Example: capacity 1 at 50% gives 1+0, raised to 2. Capacity 0, as after trimToSize on an
        // empty list, becomes 1. A percent of 0 grows by one slot each time.
        if (capacity == curSize) {
            capacity++;
        }

        // Copy the elements into a new array with a larger size.
        Object temp[] = new Object[capacity];
        // Only the first size slots are copied, and the new slots start as null.
        System.arraycopy(elements, 0, temp, 0, size);

        // Use the new array
        elements = temp;
    }
}

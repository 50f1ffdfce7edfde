/*
 * Static helpers for int arrays, object arrays, SparseArray keys and collections, with no shared
 * state. Each result is a new array, set, index or flag. The contains methods reuse lastIndexOf,
 * and isValidIndex and isNotEmpty build on isEmpty, so null and empty input are handled in one
 * place.
 */
package app.util;

import android.util.SparseArray;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class ArrayUtils {

    /**
     * Returns a new array holding intArray's elements followed by additional, and a null intArray
     * counts as empty; e.g. concat({1,2}, 3) gives {1,2,3}.
     */
    public static int[] concat(int[] intArray, int... additional) {
        int[] newArray;
        int offset;

        if(intArray == null) {
            newArray = new int[additional.length];
            offset = 0;
        } else {
            offset = intArray.length;
            newArray = new int[offset + additional.length];
            System.arraycopy(intArray, 0, newArray, 0, offset);
        }

        // In both branches newArray.length - offset equals additional.length, so all of additional
        // lands after the first part.
        System.arraycopy(additional, 0, newArray, offset, newArray.length - offset);
        return newArray;
    }

    public static Set<Integer> keySet(SparseArray<?> array) {
        Set<Integer> keys = new HashSet<>();
        // Walking backwards only changes the order of insertion into a HashSet, which keeps no
        // order anyway.
        for(int i = array.size() - 1; i >= 0; i--)
            keys.add(array.keyAt(i));
        return keys;
    }

    public static int lastIndexOf(int[] values, int search) {
        if (values==null) {
            return -1;
        }

        for (int i=values.length-1; i>=0; i--) {
            if (values[i] == search) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int lastIndexOf(T[] values, T search) {
        if (values==null) {
            return -1;
        }

        for (int i=values.length-1; i>=0; i--) {
            // The == test lets a null search match null entries, which equals alone could not do.
            if (values[i]==search || (values[i]!=null && values[i].equals(search))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a copy one element shorter and throws for any index outside the array, so an empty
     * array always throws; e.g. removeAt({5,6,7}, 1) copies {5}, then {7}, giving {5,7}.
     */
    public static int[] removeAt(final int[] values, final int indexToRemove) {
        if(indexToRemove < 0 || indexToRemove >= values.length)
            throw new IndexOutOfBoundsException("Index must be valid in array");

        final int[] split = new int[values.length - 1];

        if(indexToRemove > 0)
            System.arraycopy(values, 0, split, 0, indexToRemove);

        // Shifts the tail left by one, and when the last index is removed the copy length is zero.
        System.arraycopy(values, indexToRemove + 1, split, indexToRemove, split.length - indexToRemove);

        return split;
    }

    public static boolean contains(int[] values, int search) {
        return (lastIndexOf(values, search) != -1);
    }

    public static <T> boolean contains(T[] values, T search) {
        return (lastIndexOf(values, search) != -1);
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isValidIndex(Collection collection, int index) {
        return !isEmpty(collection) && index >= 0 && index < collection.size();
    }

    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return !isEmpty(collection);
    }
}

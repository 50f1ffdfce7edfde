/*
 * Null-safe equality: two nulls are equal, a single null is not, and otherwise objectOne.equals
 * decides.
 */
package app.util;

public class ObjectUtils {

    public static boolean equal(Object objectOne, Object objectTwo) {
        return (objectOne == null && objectTwo == null) || (objectOne != null && objectTwo != null && objectOne.equals(objectTwo));
    }
}

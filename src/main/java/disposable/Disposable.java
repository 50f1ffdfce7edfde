/*
 * Releases held resources or cancels pending work when dispose runs.
 */
package disposable;

public interface Disposable {
    void dispose();
}

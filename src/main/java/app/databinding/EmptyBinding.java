/*
 * Declares an empty final binding class with no fields or methods.
 */
package app.databinding;

public final class EmptyBinding {
}

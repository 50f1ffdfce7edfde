/*
 * Declares an empty internal class with no members or behaviour.
 */
package app.math

internal class Marker

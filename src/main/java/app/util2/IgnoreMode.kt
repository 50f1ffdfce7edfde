/*
 * Chooses whether joinToString skips empty items before transforming, after, or never.
 */
package app.util2

enum class IgnoreMode {
    None, BeforeTransform, AfterTransform
}

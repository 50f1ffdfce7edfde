/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvolix.kryten.ui.module.graph.common;

public final class GraphCommonUtils {
}

/*
 * Declares an empty marker type with no members.
 */
package com.lanvolix.kryten.ui

interface Marker

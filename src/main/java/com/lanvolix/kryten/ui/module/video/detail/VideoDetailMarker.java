/*
 * Declares an empty marker interface with no methods in the video detail package.
 */
package com.lanvolix.kryten.ui.module.video.detail;

public interface VideoDetailMarker {
}

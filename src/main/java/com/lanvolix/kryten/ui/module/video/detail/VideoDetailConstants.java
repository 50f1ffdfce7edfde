/*
 * Declares an empty final constants holder for the video detail screen.
 */
package com.lanvolix.kryten.ui.module.video.detail;

public final class VideoDetailConstants {
}

/*
 * Checks that a user image saved for the "Rain" forecast word is stored along with a thumbnail, is
 * found only for that word, and is gone after deletion.
 */
package com.lanvolix.kryten.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ForecastIconTest {

    @Test
    public void keepsTheUsersWallpaperAndThumbnailForAForecastWord() {
        ForecastIcon rain = ForecastIcon.translateFromForecastWord("Rain");
        assertFalse(rain.userSavedFileExists());

        // The icon is passed as its own target for the saved image.
        rain.persistImageForForecast(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), rain);
        assertTrue(rain.userSavedFileExists());
        // The full image keeps its 400-pixel width.
        assertEquals(400, ((BitmapDrawable) rain.loadUserFile(rain)).getBitmap().getWidth());
        // The thumbnail comes back 90 pixels wide from the 400-pixel original.
        assertEquals(90, ((BitmapDrawable) rain.loadUserThumbFile(rain)).getBitmap().getWidth());
        // An icon for another word has no saved file, so loading it returns null.
        assertNull(rain.loadUserFile(ForecastIcon.translateFromForecastWord("Fine")));

        rain.deleteUserSavedFile();
        assertFalse(rain.userSavedFileExists());
    }
}

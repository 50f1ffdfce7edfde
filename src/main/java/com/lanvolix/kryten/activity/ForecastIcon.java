/*
 * Maps each weather forecast word to a set of drawable resource ids: a list icon, a widget icon,
 * and a full and a thumbnail background, both for a default and for each of five named cities.
 * translateFromForecastWord turns a forecast string into a constant, and the getters then read
 * that constant's ids. The static isX checks test a location name against the same five city names
 * that the city getter pairs use. A constant can also have user-supplied PNG images in a lanvolix
 * folder on external storage, named after the constant's name. persistImageForForecast writes
 * those images; the load methods, userSavedFileExists and deleteUserSavedFile find or remove them.
 * getIndex and getForecastIcon convert between a constant and its position in values().
 */
package com.lanvolix.kryten.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.lanvolix.kryten.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Maps forecast words to their icon, widget icon and background drawable resources.
 */
public enum ForecastIcon {

	/*
	 * To add a forecast icon, you add the icon we will translate a forecast word to,
	 * the widget icon, plus the background and thumbnail background, first the default
	 * ones and then the ones for each city. Then add the forecast word itself.
	 */

	CLOUDY(	R.drawable.icon_weather70_cloudy,
			R.drawable.icon_widget128_cloudy,
			R.drawable.w_cloudy,
			R.drawable.thumb_w_cloudy,
			R.drawable.w_cloudy,
			R.drawable.thumb_w_cloudy,
            R.drawable.w_akl_cloudy,
			R.drawable.thumb_w_akl_cloudy,
            R.drawable.w_dun_cloudy,
            R.drawable.thumb_w_dun_cloudy,
            R.drawable.w_ham_cloudy,
            R.drawable.thumb_w_ham_cloudy,
            R.drawable.w_chch_cloudy,
            R.drawable.thumb_w_chch_cloudy,
			"Cloudy"),
	/**
	 * Arguments follow the constructor order: list icon, widget icon, default background and
	 * thumbnail, then background and thumbnail pairs for Wellington, Auckland, Dunedin, Hamilton
	 * and Christchurch, then the word. Every background slot here holds the same drawable, so each
	 * city getter returns the default picture. FEWSHOWERS, HAIL, RAIN, SHOWERS, SNOW and THUNDER
	 * follow the same pattern.
	 */
	DRIZZLE( R.drawable.icon_weather70_drizzle,
			R.drawable.icon_widget128_drizzle,
			R.drawable.w_drizzle,
			R.drawable.thumb_w_drizzle,
			R.drawable.w_drizzle,
			R.drawable.thumb_w_drizzle,
            R.drawable.w_drizzle,
	        R.drawable.thumb_w_drizzle,
            R.drawable.w_drizzle,
            R.drawable.thumb_w_drizzle,
            R.drawable.w_drizzle,
            R.drawable.thumb_w_drizzle,
            R.drawable.w_drizzle,
            R.drawable.thumb_w_drizzle,
			"Drizzle"),
    
	FEWSHOWERS(R.drawable.icon_weather70_few_showers,
			R.drawable.icon_widget128_few_showers,
			R.drawable.w_few_showers,
			R.drawable.thumb_w_few_showers,
			R.drawable.w_few_showers,
			R.drawable.thumb_w_few_showers,
            R.drawable.w_few_showers,
            R.drawable.thumb_w_few_showers,
            R.drawable.w_few_showers,
            R.drawable.thumb_w_few_showers,
            R.drawable.w_few_showers,
            R.drawable.thumb_w_few_showers,
            R.drawable.w_few_showers,
            R.drawable.thumb_w_few_showers,
			"Few showers"),

	/**
	 * Unlike the single-image constants, each of the five cities has its own background and
	 * thumbnail pair here, as it does for FOG and PARTLYCLOUDY.
	 */
	FINE(R.drawable.icon_weather70_fine,
			R.drawable.icon_widget128_fine,
			R.drawable.w_fine,
			R.drawable.thumb_w_fine,
			R.drawable.w_wgtn_fine,
			R.drawable.thumb_w_wgtn_fine,
            R.drawable.w_akl_fine,
            R.drawable.thumb_w_akl_fine,
            R.drawable.w_dun_fine,
            R.drawable.thumb_w_dun_fine,
            R.drawable.w_ham_fine,
            R.drawable.thumb_w_ham_fine,
            R.drawable.w_chch_fine,
            R.drawable.thumb_w_chch_fine,
			"Fine"),

	FOG( R.drawable.icon_weather70_fog,
			R.drawable.icon_widget128_fog,
			R.drawable.w_fog,
			R.drawable.thumb_w_fog,
			R.drawable.w_wgtn_fog,
			R.drawable.thumb_w_wgtn_fog,
            R.drawable.w_akl_fog,
            R.drawable.thumb_w_akl_fog,
            R.drawable.w_dun_fog,
            R.drawable.thumb_w_dun_fog,
            R.drawable.w_ham_fog,
            R.drawable.thumb_w_ham_fog,
            R.drawable.w_chch_fog,
            R.drawable.thumb_w_chch_fog,
			"Fog"),

	HAIL( R.drawable.icon_weather70_hail,
			R.drawable.icon_widget128_hail,
			R.drawable.w_hail,
			R.drawable.thumb_w_hail,
			R.drawable.w_hail,
			R.drawable.thumb_w_hail,
            R.drawable.w_hail,
            R.drawable.thumb_w_hail,
            R.drawable.w_hail,
            R.drawable.thumb_w_hail,
            R.drawable.w_hail,
            R.drawable.thumb_w_hail,
            R.drawable.w_hail,
            R.drawable.thumb_w_hail,
			"Hail"),

	PARTLYCLOUDY(R.drawable.icon_weather70_partly_cloudy,
			R.drawable.icon_widget128_partly_cloudy,
			R.drawable.w_part_cloudy,
			R.drawable.thumb_w_part_cloudy,
			R.drawable.w_wgtn_part_cloudy,
			R.drawable.thumb_w_wgtn_part_cloudy,
            R.drawable.w_akl_part_cloudy,
            R.drawable.thumb_w_akl_part_cloudy,
            R.drawable.w_dun_part_cloudy,
            R.drawable.thumb_w_dun_part_cloudy,
            R.drawable.w_ham_part_cloudy,
            R.drawable.thumb_w_ham_part_cloudy,
            R.drawable.w_chch_part_cloudy,
            R.drawable.thumb_w_chch_part_cloudy,
			"Partly cloudy"),

	RAIN( R.drawable.icon_weather70_rain,
			R.drawable.icon_widget128_rain,
			R.drawable.w_rain,
			R.drawable.thumb_w_rain,
			R.drawable.w_rain,
			R.drawable.thumb_w_rain,
            R.drawable.w_rain,
            R.drawable.thumb_w_rain,
            R.drawable.w_rain,
            R.drawable.thumb_w_rain,
            R.drawable.w_rain,
            R.drawable.thumb_w_rain,
            R.drawable.w_rain,
            R.drawable.thumb_w_rain,
			"Rain"),

	SHOWERS(R.drawable.icon_weather70_showers,
			R.drawable.icon_widget128_showers,
			R.drawable.w_showers,
			R.drawable.thumb_w_showers,
			R.drawable.w_showers,
			R.drawable.thumb_w_showers,
            R.drawable.w_showers,
            R.drawable.thumb_w_showers,
            R.drawable.w_showers,
            R.drawable.thumb_w_showers,
            R.drawable.w_showers,
            R.drawable.thumb_w_showers,
            R.drawable.w_showers,
            R.drawable.thumb_w_showers,
			"Showers"),

	SNOW( R.drawable.icon_weather70_snow,
			R.drawable.icon_widget128_snow,
			R.drawable.w_snow,
			R.drawable.thumb_w_snow,
			R.drawable.w_snow,
			R.drawable.thumb_w_snow,
            R.drawable.w_snow,
            R.drawable.thumb_w_snow,
            R.drawable.w_snow,
            R.drawable.thumb_w_snow,
            R.drawable.w_snow,
            R.drawable.thumb_w_snow,
            R.drawable.w_snow,
            R.drawable.thumb_w_snow,
			"Snow"),

	THUNDER(R.drawable.icon_weather70_thunderstorms,
			R.drawable.icon_widget128_thunderstorms,
			R.drawable.w_thunder,
			R.drawable.thumb_w_thunder,
			R.drawable.w_thunder,
			R.drawable.thumb_w_thunder,
            R.drawable.w_thunder,
            R.drawable.thumb_w_thunder,
            R.drawable.w_thunder,
            R.drawable.thumb_w_thunder,
            R.drawable.w_thunder,
            R.drawable.thumb_w_thunder,
            R.drawable.w_thunder,
            R.drawable.thumb_w_thunder,
			"Thunder"),

	/**
	 * Only the Wellington pair differs from the default; the other four cities reuse the generic
	 * wind drawables.
	 */
	WIND( R.drawable.icon_weather70_windy,
			R.drawable.icon_widget128_windy,
			R.drawable.w_wind,
			R.drawable.thumb_w_wind,
			R.drawable.w_wgtn_wind,
			R.drawable.thumb_w_wgtn_wind,
			R.drawable.w_wind,
            R.drawable.thumb_w_wind,
			R.drawable.w_wind,
			R.drawable.thumb_w_wind,
			R.drawable.w_wind,
			R.drawable.thumb_w_wind,
            R.drawable.w_wind,
            R.drawable.thumb_w_wind,
			"Wind"),

	/**
	 * Returned for null or unrecognised words. It has an empty word and a blank icon, but it
	 * reuses FINE's background set so that a screen still gets a picture.
	 */
	BLANK( R.drawable.icon_weather70_blank,
			R.drawable.icon_widget128_blank,
			R.drawable.w_fine,
			R.drawable.thumb_w_fine,
			R.drawable.w_wgtn_fine,
			R.drawable.thumb_w_wgtn_fine,
            R.drawable.w_akl_fine,
            R.drawable.thumb_w_akl_fine,
            R.drawable.w_dun_fine,
            R.drawable.thumb_w_dun_fine,
            R.drawable.w_ham_fine,
            R.drawable.thumb_w_ham_fine,
            R.drawable.w_chch_fine,
            R.drawable.thumb_w_chch_fine,
			"");

	/**
	 * These transparent defaults never survive construction, because every constant passes all
	 * fourteen ids and the constructor assigns each field.
	 */
	private int icon_resource = R.drawable.transparent;
	private int widgetIconResource = R.drawable.transparent;
	private int backround_resource = R.drawable.transparent;
	private int backround_resource_wellington = R.drawable.transparent;
	private int backround_resource_auckland = R.drawable.transparent;
    private int backround_resource_dunedin = R.drawable.transparent;
    private int backround_resource_hamilton = R.drawable.transparent;
    private int backround_resource_christchurch = R.drawable.transparent;
    
    private int thumb_backround_resource = R.drawable.transparent;
    private int thumb_backround_resource_wellington = R.drawable.transparent;
    private int thumb_backround_resource_auckland = R.drawable.transparent;
    private int thumb_backround_resource_dunedin = R.drawable.transparent;
    private int thumb_backround_resource_hamilton = R.drawable.transparent;
    private int thumb_backround_resource_christchurch = R.drawable.transparent;
    
	/**
	 * The text of each constant matches translateFromForecastWord ignoring case, so for example
	 * "Few showers" maps back to FEWSHOWERS. BLANK's empty text also lands on BLANK, so every
	 * constant round-trips through that method.
	 */
	private String forecast_word = "";
	
	/** Handy function to get forecast word as an enum type */
	public static ForecastIcon translateFromForecastWord(String forecast_word) {
		// A null word skips every test and falls through to BLANK instead of throwing.
		if (forecast_word != null) {
			if (forecast_word.equalsIgnoreCase("cloudy"))
				return CLOUDY;
			if (forecast_word.equalsIgnoreCase("drizzle"))
				return DRIZZLE;
			if (forecast_word.equalsIgnoreCase("few showers"))
				return FEWSHOWERS;
			if (forecast_word.equalsIgnoreCase("fine"))
				return FINE;
			if (forecast_word.equalsIgnoreCase("fog"))
				return FOG;
			if (forecast_word.equalsIgnoreCase("hail"))
				return HAIL;
			if (forecast_word.equalsIgnoreCase("partly cloudy"))
				return PARTLYCLOUDY;
			if (forecast_word.equalsIgnoreCase("rain"))
				return RAIN;
			if (forecast_word.equalsIgnoreCase("showers"))
				return SHOWERS;
			if (forecast_word.equalsIgnoreCase("snow"))
				return SNOW;
			if (forecast_word.equalsIgnoreCase("thunder"))
				return THUNDER;
			// Both "windy" and "wind" map to WIND. getForecastWordString returns "Wind" for WIND,
			// which the second test catches.
			if (forecast_word.equalsIgnoreCase("windy"))
				return WIND;
			if (forecast_word.equalsIgnoreCase("wind"))
				return WIND;
		}
		// Any word not listed, including extra spaces such as "rain ", gives BLANK.
		return BLANK;
	}

	/**
	 * The parameters interleave each background with its thumbnail, city by city, while the
	 * assignments below are grouped differently. When you add a city, keep this parameter list and
	 * every constant's arguments in the same order.
	 */
	ForecastIcon(int icon_resource, int widgetIconResource, int backround_resource, int thumb_backround_resource,
			int backround_resource_wellington, int thumb_backround_resource_wellington, int backround_resource_auckland,
            int thumb_backround_resource_auckland, int backround_resource_dunedin,
            int thumb_backround_resource_dunedin, int backround_resource_hamilton, int thumb_backround_resource_hamilton,
            int backround_resource_christchurch, int thumb_backround_resource_christchurch, String forecast_word) {
		this.icon_resource = icon_resource;
		this.widgetIconResource = widgetIconResource;
		this.backround_resource = backround_resource;
		this.backround_resource_auckland = backround_resource_auckland;
		this.backround_resource_wellington = backround_resource_wellington;
        this.backround_resource_dunedin = backround_resource_dunedin;
		this.backround_resource_hamilton = backround_resource_hamilton;
        this.backround_resource_christchurch = backround_resource_christchurch;
        this.thumb_backround_resource = thumb_backround_resource;
        this.thumb_backround_resource_auckland = thumb_backround_resource_auckland;
        this.thumb_backround_resource_wellington = thumb_backround_resource_wellington;
        this.thumb_backround_resource_dunedin = thumb_backround_resource_dunedin;
        this.thumb_backround_resource_hamilton = thumb_backround_resource_hamilton;
        this.thumb_backround_resource_christchurch = thumb_backround_resource_christchurch;
		this.forecast_word = forecast_word;
	}

	public int getIconResource() {
		return icon_resource;
	}

	public int getWidgetIconResource() {
		return widgetIconResource;
	}

	public int getBackgroundResource() {
		return backround_resource;
	}

	public int getBackgroundResourceWellington() {
		return backround_resource_wellington;
	}

	public int getBackgroundResourceAuckland() {
		return backround_resource_auckland;
	}

    public int getBackgroundResourceDunedin() {
        return backround_resource_dunedin;
    }

	public int getBackgroundResourceHamilton() {
		return backround_resource_hamilton;
	}

    public int getBackgroundResourceChristchurch() {
        return backround_resource_christchurch;
    }

	public String getForecastWordString() {
		return forecast_word;
	}

	/**
	 * Check if we are dealing with Wellington location
	 * @param aLocation
	 * @return boolean
	 */
	public static boolean isWellington(String aLocation) {
		// The match ignores case, so "WELLINGTON" is true, but leading or trailing spaces make it
		// false. A null location throws NullPointerException, as it does in each isX check below.
		return aLocation.equalsIgnoreCase("wellington");
	}
	
	/**
	 * Check if we are dealing with Auckland location
	 * @param aLocation
	 * @return boolean
	 */
	public static boolean isAuckland(String aLocation) {
			return aLocation.equalsIgnoreCase("auckland");
	}

    /**
     * Check if we are dealing with Dunedin location
     * @param aLocation
     * @return boolean
     */
    public static boolean isDunedin(String aLocation) {
        return aLocation.equalsIgnoreCase("dunedin");
    }
	
	/**
	 * Check if we are dealing with Hamilton location
	 * @param aLocation
	 * @return boolean
	 */
	public static boolean isHamilton(String aLocation) {
		return aLocation.equalsIgnoreCase("hamilton");
	}

    /**
     * Check if we are dealing with Christchurch location
     * @param aLocation
     * @return boolean
     */
    public static boolean isChristchurch(String aLocation) {
        return aLocation.equalsIgnoreCase("christchurch");
    }
	
	/**
	 * Find user provided image file for given forecast word
	 * @param forecast_word
	 */
	public Drawable loadUserFile(ForecastIcon forecast_word) {		
		
		// The path is built from the argument's constant name, not the receiver's, so FOG gives
		// <external storage>/lanvolix/FOG.png. It returns null when either the folder or the file
		// is missing. The file is decoded only when the drawable is built.
		File root_sd = Environment.getExternalStorageDirectory();
		File lanvolixDir = new File (root_sd.getAbsolutePath() + "/lanvolix/");
		if (lanvolixDir.exists()) {
			File output = new File(lanvolixDir.getAbsoluteFile() + "/" + forecast_word.toString() + ".png");
			if (output.exists()) {
				return new BitmapDrawable(output.toString());
			}
		}
		return null;
	}
	
	/**
	 * Look for thumbnail image provided by the user file for given forecast word
	 * 
	 * @param forecast_word
	 */
	public Drawable loadUserThumbFile(ForecastIcon forecast_word) {
		File root_sd = Environment.getExternalStorageDirectory();
		File lanvolixDir = new File (root_sd.getAbsolutePath() + "/lanvolix/");
		if (lanvolixDir.exists()) {
			// This mirrors loadUserFile, except that it adds the _thumb suffix, so FOG gives
			// lanvolix/FOG_thumb.png.
			File output = new File(lanvolixDir.getAbsoluteFile() + "/" + forecast_word.toString() + "_thumb.png");
			if (output.exists()) {
				return new BitmapDrawable(output.toString());
			}
		}
		return null;
	}
	
	/**
	 * Check if a user provided image exists for this forecast word
	 */
	public boolean userSavedFileExists() {
		// This is true only when the storage root and the lanvolix folder both exist and the
		// receiver's NAME.png is present.
		File output = getUserFile();
		if (output != null && output.exists()) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Get user provided forecast word image for this forecast word
	 */
	private File getUserFile() {
		File root_sd = Environment.getExternalStorageDirectory();
		if (root_sd != null) {
			File lanvolixDir = new File (root_sd.getAbsolutePath() + "/lanvolix/");
			if (lanvolixDir.exists()) {
				// The path is returned whether or not the file exists. Null comes only when the
				// storage root or the lanvolix folder is missing, so callers must still check
				// exists().
				File output = new File(lanvolixDir.getAbsoluteFile() + "/" + this.toString() + ".png");
				return output;
			}
		}
		return null;
	}

	/**
	 * Get User provided thumbnail image file for this forecast word
	 */
	private File getUserThumbFile() {
		// Like getUserFile, this returns the _thumb path without checking that the file exists, or
		// null when the storage root or the folder is missing.
		File root_sd = Environment.getExternalStorageDirectory();
		if (root_sd != null) {
			File lanvolixDir = new File (root_sd.getAbsolutePath() + "/lanvolix/");
			if (lanvolixDir.exists()) {
				File output = new File(lanvolixDir.getAbsoluteFile() + "/" + this.toString() + "_thumb.png");
				return output;
			}
		}
		return null;
	}
	
	/** 
	 * Save a users choice of image to the sd card for a specific forecast word
	 * 
	 * Note we create thumbnail here as well
	 * 
	 * @param yourSelectedImage
	 * @param forecast_word2
	 */
	public void persistImageForForecast(Bitmap yourSelectedImage, ForecastIcon forecast_word2) {
		 // The save runs in order: ensure the folder exists, move any previous image and thumbnail
		 // aside, create both files, write the full PNG, then scale and write the thumbnail.
		 // Errors are only logged, so the caller gets no signal that the save failed.
		 FileOutputStream save_fos = null;
		 File root_sd = Environment.getExternalStorageDirectory();
		 File lanvolixDir = new File (root_sd.getAbsolutePath() + "/lanvolix/");
		 Bitmap thumbImage = null;
		 // mkdir creates only the last folder level, and its result is not checked. If it fails,
		 // the later file creation and writes fail and are only logged.
		 if (!lanvolixDir.exists()) {
			 lanvolixDir.mkdir();
		 }
		 
		 File output = new File(lanvolixDir.getAbsoluteFile() + "/" + forecast_word2.toString() + ".png");
		
		 // An existing image is renamed with a leading underscore before the new one is written.
		 // For example, CLOUDY moves CLOUDY.png to _CLOUDY.png, and the same is done for
		 // CLOUDY_thumb.png below.
		 if (output.exists()) {
			 File tmp_output = new File(lanvolixDir.getAbsoluteFile() + "/_" + forecast_word2.toString() + ".png");
			 output.renameTo(tmp_output);
			 output = new File(lanvolixDir.getAbsoluteFile() + "/" + forecast_word2.toString() + ".png");
		 }
		 
		 File output_thumb = new File(lanvolixDir.getAbsoluteFile() + "/" + forecast_word2.toString() + "_thumb.png");
		
		 if (output_thumb.exists()) {
			 File tmp_output = new File(lanvolixDir.getAbsoluteFile() + "/_" + forecast_word2.toString() + "_thumb.png");
			 output_thumb.renameTo(tmp_output);
			 output_thumb = new File(lanvolixDir.getAbsoluteFile() + "/" + forecast_word2.toString() + "_thumb.png");
		 }
		 
		 // If createNewFile fails, the error is logged and execution continues. The
		 // FileOutputStream below opens the same path again and reports its own failure.
		 try {
			 output.createNewFile();
			 output_thumb.createNewFile();
		 } catch (IOException e) {
			  Log.e("Error Creating file", "" + e.toString());
		 }		
		 	 
		 try { 	
		     save_fos = new FileOutputStream(output);
		     yourSelectedImage.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, save_fos);
		     save_fos.flush();
		     save_fos.close();
		     save_fos = new FileOutputStream(output);
		     yourSelectedImage.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, save_fos);
		     save_fos.flush();
		     save_fos.close();
		     // The thumbnail is scaled to fixed 90 by 90 pixels whatever the source's aspect
		     // ratio, so non-square images get stretched. The false argument turns off filtering.
		     thumbImage = Bitmap.createScaledBitmap(yourSelectedImage, THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH, false);
	
		     save_fos = new FileOutputStream(output_thumb);
		     // The thumbnail stream is not closed inside the try. The finally block flushes and
		     // closes it, because save_fos still refers to it.
		     thumbImage.compress(Bitmap.CompressFormat.PNG, (IMAGE_QUALITY+1), save_fos);
		      
		 } catch (FileNotFoundException e) {
		     Log.e("Error finding file", "Error" + e.toString());
		 } catch (IOException e) {
			 Log.e("Error writing file", "Error" + e.toString());
		 } finally {
			 // The caller's bitmap is recycled on every path, success or failure, so the caller
			 // must not draw or reuse it after this call.
			 yourSelectedImage.recycle();
			 if( thumbImage != null) {
				 thumbImage.recycle();
			 }
			 if( save_fos != null) {
				try {
					save_fos.flush();
					save_fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		 }		 
	}
	
	/**
	 * Return current index of forecast icon object
	 */
	public int getIndex() {
		// The scan compares forecast words. All thirteen constants have distinct words, so the
		// first match is always the constant's own position and equals ordinal(); FOG gives 4. The
		// exception can only be reached if no word matches. If a new constant duplicated an
		// existing word, the earlier constant's index would be returned.
		ForecastIcon[] all = ForecastIcon.values();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getForecastWordString().equals(this.getForecastWordString())) {
			    return i;
			}
		}
		throw new IllegalArgumentException("Should not happen");
	}

	/**
	 * Get forecast icon for a given index
	 * @param index
	 */
	public static ForecastIcon getForecastIcon(int index) {	
		// This is the inverse of getIndex. Valid indexes run from 0 (CLOUDY) to 12 (BLANK);
		// anything outside that range throws ArrayIndexOutOfBoundsException.
		return ForecastIcon.values()[index];
	}

	/**
	 * Delete user saved File
	 */
	public void deleteUserSavedFile() {
		 // The full image and the thumbnail are deleted independently, and neither delete's result
		 // is checked. A missing file makes File.delete return false, and a missing folder gives a
		 // null path, which is skipped. The underscore-prefixed copies made by
		 // persistImageForForecast are left in place.
		 File output = getUserFile();		 
		 if (output != null) {
			 output.delete();
		 }
		 File thumb_output = getUserThumbFile();		 
		 if (thumb_output != null) {
			 thumb_output.delete();
		 }
	}

	public int getThumb_backround_resource() {
		return thumb_backround_resource;
	}

	public int getThumb_backround_resource_wellington() {
		return thumb_backround_resource_wellington;
	}

	public int getThumb_backround_resource_auckland() {
		return thumb_backround_resource_auckland;
	}

    public int getThumb_backround_resource_dunedin() {
        return thumb_backround_resource_dunedin;
    }

	public int getThumb_backround_resource_hamilton() {
		return thumb_backround_resource_hamilton;
	}

	public int getThumb_backround_resource_christchurch() {
		return thumb_backround_resource_christchurch;
	}
	
	/**
	 * persistImageForForecast uses these sizes for the scaled thumbnail. It passes IMAGE_QUALITY
	 * to compress for the full image and one more, 25, for the thumbnail.
	 */
	private static final int THUMBNAIL_HEIGHT = 90;
	private static final int THUMBNAIL_WIDTH = 90;
	private static final int IMAGE_QUALITY = 24;
}

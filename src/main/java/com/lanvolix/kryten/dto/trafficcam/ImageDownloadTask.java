/*
 * Downloads one image on a background thread and hands it to the map controller. doInBackground
 * fetches the raw bytes for the first URL parameter through a RestTemplate and decodes them into a
 * Bitmap. It wraps either the bitmap or an error in an ICECapResponseWrapper, and onPostExecute
 * then passes that wrapper to MapViewController.loadCamImage on the UI thread.
 */
package com.lanvolix.kryten.dto.trafficcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanvolix.kryten.activity.trafficcam.MapViewController;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.util.ValidationUtils;

import java.io.ByteArrayInputStream;

import org.springframework.web.client.RestTemplate;

public class ImageDownloadTask extends AsyncTask<String, Void, ICECapResponseWrapper<Bitmap>> {
	private MapViewController mapViewController;
	private RestTemplate template;
	
	public ImageDownloadTask(MapViewController mapViewController) {
		ValidationUtils.notNull("The argument mapViewController can not be null", mapViewController);
		this.mapViewController = mapViewController;
		template = new RestTemplate(true);
	}
	
	@Override
	protected ICECapResponseWrapper<Bitmap> doInBackground(String... params) {
		ICECapResponseWrapper<Bitmap> result;
		// Only the first URL is used and any extra parameters are ignored; calling with no
		// parameters throws here, and that is caught below as a server error.
		String url = params[0];
		try {
			byte[] imageBytes = template.getForObject(url, byte[].class);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			// BitmapFactory returns null when the bytes are not a decodable image, which is
			// reported as a DATA error rather than a server failure.
			if(bitmap != null) {
				result = new ICECapResponseWrapper<Bitmap>(bitmap);
			} else {
				result = new ICECapResponseWrapper<Bitmap>("bitmap can not be decoded", ErrorType.DATA);
			}
		} catch(Throwable e) {
			result = new ICECapResponseWrapper<Bitmap>("Server not responding " + url, ErrorType.SERVER);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(ICECapResponseWrapper<Bitmap> result) {
		mapViewController.loadCamImage(result);
	}
}

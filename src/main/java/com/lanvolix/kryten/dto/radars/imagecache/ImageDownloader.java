/*
 * One bitmap map is shared between the calling thread and each download task, so every read, write
 * and clear of it holds the map's lock. download marks the view with its URL first and serves a
 * cache hit at once. On a miss it starts a task whose background step fetches and decodes the
 * bytes, and whose post step shows the bitmap only if the view's tag still equals that URL.
 */
package com.lanvolix.kryten.dto.radars.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvolix.kryten.util.MiscUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

/**
 * Loads images by URL into ImageViews on a background thread, keeping each decoded image until
 * clearCache. The spinner shows while an image loads; an image that arrives after its view was
 * given another URL is kept in the cache but not shown.
 */
public class ImageDownloader {

    private static final String TAG = "ImageDownloader";

    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private final RestTemplate template = new RestTemplate(true);

    public void download(String url, ImageView imageView, ProgressBar spinner) {
        // The tag is set before the cache check, so any earlier task for this view sees a
        // different tag and leaves the view alone.
        imageView.setTag(url);
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            spinner.setVisibility(View.GONE);
            return;
        }
        spinner.setVisibility(View.VISIBLE);
        new BitmapDownloaderTask(imageView, spinner).execute(url);
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    private class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView imageView;
        private final ProgressBar spinner;
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it.
         */
        private String url;

        BitmapDownloaderTask(ImageView imageView, ProgressBar spinner) {
            this.imageView = imageView;
            this.spinner = spinner;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            try {
                byte[] bytes = template.getForObject(url, byte[].class);
                // A null body, or bytes that do not decode, give null, which is not cached, so a
                // later download of the same URL tries again.
                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                }
                return bitmap;
            } catch (Exception e) {
                MiscUtils.log_debug(TAG, "image not loaded " + url, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On a stale result the spinner is left to the newer request as well.
            if (url.equals(imageView.getTag())) {
                spinner.setVisibility(View.GONE);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}

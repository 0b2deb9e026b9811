/*
 * Downloads an image from a URL on a background thread and decodes it into a Bitmap, then shows it
 * in the owning view's touch image on the UI thread and hides that view's progress bar. Any
 * failure (bad URL, I/O error, or running out of memory while decoding) gives a null result, and
 * then only the progress bar is hidden.
 */
package com.bravatec.productdetail.touchimagegallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * AsyncTask to download Image from Url and create bitmap.
 */

public final class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * View whose touchImage and progressBar fields onPostExecute updates on the UI thread.
     */
    final UrlTouchImageView owner;

    public DownloadImageTask(final UrlTouchImageView uiv) {

        this.owner = uiv;

    }

    @Override
    protected Bitmap doInBackground(final String... url) {
        return downloadBitmap(url);
    }

    @Override
    protected void onPostExecute(final Bitmap result) {

        // A null bitmap means the download or decode failed, so the progress bar is hidden and
        // the image view is left unchanged.
        if (result != null) {
            owner.touchImage.setImageBitmap(result);
            owner.touchImage.setVisibility(View.VISIBLE);
            owner.progressBar.setVisibility(View.GONE);
        } else {
            owner.progressBar.setVisibility(View.GONE);
        }
    }

    private static Bitmap downloadBitmap(final String... url) {

        Bitmap bitmap = null;

        try {
            // Only the first argument is used; running with no arguments throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into a null result.
            final URL currentMediumURL = new URL(url[0]);
            final URLConnection currentOC = currentMediumURL.openConnection();
            currentOC.connect();
            final InputStream is = currentOC.getInputStream();
            final BufferedInputStream bis = new BufferedInputStream(is);
            try {
                bitmap = BitmapFactory.decodeStream(bis);
            } catch (final OutOfMemoryError e) {
                System.gc();
            }
            bis.close();
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}

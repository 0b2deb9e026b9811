/*
 * Builds and launches a share intent for the product. A progress dialog is shown first. In the
 * background the product image is downloaded and saved through the fragment, and an ACTION_SEND
 * intent is filled with the share text and, if saving gave a path, a FileProvider URI to the
 * image. Afterwards the dialog is dismissed and the chooser is started. When an activity whose
 * name starts with the checked package prefix is found, the intent is aimed at that component and
 * also started directly first. shareIntent and facebookFound are written on the background thread
 * and read in onPostExecute, which AsyncTask runs after doInBackground returns.
 */
package com.bravatec.productdetail.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.text.Html;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * AsyncTask to prepare Sharable text and Image for sharing via any application.
 */

final class ShareTask extends AsyncTask {

    /**
     * Set only in buildShareIntent when the name-prefix match is found; read in onPostExecute.
     */
    private boolean facebookFound = false;
    final Intent shareIntent = new Intent();
    final ProductDetailFragment fragment;

    ShareTask(final ProductDetailFragment f) {
        fragment = f;

    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        return buildShareIntent();
    }


    @Override
    protected void onPostExecute(final Object o) {
        // The task is a raw AsyncTask and buildShareIntent returns null, so o is null here and the
        // cast cannot fail.
        super.onPostExecute((Void) o);
        AppUtils.dismissProgressDialog();
        // open facebook directly when it was found
        if (facebookFound) {
            fragment.startActivity(shareIntent);
        }
        fragment.startActivity(Intent.createChooser(shareIntent, fragment.getResources().getString(R.string.share_via)));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown on the UI thread before background work begins; onPostExecute dismisses it.
        AppUtils.showProgressDialog((Context) fragment.getActivity(), "Please wait..");
    }

    private Void buildShareIntent() {

        // With no productDetail the intent gets no action or extras, yet onPostExecute still
        // passes it to the chooser.
        if (fragment.productDetail != null) {
            String shareImagePath = null;
            InputStream input = null;

            // getting image from string url
            try {
                // A failure here only logs; shareImagePath then stays null, so no image is
                // attached and the text share still goes ahead.
                final URL url = new URL(fragment.productDetail.getUrlProduct());
                input = url.openConnection().getInputStream();
                final Bitmap productImage = BitmapFactory.decodeStream(input);
                final Uri imageUri = fragment.saveImageToGallery(fragment.getActivity(), productImage);
                shareImagePath = fragment.getImagePath(imageUri);
            } catch (final IOException e) {
                AppLog.logError(ProductDetailFragment.TAG + "IOException", e.getMessage());
            } finally {
                // The stream is closed in finally so that it is released whether or not decoding
                // or saving threw.
                if (input != null) {
                    try {
                        input.close();
                    } catch (final IOException e) {
                        AppLog.logError(ProductDetailFragment.TAG + "IOException", e.getMessage());
                    }
                }
            }

            // create intent
            shareIntent.setAction(Intent.ACTION_SEND);
            // The text/plain type is used for the query below, so activityList holds activities
            // that accept plain-text shares.
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.productDetail.getShareText());

            final PackageManager pm = fragment.getContext().getPackageManager();
            final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
            for (final ResolveInfo appInfo : activityList) {
                // activityInfo.name is the activity class name, not its package, and the prefix
                // test is made on that name.
                final String packageName = appInfo.activityInfo.name;
                if (packageName.startsWith("com.facebook.katana")) {
                    final ActivityInfo activ = appInfo.activityInfo;
                    final ComponentName name = new ComponentName(activ.applicationInfo.packageName, activ.name);
                    // setComponent below replaces the component set here, so the matched
                    // activity's own package and class are the target.
                    shareIntent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setComponent(name);
                    shareIntent.setType("image");
                    if (shareImagePath != null) {
                        // The authority is the app's package name plus ".provider", which has to
                        // match a FileProvider declared by the app.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(fragment.getActivity(),
                                        fragment.getActivity().getApplicationContext().getPackageName() + ".provider", new File(shareImagePath)));
                    }
                    // break stops the loop at the first match, so later entries cannot change the
                    // extras.
                    facebookFound = true;
                    break;
                } else {
                    // Adding the permission to allow access to the file
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Each non-matching entry before a match overwrites EXTRA_TEXT with the
                    // welcome text plus the share text stripped of HTML, and a later match keeps
                    // that text.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.welcomeText) + Html.fromHtml(fragment.productDetail.getShareText()));
                    // if the image file could be converted to uri in the above step, attach it to the intent
                    if (shareImagePath != null) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(fragment.getActivity(),
                                        fragment.getActivity().getApplicationContext().getPackageName() + ".provider", new File(shareImagePath)));
                    }
                }
            }
        }
        // Returns null because the result type is Void; the outcome is carried in shareIntent and
        // facebookFound.
        return null;
    }
}

/*
 * Layout holding one TouchImageView and a centred indeterminate progress bar, both built in either
 * constructor. The image is added GONE, so at first only the progress bar shows. getTouchImage
 * gives callers the image view so they can set its bitmap and show it.
 */
package com.bravatec.productdetail.touchimagegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class UrlTouchImageView extends RelativeLayout {
    ProgressBar progressBar;
    TouchImageView touchImage;
    private final Context context;

    public UrlTouchImageView(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        this.touchImage = new TouchImageView(this.context);
        LayoutParams touchParam = new RelativeLayout.LayoutParams(-1, -1);
        this.touchImage.setLayoutParams(touchParam);
        addView(this.touchImage);
        // Starts hidden; only the progress bar is visible until a caller changes the image's
        // visibility.
        this.touchImage.setVisibility(GONE);
        this.progressBar = new ProgressBar(this.context, null, 16843400);
        LayoutParams progressParam = new RelativeLayout.LayoutParams(-2, -2);
        progressParam.addRule(13);
        this.progressBar.setLayoutParams(progressParam);
        this.progressBar.setIndeterminate(true);
        // Added after the image, so the progress bar is drawn on top of it.
        addView(this.progressBar);
    }

    public final TouchImageView getTouchImage() {
        return this.touchImage;
    }
}

/*
 * Layout that stacks a full-size CrAspectImageView over a centred progress bar and shows the bar
 * while no bitmap is set. It registers itself as its own image view's listener, so any image set
 * through that view's notifying setters hides the bar. Most public setters simply forward to the
 * inner image view.
 */
package com.obneren.framework.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CrImageView extends RelativeLayout implements ImageChangeListener {

    /**
     * Only stored and returned here; -1 is the value before any placeholder is set.
     */
    private int placeholderResId = -1;
    private CrAspectImageView imageView;
    private ProgressBar progressBar;

    public CrImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        ProgressStyle style = ProgressStyle.Circular;

        setupViews(context, style);
    }

    private void setupViews(Context context, ProgressStyle progressStyle) {
        // In the layout editor no children are built, so imageView and progressBar stay null and
        // the forwarding methods below must not be called there.
        if (!isInEditMode()) {

            // create the progress bar
            switch (progressStyle) {
                case Horizontal:
                    // The horizontal style is a determinate bar with a range of 0 to 100.
                    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(100);
                    break;
                case Circular:
                default:
                    progressBar = new ProgressBar(context);
                    break;
            }

            RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressBarLayoutParams.addRule(CENTER_IN_PARENT);
            progressBar.setLayoutParams(progressBarLayoutParams);
            // The bar is added before the image view, so the image view is drawn on top of it.
            addView(progressBar);

            // now that the progressbar is set up, create the imageview
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView = new CrAspectImageView(context);
            imageView.setImageChangeListener(this); // we listen to this to know when the image is changed so we can adjust progressbar visibility
            imageView.setLayoutParams(imageLayoutParams);
            addView(imageView);
        }
    }

    @Override
    public void onImageChanged() {
        // This fires for every notifying setter of the inner view, including a call that clears
        // the image.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public CrAspectImageView getImageView() {
        return this.imageView;
    }

    public int getPlaceholderResId() {
        return this.placeholderResId;
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        imageView.setAdjustViewBounds(adjustViewBounds);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Clearing the drawable fires onImageChanged, which hides the bar, so showing the bar
            // must come after this call or it would stay hidden.
            imageView.setImageDrawable(null);
            progressBar.setVisibility(View.VISIBLE);
        }

        imageView.invalidate();
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        imageView.setKeepAspectRatio(keepAspectRatio);
    }

    public void setPlaceholderResId(int resId) {
        this.placeholderResId = resId;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}

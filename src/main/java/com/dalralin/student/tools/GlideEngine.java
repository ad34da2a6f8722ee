/*
 * Implements PictureSelector's ImageEngine with Glide: plain loads, fixed-size center-cropped
 * thumbnails for folder covers and grid cells, and a bitmap load for the large preview that picks
 * between an ordinary ImageView and a zoomable long-image view by aspect ratio. One shared
 * instance serves every call and keeps no state between requests.
 */
package com.dalralin.student.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalralin.student.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loading done with Glide.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Images at least this many times taller than wide go to the long-image view.
     */
    private static final float LONG_IMAGE_RATIO = 3f;
    /**
     * Folder covers are decoded at 180x180 px and grid cells at 200x200, both center-cropped to
     * fill the square.
     */
    private static final int FOLDER_SIZE = 180;
    private static final int GRID_SIZE = 200;

    private static volatile GlideEngine instance;

    public static GlideEngine get() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    private GlideEngine() {
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide sizes the load to the view and ties it to the context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: long images are shown zoomable in longImageView, others in imageView.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loading as a Bitmap lets onResourceReady read width and height before choosing a view.
        Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                // callback may be null; when set, its loading indicator is shown while Glide
                // fetches.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // The width guard keeps a zero-width bitmap from counting as long. Example:
                // 1080x3240 is long (3240 ≥ 1080 × 3), while 1080x3000 is not.
                boolean isLong = resource.getWidth() > 0
                        && resource.getHeight() >= resource.getWidth() * LONG_IMAGE_RATIO;
                // A long image also needs longImageView; without it, the image goes to imageView
                // like any other.
                if (isLong && longImageView != null) {
                    // Each branch sets both views' visibility, so whichever view showed an earlier
                    // image in this pair is hidden.
                    longImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Quick scale and zoom let the user enlarge a long image that is shrunk to fit
                    // the screen.
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load only hides the indicator; the views keep whatever they showed
                // before.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            // CustomViewTarget requires this method; nothing is cleared here, so the view keeps
            // its last bitmap.
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asBitmap shows animated images as a single still frame; ic_default is shown until the
        // load finishes.
        Glide.with(context).asBitmap().load(url)
                .override(FOLDER_SIZE, FOLDER_SIZE)
                .centerCrop()
                .placeholder(R.drawable.ic_default)
                .into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url)
                .override(GRID_SIZE, GRID_SIZE)
                .centerCrop()
                .placeholder(R.drawable.ic_default)
                .into(imageView);
    }
}

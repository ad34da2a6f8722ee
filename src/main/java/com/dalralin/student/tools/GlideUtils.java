/*
 * Loads images into ImageViews through Glide, from URLs, paths or local files. The showImage
 * family sends a path to Glide's GIF or bitmap decoding by searching it for ".gif" or ".GIF". It
 * then applies one of two shared option sets built once in the static block, or options passed in
 * by the caller, and a null path still starts a request with an empty string. The loadImage
 * overloads chain down to one private method, adding placeholder 0, reusing one id as the error
 * image, and setting the crop flag from whether the view is a CircleImageView. loadImageForFile
 * builds the same cropped, cross-faded bitmap request for a File.
 */
package com.dalralin.student.tools;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalralin.student.R;
import com.dalralin.student.app.MyApplication;
import com.dalralin.student.widght.CircleImageView;

import java.io.File;

/**
 * glide工具
 */
public class GlideUtils {

    private static final String URL_HEADER_SSL = "https:";
    private static final String URL_HEADER = "http:";
    private static final String PIC_GIF = ".gif";
    private static final String PIC_GIF_ = ".GIF";
    /**
     * Reused by every two-argument showImage call: the default drawable shows while loading, and
     * the result is center-cropped to fill the view.
     */
    private static RequestOptions onDefaultApply;
    /**
     * Used only by showImageWidth; fit-center scales the whole image to fit inside the view, keeps
     * its aspect ratio, and sets no placeholder.
     */
    private static RequestOptions onApplyWidth;

    static {

        onDefaultApply = new RequestOptions()
                .placeholder(R.drawable.ic_default)
                .centerCrop();

        onApplyWidth = new RequestOptions()
                .fitCenter();

    }

    /**
     * 显示图片
     *
     * @param path      地址
     * @param imageView 显示视图
     */
    public static void showImage(String path, ImageView imageView) {

        // Read on every call before the null checks; paths starting with it, "http:" or "https:"
        // reach Glide as they are.
        String onRootEnvironment = MyApplication.Companion.getOnRootEnvironment();

        // With a null view the call does nothing.
        if (imageView != null) {

            if (path != null) {

                if (path.startsWith(onRootEnvironment) || path.startsWith(URL_HEADER) || path.startsWith(URL_HEADER_SSL)) {

                } else {
                    path = "" + path;
                }

                // This matches the extension anywhere in the path, not only at the end.
                // "pic.gif?w=100" goes to asGif, while a mixed-case "pic.Gif" falls through to
                // asBitmap, which decodes a single still frame.
                if (path.lastIndexOf(PIC_GIF) != -1 || path.lastIndexOf(PIC_GIF_) != -1) {

                    Glide
                            .with(imageView)
                            .asGif()
                            .load(path)
                            .apply(onDefaultApply)
                            .into(imageView);

                } else {

                    Glide
                            .with(imageView)
                            .asBitmap()
                            .load(path)
                            .apply(onDefaultApply)
                            .into(imageView);
                }

            } else {

                // A null path still issues a request, so into() replaces any earlier request on
                // this view.
                Glide
                        .with(imageView)
                        .asBitmap()
                        .load("")
                        .apply(onDefaultApply)
                        .into(imageView);

            }


        }

    }

    /**
     * 显示图片
     *
     * @param path      地址
     * @param imageView 显示视图
     */
    public static void showImage(String path, ImageView imageView, RequestOptions requestOptions) {

        // Same flow as the two-argument form, except that every branch applies the caller's
        // options, so placeholder and scaling come only from them.
        String onRootEnvironment = MyApplication.Companion.getOnRootEnvironment();

        if (imageView != null) {

            if (path != null) {

                if (path.startsWith(onRootEnvironment) || path.startsWith(URL_HEADER) || path.startsWith(URL_HEADER_SSL)) {

                } else {
                    path = "" + path;
                }

                if (path.lastIndexOf(PIC_GIF) != -1 || path.lastIndexOf(PIC_GIF_) != -1) {

                    Glide
                            .with(imageView)
                            .asGif()
                            .load(path)
                            .apply(requestOptions)
                            .into(imageView);

                } else {

                    Glide
                            .with(imageView)
                            .asBitmap()
                            .load(path)
                            .apply(requestOptions)
                            .into(imageView);
                }

            } else {

                Glide
                        .with(imageView)
                        .asBitmap()
                        .load("")
                        .apply(requestOptions)
                        .into(imageView);

            }


        }

    }

    /**
     * 显示图片
     *
     * @param path      地址
     * @param imageView 显示视图
     */
    public static void showImageWidth(String path, ImageView imageView) {

        // Same flow again with the fit-center options, for images that must be shown whole rather
        // than cropped.
        String onRootEnvironment = MyApplication.Companion.getOnRootEnvironment();

        if (imageView != null) {

            if (path != null) {

                if (path.startsWith(onRootEnvironment) || path.startsWith(URL_HEADER) || path.startsWith(URL_HEADER_SSL)) {

                } else {
                    path = "" + path;
                }

                if (path.lastIndexOf(PIC_GIF) != -1 || path.lastIndexOf(PIC_GIF_) != -1) {

                    Glide
                            .with(imageView)
                            .asGif()
                            .load(path)
                            .apply(onApplyWidth)
                            .into(imageView);

                } else {

                    Glide
                            .with(imageView)
                            .asBitmap()
                            .load(path)
                            .apply(onApplyWidth)
                            .into(imageView);
                }

            } else {

                Glide
                        .with(imageView)
                        .asBitmap()
                        .load("")
                        .apply(onApplyWidth)
                        .into(imageView);

            }


        }

    }

    /**
     * 加载图片
     *
     * @param requestManager Glide.with
     * @param imageView
     * @param url            图片url
     */
    public static void loadImage(RequestManager requestManager, ImageView imageView, String url) {
        // Placeholder 0 sets no Glide placeholder, and for an empty URL setImageResource(0) leaves
        // the view with no drawable.
        loadImage(requestManager, imageView, url, 0);
    }

    /**
     * 加载图片
     *
     * @param requestManager        Glide.with
     * @param imageView
     * @param url                   图片url
     * @param placeholderAndDefault 默认图片，也是占位图
     */
    public static void loadImage(RequestManager requestManager, ImageView imageView, String url, int placeholderAndDefault) {
        // One resource id serves as both the loading placeholder and the error image.
        loadImage(requestManager, imageView, url, placeholderAndDefault, placeholderAndDefault);
    }

    /**
     * 加载图片
     *
     * @param requestManager Glide.with
     * @param imageView
     * @param url            图片url
     * @param placeholder    占位图
     * @param fallback       默认图片
     */
    public static void loadImage(RequestManager requestManager, ImageView imageView, String url, int placeholder, int fallback) {
        // The crop flag is set from the view type, so callers cannot choose it directly.
        loadImage(requestManager, imageView, url, placeholder, fallback, imageView instanceof CircleImageView);
    }

    private static void loadImage(RequestManager requestManager, ImageView imageView, String url, int placeholder, int fallback, boolean centerCrop) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches Glide; the placeholder id
        // is set directly, not the fallback.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
        } else {
            if (imageView instanceof CircleImageView) {
                // Circular views decode a bitmap, center-crop it, and cross-fade it in.
                // DiskCacheStrategy.ALL stores both the source data and the transformed result,
                // and the fallback id is shown if the load fails.
                RequestBuilder requestBuilder = requestManager.asBitmap().load(url)
                        .transform(new CenterCrop())
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholder)
                        .error(fallback);
                // Through the public overloads this flag equals the CircleImageView check, so it
                // is true in this branch and false in the other one.
                if (centerCrop) {
                    requestBuilder.centerCrop();
                }
                requestBuilder.into(imageView);
            } else {
                // Other views load a drawable with animation turned off and no added transform, so
                // the view's own scale type decides the fit.
                RequestBuilder requestBuilder = requestManager.load(url)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholder)
                        .error(fallback);
                if (centerCrop) {
                    requestBuilder.centerCrop();
                }
                requestBuilder.into(imageView);
            }
        }
    }

    /**
     * 从文件加载加载图片
     *
     * @param requestManager        Glide.with
     * @param imageView
     * @param filePath              图片路径
     * @param placeholderAndDefault 默认图片，也是占位图
     */
    public static void loadImageForFile(RequestManager requestManager, ImageView imageView, String filePath, int placeholderAndDefault) {
        // Placeholder and error image share one id, and the crop flag comes from the view type, as
        // in loadImage.
        loadImageForFile(requestManager, imageView, filePath, placeholderAndDefault, placeholderAndDefault, imageView instanceof CircleImageView);
    }

    private static void loadImageForFile(RequestManager requestManager, ImageView imageView, String filePath, int placeholder, int fallback, boolean centerCrop) {
        // File's constructor throws NullPointerException on null, so filePath must be non-null.
        // There is no empty check here, and every view gets the CenterCrop transform and the
        // cross-fade.
        RequestBuilder requestBuilder = requestManager.asBitmap().load(new File(filePath))
                .transform(new CenterCrop())
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .error(fallback);
        if (centerCrop) {
            requestBuilder.centerCrop();
        }
        requestBuilder.into(imageView);
    }
}

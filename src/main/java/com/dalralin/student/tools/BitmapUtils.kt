package com.dalralin.student.tools

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Keeps a page image's original size (read from its URL by showImageForNet), sizes the page's
 * ImageView to the image's proportions (setLayoutParams), and maps points given in original image
 * pixels to pixels in that view (getScreenPoints).
 */
class BitmapUtils {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** URL of the latest showImageForNet; older answers are dropped. */
    @Volatile
    private var currentUrl: String? = null
    private var imageWidth = 0
    private var imageHeight = 0
    private var viewRef: WeakReference<ImageView>? = null

    /**
     * Reads the original size of the image at url off the main thread (bounds only, no pixels);
     * the view last given to setLayoutParams is resized when it arrives.
     */
    fun showImageForNet(activity: Activity, url: String) {
        currentUrl = url
        imageWidth = 0
        imageHeight = 0
        executor.execute {
            val size = readSize(url)
            mainHandler.post {
                if (url != currentUrl || size == null || activity.isFinishing) {
                    return@post
                }
                imageWidth = size.first
                imageHeight = size.second
                viewRef?.get()?.let { applySize(activity, it) }
            }
        }
    }

    /**
     * Sizes imageView to the image's proportions, as large as its parent allows (the parent's
     * width, and its height unless the parent wraps its content); again whenever a new size is
     * read.
     */
    fun setLayoutParams(activity: Activity, imageView: ImageView) {
        viewRef = WeakReference(imageView)
        applySize(activity, imageView)
    }

    /**
     * point (original image pixels) in pixels of the view last given to setLayoutParams. Without a
     * known original size or view size, the bitmap's size stands in for it.
     */
    fun getScreenPoints(bitmap: Bitmap, point: PointF): PointF {
        val srcWidth = if (imageWidth > 0) imageWidth else bitmap.width
        val srcHeight = if (imageHeight > 0) imageHeight else bitmap.height
        val view = viewRef?.get()
        val viewWidth = view?.layoutParams?.width?.takeIf { it > 0 } ?: view?.width?.takeIf { it > 0 } ?: bitmap.width
        val viewHeight = view?.layoutParams?.height?.takeIf { it > 0 } ?: view?.height?.takeIf { it > 0 } ?: bitmap.height
        if (srcWidth <= 0 || srcHeight <= 0) {
            return PointF(point.x, point.y)
        }
        return PointF(point.x * viewWidth / srcWidth, point.y * viewHeight / srcHeight)
    }

    private fun applySize(activity: Activity, imageView: ImageView) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return
        }
        val parent = imageView.parent as? View
        val availableWidth = parent?.width?.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels
        val parentBounded = parent != null && parent.height > 0 &&
            parent.layoutParams?.height != ViewGroup.LayoutParams.WRAP_CONTENT
        var scale = availableWidth.toFloat() / imageWidth
        if (parentBounded) {
            scale = minOf(scale, parent!!.height.toFloat() / imageHeight)
        }
        val params = imageView.layoutParams ?: return
        params.width = (imageWidth * scale).toInt()
        params.height = (imageHeight * scale).toInt()
        imageView.layoutParams = params
    }

    /** (width, height) of the image at url, or null when it can't be read. */
    private fun readSize(url: String): Pair<Int, Int>? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = TIMEOUT_MS
                    connection.readTimeout = TIMEOUT_MS
                    connection.inputStream.use { input: InputStream -> BitmapFactory.decodeStream(input, null, options) }
                } finally {
                    connection.disconnect()
                }
            } else {
                BitmapFactory.decodeFile(url, options)
            }
        } catch (e: Exception) {
            Log.e(TAG, "size of $url not read", e)
            return null
        }
        return if (options.outWidth > 0 && options.outHeight > 0) Pair(options.outWidth, options.outHeight) else null
    }

    companion object {
        private const val TAG = "BitmapUtils"
        private const val TIMEOUT_MS = 15000

        @Volatile
        private var instance: BitmapUtils? = null

        fun get(): BitmapUtils {
            if (instance == null) {
                synchronized(BitmapUtils::class.java) {
                    if (instance == null) {
                        instance = BitmapUtils()
                    }
                }
            }
            return instance!!
        }
    }
}

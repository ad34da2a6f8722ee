// A small stand-in for the camera QR scanner screen (com.google.zxing.activity.CaptureActivity, from the
// zxing Android module), written from this app's callers. Decoding is done by the served com.google.zxing core.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * There is no camera preview: the picture to scan is the Intent's data URI (file:// or content://),
 * or else the camera's frame, which this stand-in reads from the file named by the setting
 * (system property) "capture.frame": a grayscale PGM (P5) image, the luminance plane a camera
 * preview hands a scanner. A QR code found in it is returned with RESULT_OK and the extra
 * "qr_scan_result"; without a picture, or when none is found, the result is RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final String TAG = "CaptureActivity";
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri image = getIntent().getData();
        String text = image != null ? decode(image) : decodeFrame(System.getProperty("capture.frame"));
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes the camera frame: a binary PGM file (header "P5 width height maxval", then one byte a pixel). */
    private String decodeFrame(String path) {
        if (path == null) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            String[] header = new String[4];
            for (int i = 0; i < 4; i++) {
                header[i] = token(in);
            }
            int width = Integer.parseInt(header[1]);
            int height = Integer.parseInt(header[2]);
            byte[] luminance = new byte[width * height];
            in.readFully(luminance);
            return decode(new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read the camera frame " + path, e);
            return null;
        }
    }

    private static String token(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (Character.isWhitespace(c)) {
                if (sb.length() > 0) {
                    break;
                }
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private String decode(Uri image) {
        Bitmap bitmap = loadBitmap(image);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** The picture, scaled down by a power of two until no side exceeds MAX_SIDE. */
    private Bitmap loadBitmap(Uri image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(image)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(image)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + image, e);
            return null;
        }
    }
}

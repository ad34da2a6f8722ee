/*
 * Draws a 200x80 captcha bitmap of four random characters and keeps the drawn text so it can be
 * read back. One shared instance holds the last code, and each createBitmap call replaces it, so
 * getCode belongs to the most recent bitmap only and must be read before another is made.
 */
package com.dalralin.student.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Image captcha: a random 4-character code drawn with noise lines. createBitmap makes a new code,
 * which getCode then returns.
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 48;
    private static final int LINE_COUNT = 4;

    private static volatile CodeUtils instance;

    /**
     * One SecureRandom supplies both the characters and every random drawing offset, color and
     * angle.
     */
    private final Random random = new SecureRandom();
    private String code = "";

    public static CodeUtils getInstance() {
        if (instance == null) {
            synchronized (CodeUtils.class) {
                if (instance == null) {
                    instance = new CodeUtils();
                }
            }
        }
        return instance;
    }

    private CodeUtils() {
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // The code is stored before any drawing, so getCode already returns it while the bitmap is
        // still being built.
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // Each character gets a 40 px slot (200 / 5); x starts half a slot in plus 0-19 px, so
        // character 3 lands at 140-159 and the right edge stays clear.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Skew runs from -0.5 to 0.5 in steps of 0.1, so characters lean either way or stand
            // upright.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            float x = step * i + step / 2f + random.nextInt(step / 2);
            // Baseline near the middle: 40 + 16 plus -5 to 5, giving 51-61 px.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(11) - 5;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        // Lines are drawn after the text, so they cross over the characters.
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * The code of the last created bitmap ("" before the first).
     */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, darker than the 238 grey background, so text and lines
        // stand out.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}

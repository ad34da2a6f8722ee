/*
 * Draws a radar chart in onDraw from the entries set through setData. Each draw sizes the text and
 * fits a radius to the room left after the labels. It then draws the grid polygons and spokes and
 * fills the polygon whose corners sit at each clamped value along its axis. Finally it places each
 * title and value beyond the axis end. Setters only store values and call invalidate, so all
 * geometry is recomputed on every draw.
 */
package com.dalralin.student.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalralin.student.bean.AbilityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart of ability scores. Each AbilityModel is one axis, clockwise from the top, with its
 * title and value outside the axis end. Values are on a 0..100 scale (clamped). layer_count
 * concentric polygons form the grid. titleSize and valueSize are in sp.
 */
public class AbilityView extends View {

    /**
     * Full-scale value: a value of 100 reaches the outer grid ring.
     */
    private static final float MAX_VALUE = 100f;

    private int titleSize = 14;
    private int valueSize = 12;
    private int layer_count = 5;
    /**
     * The view's own copy of the entries; onDraw reads it in order, so index i is axis i.
     */
    private final List<AbilityModel> data = new ArrayList<>();

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbilityView(Context context) {
        this(context, null);
    }

    public AbilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(dp(1));
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(Color.argb(90, 43, 200, 0));
        areaStrokePaint.setStyle(Paint.Style.STROKE);
        areaStrokePaint.setColor(Color.parseColor("#2BC800"));
        areaStrokePaint.setStrokeWidth(dp(2));
        titlePaint.setColor(Color.rgb(51, 51, 51));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.parseColor("#2BC800"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        invalidate();
    }

    public int getValueSize() {
        return valueSize;
    }

    public void setValueSize(int valueSize) {
        this.valueSize = valueSize;
        invalidate();
    }

    public int getLayer_count() {
        return layer_count;
    }

    /**
     * The count is not checked here; onDraw treats zero or a negative count as one layer.
     */
    public void setLayer_count(int layer_count) {
        this.layer_count = layer_count;
        invalidate();
    }

    /**
     * Replaces the axes with these entries, in list order. The text sizes are resolved against
     * this view's resources when drawing, so the context is not kept.
     */
    public void setData(List<AbilityModel> list, Context context) {
        data.clear();
        if (list != null) {
            // Entries are copied into the view's own list, so later changes to the caller's list
            // reach the chart only through another setData call. A null list clears the chart.
            data.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = data.size();
        if (count < 3) {
            // Fewer than three axes make no polygon.
            return;
        }
        // Sizes are stored in sp and converted to pixels on each draw, so a change made through a
        // setter shows on the next frame.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        titlePaint.setTextSize(titleSize * scaledDensity);
        valuePaint.setTextSize(valueSize * scaledDensity);

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Room outside the chart for two text lines and the widest title.
        float textHeight = titlePaint.getTextSize() + valuePaint.getTextSize() + dp(8);
        float widestTitle = 0f;
        for (AbilityModel model : data) {
            widestTitle = Math.max(widestTitle, titlePaint.measureText(model.getTitle()));
        }
        // The radius leaves half the widest title on each side and a text block above and below.
        // Example at density 2 with default sizes, a 400 × 400 view and an 80px widest title:
        // textHeight is 28 + 24 + 16 = 68, so radius is min(200 − 40, 200 − 68) = 132.
        float radius = Math.min(width / 2f - widestTitle / 2f, height / 2f - textHeight);
        // When the view is too small to fit the labels, nothing is drawn.
        if (radius <= 0) {
            return;
        }
        // Axis i sits at angle step × i from straight up. Because screen y points down, using x =
        // sin and y = −cos gives clockwise order. With four entries, axis 1 points right and axis
        // 2 points down.
        double step = 2 * Math.PI / count;
        int layers = Math.max(layer_count, 1);

        for (int layer = 1; layer <= layers; layer++) {
            // Rings are evenly spaced: with five layers the radii are 20%, 40%, 60%, 80% and 100%
            // of radius.
            float r = radius * layer / layers;
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                float x = (float) (centerX + r * Math.sin(step * i));
                float y = (float) (centerY - r * Math.cos(step * i));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, gridPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + radius * Math.sin(step * i)),
                    (float) (centerY - radius * Math.cos(step * i)), gridPaint);
        }

        Path area = new Path();
        for (int i = 0; i < count; i++) {
            // Clamping keeps the polygon inside the grid: 150 is drawn at the outer ring and −5 at
            // the centre, while the label still shows the raw value.
            float value = Math.max(0f, Math.min(MAX_VALUE, data.get(i).getValue()));
            float r = radius * value / MAX_VALUE;
            float x = (float) (centerX + r * Math.sin(step * i));
            float y = (float) (centerY - r * Math.cos(step * i));
            if (i == 0) {
                area.moveTo(x, y);
            } else {
                area.lineTo(x, y);
            }
        }
        area.close();
        // The fill is drawn first and the stroke second on the same path, so the outline stays on
        // top.
        canvas.drawPath(area, areaPaint);
        canvas.drawPath(area, areaStrokePaint);

        float gap = dp(4);
        for (int i = 0; i < count; i++) {
            AbilityModel model = data.get(i);
            double sin = Math.sin(step * i);
            double cos = Math.cos(step * i);
            // Labels start gap beyond the axis end. They are also pushed sideways by a quarter of
            // the widest title in proportion to sin, so side labels clear the chart while top and
            // bottom labels stay centred.
            float x = (float) (centerX + (radius + gap) * sin + sin * widestTitle / 4f);
            float y = (float) (centerY - (radius + gap) * cos);
            String value = formatValue(model.getValue());
            float blockHeight = titlePaint.getTextSize() + valuePaint.getTextSize();
            float top;
            if (cos > 0.01) {
                // Upper half: the text block sits above the axis end.
                top = y - blockHeight;
            } else if (cos < -0.01) {
                top = y;
            } else {
                top = y - blockHeight / 2f;
            }
            // The title baseline is one title height below top and the value baseline sits at the
            // block bottom, so the value appears under the title.
            canvas.drawText(model.getTitle(), x, top + titlePaint.getTextSize(), titlePaint);
            canvas.drawText(value, x, top + blockHeight, valuePaint);
        }
    }

    private String formatValue(float value) {
        // Whole numbers print without a fraction: 80f gives "80" and 72.5f gives "72.5".
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

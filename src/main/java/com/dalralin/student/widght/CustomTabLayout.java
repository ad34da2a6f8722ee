package com.dalralin.student.widght;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Segment tabs: one equal-width cell per title inside a rounded outline, the current one filled.
 * A tap on another tab selects it and calls onTabSelect; a tap on the current one calls
 * onTabReselect. setCurrentTab moves the selection without calling the listener, so pager
 * callbacks can mirror the tab without looping back.
 */
public class CustomTabLayout extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#2BC800");
    private static final int UNSELECTED_TEXT_COLOR = Color.parseColor("#666666");

    private String[] mTitles = new String[0];
    private int mCurrentTab = 0;
    private OnTabSelectListener mListener;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(dp(4));
        outline.setStroke(dp(1), SELECTED_COLOR);
        outline.setColor(Color.TRANSPARENT);
        setBackground(outline);
        int inset = dp(1);
        setPadding(inset, inset, inset, inset);
    }

    /**
     * Replaces the tabs; the selection stays at the current index when the new titles still have
     * it, otherwise it goes back to 0.
     */
    public void setTabData(String[] titles) {
        mTitles = titles == null ? new String[0] : titles;
        if (mCurrentTab >= mTitles.length) {
            mCurrentTab = 0;
        }
        removeAllViews();
        for (int i = 0; i < mTitles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int vertical = dp(6);
            tab.setPadding(0, vertical, 0, vertical);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Positions outside the tabs are ignored.
     */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= mTitles.length) {
            return;
        }
        mCurrentTab = currentTab;
        updateTabStyles();
    }

    private void updateTabStyles() {
        float radius = dp(3);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : UNSELECTED_TEXT_COLOR);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(SELECTED_COLOR);
                // Only the outer corners of the first and last tab are rounded.
                float left = i == 0 ? radius : 0f;
                float right = i == getChildCount() - 1 ? radius : 0f;
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }
}

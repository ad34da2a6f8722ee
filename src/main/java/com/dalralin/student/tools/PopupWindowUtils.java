/*
 * Keeps the last window built by showPopupWindow together with its inflated content and anchor, so
 * the show, lookup and listener methods all act on that one window. Width and animation are stored
 * so a window built later picks them up, and are also forwarded at once to a window that already
 * exists.
 */
package com.dalralin.student.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds a PopupWindow from a layout: setWidth/setAnimationStyle, then
 * showPopupWindow(anchor, layout) inflates it, then showDown/showRight shows it next to the
 * anchor. Width and animation may also be changed after showPopupWindow.
 */
public class PopupWindowUtils {

    private final Context context;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * -1 keeps PopupWindow's default animation; showPopupWindow applies any other value.
     */
    private int animationStyle = -1;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchor;

    public static PopupWindowUtils from(Context context) {
        return new PopupWindowUtils(context);
    }

    private PopupWindowUtils(Context context) {
        this.context = context;
    }

    public PopupWindowUtils setWidth(int width) {
        this.width = width;
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
        return this;
    }

    public PopupWindowUtils setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        return this;
    }

    /**
     * Inflates layoutRes into a new, not yet shown, focusable popup anchored at anchor.
     */
    public PopupWindowUtils showPopupWindow(View anchor, int layoutRes) {
        this.anchor = anchor;
        // Inflated with no parent, so the root's layout_ attributes are ignored and the popup's
        // width and WRAP_CONTENT height size it instead.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        // The true makes the popup focusable, so it takes key input and the back key can dismiss
        // it.
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        return this;
    }

    public View getView(int id) {
        // Requires showPopupWindow to have run first; before that contentView is null and this
        // call throws.
        return contentView.findViewById(id);
    }

    /**
     * Below the anchor.
     */
    public void showDown() {
        if (popupWindow != null && anchor != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Right of the anchor, top-aligned with it.
     */
    public void showRight() {
        if (popupWindow != null && anchor != null) {
            int[] location = new int[2];
            // Screen coordinates are used because showAtLocation with NO_GRAVITY places the
            // popup's top-left at x, y. For example, an anchor at (100, 400) that is 80 px wide
            // puts the popup at (180, 400).
            anchor.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1]);
        }
    }

    public void dismiss() {
        // Only a window that is showing is dismissed, so a second call, or a call before showing,
        // does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindowUtils setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public PopupWindowUtils setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
        return this;
    }
}

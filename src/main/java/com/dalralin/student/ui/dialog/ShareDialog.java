/*
 * Shows two side-by-side share channels above a cancel row, built in code and pinned to the bottom
 * of the screen in onStart. A tap on a channel passes its fixed type code to mListener. The
 * listener is read at tap time, so it may be set after the dialog is shown. Nothing is kept in
 * arguments.
 */
package com.dalralin.student.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Bottom share choices: 微信好友 reports SHARE_WX_FRIEND (1000), 朋友圈 reports SHARE_WX_MOMENTS
 * (1001). The caller dismisses the dialog; "取消" dismisses it without a choice.
 */
public class ShareDialog extends DialogFragment {

    private static final int SHARE_WX_FRIEND = 1000;
    private static final int SHARE_WX_MOMENTS = 1001;

    /**
     * Held only in this field, so after the system recreates the dialog there is no listener and
     * channel taps do nothing until it is set again.
     */
    private onDeleteClickListener mListener;

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    public void setOnClickListener(onDeleteClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies before the dialog is created; 0 keeps the default
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout channels = new LinearLayout(requireContext());
        channels.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on each channel splits the row into two equal halves, each 72dp
        // tall.
        channels.addView(createChannel("微信好友", SHARE_WX_FRIEND),
                new LinearLayout.LayoutParams(0, dp(72), 1f));
        channels.addView(createChannel("朋友圈", SHARE_WX_MOMENTS),
                new LinearLayout.LayoutParams(0, dp(72), 1f));
        root.addView(channels);

        View gap = new View(requireContext());
        gap.setBackgroundColor(Color.parseColor("#F5F5F5"));
        root.addView(gap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(8)));

        TextView cancel = new TextView(requireContext());
        cancel.setText("取消");
        cancel.setTextColor(Color.rgb(153, 153, 153));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps a late tap, after the host saved its state, from
                // throwing.
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame. Bottom gravity and full
            // width turn the white root into a sheet along the screen bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The click listener captures type, so each channel reports its own code without a lookup.
     */
    private TextView createChannel(String text, final int type) {
        TextView channel = new TextView(requireContext());
        channel.setText(text);
        channel.setTextColor(Color.rgb(51, 51, 51));
        channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        channel.setGravity(Gravity.CENTER);
        channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.share(type);
                }
            }
        });
        return channel;
    }

    private int dp(float value) {
        // Truncates the pixel result toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface onDeleteClickListener {
        void share(int type);
    }
}

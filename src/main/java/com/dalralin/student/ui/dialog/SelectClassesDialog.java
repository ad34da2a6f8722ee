/*
 * Builds a bottom picker entirely in code. newInstance stores the names in the fragment arguments,
 * onCreateView reads them back and builds one tappable 48dp row plus a 1px divider per name, and
 * onStart pins the window to the bottom at full width. The only state shared with the caller is
 * mListener, which each name row reads at tap time, so it may be set before or after the dialog is
 * shown.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Bottom list of names (grades) to pick one from. A tap on a name hands it to the listener; the
 * caller dismisses the dialog. "取消" dismisses it without a choice.
 */
public class SelectClassesDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the names and from which onCreateView reads them
     * back.
     */
    private static final String KEY_LIST = "list";

    /**
     * Held only in this field, not in the arguments, so a dialog recreated by the system has no
     * listener and name taps do nothing until it is set again.
     */
    private onDeleteClickListener mListener;

    /**
     * A null list shows an empty picker.
     */
    public static SelectClassesDialog newInstance(ArrayList<String> list) {
        SelectClassesDialog dialog = new SelectClassesDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_LIST, list);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(onDeleteClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because the style must be set before the dialog is created; 0 keeps
        // the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments survive recreation, so the names are read from here rather than from a field;
        // missing arguments or a missing list leave the list empty.
        ArrayList<String> list = getArguments() == null ? null : getArguments().getStringArrayList(KEY_LIST);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout items = new LinearLayout(requireContext());
        items.setOrientation(LinearLayout.VERTICAL);
        if (list != null) {
            for (final String name : list) {
                TextView item = createRow(name, Color.rgb(51, 51, 51));
                // Each row's listener captures its own name, so the callback receives the tapped
                // text itself, not a position.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItem(name);
                        }
                    }
                });
                items.addView(item);
                items.addView(createDivider());
            }
        }
        scrollView.addView(items);
        // The list scrolls within at most 300dp; the cancel row stays below it.
        int maxHeight = dp(300);
        int itemCount = list == null ? 0 : list.size();
        // Each row takes dp(48) plus its 1px divider. At a density of 2, five names give 5 × 97 =
        // 485px, below the 600px cap; seven give 679px, which is capped at 600 and scrolls. No
        // names give a height of 0.
        int listHeight = Math.min(maxHeight, itemCount * (dp(48) + 1));
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));

        View gap = new View(requireContext());
        gap.setBackgroundColor(Color.parseColor("#F5F5F5"));
        root.addView(gap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(8)));

        TextView cancel = createRow("取消", Color.rgb(153, 153, 153));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps a tap that arrives after the host has saved its state
                // from throwing.
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not being shown as a dialog, leaving nothing to
        // style.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background drops the default dialog frame so only the white
            // root shows. BOTTOM gravity with MATCH_PARENT width turns it into a full-width sheet
            // at the screen bottom. This is done in onStart, once the dialog and its window exist.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(requireContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        // This fixed 48dp height matches the per-row figure used for the list height in
        // onCreateView.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        return row;
    }

    private View createDivider() {
        View divider = new View(requireContext());
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates toward zero: 48dp at a density of 1.5 gives 72.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface onDeleteClickListener {
        void onItem(String name);
    }
}

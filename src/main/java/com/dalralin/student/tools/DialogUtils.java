/*
 * Builds the app's dialogs from custom layouts or AlertDialog builders and reports choices through
 * three callback interfaces, with each method fixing the values it passes. The shared instance
 * holds no state, so any caller with a Context can build any dialog. Custom-layout dialogs wire
 * their buttons only after setContentView, because a Dialog's findViewById searches its content
 * view.
 */
package com.dalralin.student.tools;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dalralin.student.R;
import com.dalralin.student.bean.MedalBean;
import com.dalralin.student.bean.PointRulesBean;

import java.util.Calendar;
import java.util.List;

/**
 * The app's dialogs. Every method builds a new dialog and returns it unshown.
 */
public class DialogUtils {

    private static volatile DialogUtils instance;

    /**
     * Double-checked creation; the volatile field lets other threads see only a fully built
     * instance.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    private DialogUtils() {
    }

    /**
     * (text, index): the chosen text and its index; see each dialog for the values.
     */
    public interface ChoiceCallBack {
        void onCallBack(String str, int index);
    }

    /**
     * (label, id).
     */
    public interface LabelIdCallBack {
        void onCallBack(String str, String id);
    }

    /**
     * (year, month 1-12, day).
     */
    public interface DateCallBack {
        void onCallBack(int year, int month, int day);
    }

    public Dialog loadingDialog(Context context) {
        // The default message 加载中... goes into dialog_loading_text.
        return loadingDialog(context, "加载中...");
    }

    /**
     * Cancelable with back, not by touching outside.
     */
    public Dialog loadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.dialog_loading_text)).setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // getWindow may return null; the transparent background lets the layout's own shape show
        // in place of the default dialog background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Cancel and sure buttons; the callback gets (sureText, 1) on sure only.
     */
    public Dialog getSureDialog(Context context, String title, String content, String cancelText,
                                String sureText, ChoiceCallBack callBack) {
        // Both buttons close the dialog; the null negative listener closes it without calling
        // back.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(sureText, (dialog, which) -> callBack.onCallBack(sureText, 1))
                .create();
    }

    /**
     * A sure button only; not cancelable. The callback gets (sureText, 1).
     */
    public Dialog getSureDialog(Context context, String title, String content, String sureText,
                                ChoiceCallBack callBack) {
        // With no cancel button and back disabled, the sure button is the only way to close this
        // dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(sureText, (dialog, which) -> callBack.onCallBack(sureText, 1))
                .create();
    }

    /**
     * Like getSureDialog without a title.
     */
    public Dialog getNoTitleSureDialog(Context context, String content, String cancelText, String sureText,
                                       ChoiceCallBack callBack) {
        return new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(sureText, (dialog, which) -> callBack.onCallBack(sureText, 1))
                .create();
    }

    /**
     * Confirmation of a deletion; the callback gets (sureText, 1) on the delete button only.
     */
    public Dialog getDeleteDialog(Context context, String title, String content, String cancelText,
                                  String sureText, ChoiceCallBack callBack) {
        // Same as the two-button getSureDialog: cancel only closes, delete calls back with
        // (sureText, 1).
        return getSureDialog(context, title, content, cancelText, sureText, callBack);
    }

    /**
     * Photo source: the callback gets ("拍照", 0) for the camera, ("从相册选择", 1) for the gallery.
     */
    public Dialog getPhotoDialog(Context context, ChoiceCallBack callBack) {
        String[] items = {"拍照", "从相册选择"};
        // which is the tapped row's index into items, so it also serves as the callback index.
        return new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> callBack.onCallBack(items[which], which))
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * Date picker starting today; the callback gets (year, month 1-12, day).
     */
    public Dialog SelectDateDialog(Context context, DateCallBack callBack) {
        Calendar calendar = Calendar.getInstance();
        // DatePickerDialog months run 0-11, so March arrives as 2 and is passed on as 3; the
        // picker opens on the device's current date.
        return new DatePickerDialog(context,
                (view, year, month, dayOfMonth) -> callBack.onCallBack(year, month + 1, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The callback gets ("男", "1") or ("女", "2").
     */
    public Dialog getSexDialog(Context context, LabelIdCallBack callBack) {
        String[] items = {"男", "女"};
        // The id is the row index plus one: 男 at 0 gives "1" and 女 at 1 gives "2".
        return new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> callBack.onCallBack(items[which], String.valueOf(which + 1)))
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * How to earn a medal not yet obtained: its grey image, name and notice.
     */
    public Dialog getMedalRuleDialog(Context context, MedalBean bean) {
        Dialog dialog = medalDialog(context, "勋章获取规则", bean, false, "知道了");
        // medalDialog has already set the content view, so the button can be found on the dialog.
        dialog.findViewById(R.id.dialog_medal_button).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * A newly earned medal; the receive button calls back with (name, 1) and closes the dialog.
     */
    public Dialog getNewMedalDialog(Context context, MedalBean bean, ChoiceCallBack callBack) {
        // obtained = true makes medalDialog show the medal's earned image instead of the grey one.
        Dialog dialog = medalDialog(context, "恭喜获得新勋章", bean, true, "领取");
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog_medal_button).setOnClickListener(v -> {
            // The dialog is dismissed before calling back; a null bean reports a null name.
            dialog.dismiss();
            callBack.onCallBack(bean != null ? bean.getName() : null, 1);
        });
        return dialog;
    }

    private Dialog medalDialog(Context context, String title, MedalBean bean, boolean obtained, String buttonText) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_medal, null);
        ((TextView) view.findViewById(R.id.dialog_medal_title)).setText(title);
        ((Button) view.findViewById(R.id.dialog_medal_button)).setText(buttonText);
        if (bean != null) {
            ((TextView) view.findViewById(R.id.dialog_medal_name)).setText(bean.getName());
            ((TextView) view.findViewById(R.id.dialog_medal_notice)).setText(bean.getNotice());
            // obtained chooses between the earned and the grey resource; null or 0 leaves the
            // layout's own image, and the null check comes first because image != 0 unboxes image.
            Integer image = obtained ? bean.getObtained() : bean.getNot_obtained();
            if (image != null && image != 0) {
                ((ImageView) view.findViewById(R.id.dialog_medal_image)).setImageResource(image);
            }
        }
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * One line per rule: name, flowers per time and the daily limit.
     */
    public Dialog getPointRulesDialog(Context context, List<PointRulesBean.DataBean> rules) {
        // rules must not be null; an empty list gives an empty message.
        StringBuilder sb = new StringBuilder();
        for (PointRulesBean.DataBean rule : rules) {
            // The newline goes before every rule but the first, so the text never ends with one.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(rule.getName() == null ? "" : rule.getName());
            if (rule.getIntegralNum() != null) {
                // Example: name Read, 2 points and limit 10 give "Read  +2  每日上限10"; a null name
                // prints nothing, and a null amount or limit leaves its part out.
                sb.append("  +").append(rule.getIntegralNum());
            }
            if (rule.getGetLimit() != null) {
                sb.append("  每日上限").append(rule.getGetLimit());
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle("小红花规则")
                .setMessage(sb.toString())
                .setPositiveButton("知道了", null)
                .create();
    }

    /**
     * Privacy consent, not cancelable. The callback gets type 0 for the user agreement link,
     * 1 for the privacy policy link (the dialog stays), 3 for 不同意 and 4 for 同意 (both close it).
     */
    public Dialog showPrivacyDialog(Context context, ChoiceCallBack callBack) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        TextView content = view.findViewById(R.id.dialog_privacy_content);
        // The message is built in reading order: lead text, user agreement link, 和, privacy policy
        // link, closing text.
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！在使用前请阅读并同意");
        appendLink(text, "《用户协议》", "用户协议", 0, callBack);
        text.append("和");
        appendLink(text, "《隐私政策》", "隐私政策", 1, callBack);
        text.append("，了解我们如何收集、使用和保护您的信息。");
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Link taps leave the dialog open; each of the two buttons dismisses it before calling
        // back.
        view.findViewById(R.id.dialog_privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            callBack.onCallBack("不同意", 3);
        });
        view.findViewById(R.id.dialog_privacy_agree).setOnClickListener(v -> {
            dialog.dismiss();
            callBack.onCallBack("同意", 4);
        });
        dialog.setContentView(view);
        // With back and outside touches both off, only 同意 or 不同意 can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void appendLink(SpannableStringBuilder text, String shown, String name, int type, ChoiceCallBack callBack) {
        // The span starts where the link text begins, so it covers exactly the shown text.
        int start = text.length();
        text.append(shown);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as 和, outside the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Reports the name without the 《》 brackets, e.g. "用户协议" with type 0.
                callBack.onCallBack(name, type);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The fixed color replaces the default link color, and the underline is turned
                // off.
                ds.setColor(Color.parseColor("#FF6A3C"));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

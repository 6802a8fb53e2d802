/*
 * Builds an agreement dialog from the my_dialog_agreements layout. Chained setters record texts,
 * listeners and flags, and build() applies them. The layout is inflated once in the constructor
 * and reused, so messageHeight and setPermissionState change the view immediately while the other
 * setters take effect only in build. build() wires the sure and cancel buttons to dismiss and then
 * call the stored listener, forwards clicks on the agreement links, shows divider lines according
 * to which button texts are present, and sizes the window to 85% of the screen width.
 */
package com.nornetor.thecamhi.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.thecamhi.base.HiTools;

import java.util.Locale;

/**
 * 弹窗工具类
 */
public class DialogUtilsAgreements {

    /**
     * Any of these listeners may stay null; every click handler in build checks before calling.
     */
    private View.OnClickListener sureClickListener, cancelClickListener;
    private View.OnClickListener userAgreementListener, privacyAgreementListener;
    private CharSequence title, message, cancelText, sureText;
    private int themeResId = R.style.CustomDialog;
    private Context context;
    private boolean cancelable = true;
    /**
     * Visibility constant applied to ll_click_layout in build; the default GONE hides the
     * agreement links.
     */
    private int needClickLayout = View.GONE;
    /**
     * Message max height in dp, read by setPermissionState; default 250.
     */
    private int msgtxtheight = 250;

    /**
     * The single inflated view tree that all setters and build operate on.
     */
    private View layout;

    private DialogUtilsAgreements(Context ctx, int themeResId, View layout) {
        this.context = ctx;
        this.themeResId = themeResId;
        this.layout = layout;
    }

    private DialogUtilsAgreements(Context context, int themeResId) {
        // Inflated with a null parent; build supplies the layout params through addContentView.
        this(context, themeResId, ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.my_dialog_agreements, null));
    }

    public DialogUtilsAgreements(Context context) {
        this(context, R.style.CustomDialog);
    }

    /**
     * 设置对话框是否可取消
     *
     * @param cancelable 可取消
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setCancelable(Boolean cancelable) {
        // Auto-unboxing means passing a null Boolean throws NullPointerException here.
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 设置标题内容
     *
     * @param title 内容
     * @return 弹窗对象
     */
    public DialogUtilsAgreements title(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * 设置内容信息
     *
     * @param message 信息
     * @return 弹窗对象
     */
    public DialogUtilsAgreements message(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * 设置内容信息高度
     *
     * @param height 高度
     * @return 弹窗对象
     */
    public DialogUtilsAgreements messageHeight(int height) {
        ((TextView) layout.findViewById(R.id.message)).setMaxHeight(HiTools.dip2px(context, height));
        // The max height is applied at once in pixels; the dp value is also kept so a later
        // setPermissionState reuses it, e.g. 200 dp stays 200 dp there.
        this.msgtxtheight = height;
        return this;
    }

    /**
     * 取消按钮
     *
     * @param cancelText 取消文字
     * @return 弹窗对象
     */
    public DialogUtilsAgreements cancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * 确认按钮
     *
     * @param sureText 确认文字
     * @return 弹窗对象
     */
    public DialogUtilsAgreements sureText(CharSequence sureText) {
        this.sureText = sureText;
        return this;
    }

    /**
     * 对话框确认监听事件
     *
     * @param sureClickListener 确认监听器
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setSureOnClickListener(View.OnClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
        return this;
    }

    /**
     * 对话框取消监听事件
     *
     * @param cancelClickListener 取消监听器
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setCancelOnClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    /**
     * 设置可点击布局的显示状态
     *
     * @param needClickLayout 可见性，如 View.GONE
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setNeedClickLayout(int needClickLayout) {
        this.needClickLayout = needClickLayout;
        return this;
    }

    /**
     * 设置用户协议监听器
     *
     * @param userAgreementListener 用户协议监听器
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setUserAgreementOnClickListener(View.OnClickListener userAgreementListener) {
        this.userAgreementListener = userAgreementListener;
        return this;
    }

    /**
     * 设置隐私协议监听器
     *
     * @param privacyAgreementListener 隐私协议监听器
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setPrivacyAgreementOnClickListener(View.OnClickListener privacyAgreementListener) {
        this.privacyAgreementListener = privacyAgreementListener;
        return this;
    }

    /**
     * 将内容信息设置为左对齐、可滚动的显示状态
     *
     * @return 弹窗对象
     */
    public DialogUtilsAgreements setPermissionState() {
        // Also forces the message visible, even if build later skips setText because the message
        // is empty.
        TextView textView = layout.findViewById(R.id.message);
        textView.setGravity(Gravity.LEFT);
        // Converts the stored dp value, e.g. the default 250 dp, through dip2px into a pixel cap
        // beyond which the text scrolls.
        textView.setMaxHeight(HiTools.dip2px(context, msgtxtheight));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context, themeResId);
        dialog.setCancelable(cancelable);
        dialog.addContentView(layout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        setText(title, R.id.title);
        setText(message, R.id.message);
        setText(cancelText, R.id.cancel);
        setText(sureText, R.id.sure);
        LinearLayout ll_click_layout = layout.findViewById(R.id.ll_click_layout);
        // Any language other than "zh" stacks the two agreement links vertically; in Chinese they
        // keep the layout's own orientation.
        if (!Locale.getDefault().getLanguage().equals("zh")) {
            ll_click_layout.setOrientation(LinearLayout.VERTICAL);
        }
        ll_click_layout.setVisibility(needClickLayout);
        //用户协议点击事件
        TextView tvUserAgreement = layout.findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener((v) -> {
            if (userAgreementListener != null) {
                userAgreementListener.onClick(v);
            }
        });
        //隐私政策点击事件
        TextView tvPrivacyAgreement = layout.findViewById(R.id.tv_privacy_agreement);
        tvPrivacyAgreement.setOnClickListener((v) -> {
            if (privacyAgreementListener != null) {
                privacyAgreementListener.onClick(v);
            }
        });
        // line2 appears when at least one button has text; line, between the buttons, appears only
        // when both do.
        if (isValid(cancelText) || isValid(sureText)) {
            layout.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
        if (isValid(cancelText) && isValid(sureText)) {
            layout.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        // With no usable title, the message gets a minimum height of 100 dp.
        if (!isValid(title)) {
            TextView textView = layout.findViewById(R.id.message);
            textView.setMinHeight(HiTools.dip2px(context, 100));
        }
        TextView message = layout.findViewById(R.id.message);
        ViewTreeObserver viewTreeObserver = message.getViewTreeObserver();
        // Runs before every draw for as long as the view exists. When the message lays out as a
        // single line, it is centered, overriding the left gravity from setPermissionState.
        // Returning true lets the draw go ahead.
        viewTreeObserver.addOnPreDrawListener(() -> {
            int lineCount = message.getLineCount();
            if (lineCount == 1) {
                //只有一行的时候文字居中
                message.setGravity(Gravity.CENTER);
            }
            return true;
        });
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        layout.findViewById(R.id.sure).setOnClickListener((v) -> {
            dialog.dismiss();
            if (sureClickListener != null) {
                sureClickListener.onClick(v);
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener((v) -> {
            dialog.dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });
        // Width is 85% of the screen width in pixels, truncated, e.g. 1080 px gives 918 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 设置显示的文字信息
     *
     * @param text 文字
     * @param id   id
     */
    private void setText(CharSequence text, int id) {
        // Invalid text leaves the view untouched, keeping whatever text and visibility the layout
        // gives it.
        if (isValid(text)) {
            TextView textView = layout.findViewById(id);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断文字是否有效（非空且不全为空白）
     *
     * @param msg 信息
     * @return 是否有效
     */
    private boolean isValid(CharSequence msg) {
        // null, "" and whitespace-only text such as "  " all count as invalid.
        return msg != null && !"".equals(msg.toString().trim());
    }
}

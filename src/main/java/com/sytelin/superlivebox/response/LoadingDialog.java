/*
 * Wraps two independent busy indicators for one context: a stock spinning ProgressDialog and a
 * custom dialog built from the loading_dialog layout. Each show method stores its dialog in a
 * public field, and the matching dismiss method closes whatever that field holds.
 */
package com.sytelin.superlivebox.response;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytelin.superlivebox.R;

public class LoadingDialog {

    public Context context;
    public ProgressDialog progressDialog;
    public Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void showProgress(String message) {
        progressDialog = ProgressDialog.show(context, "", message, true);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses the context argument rather than the stored one; only the inner dialog_view layout, not
     * the inflated root, becomes the content, stretched to fill the dialog.
     */
    public void showLoadingDialog(Context context, String msg) {
        // 获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // 加载布局
        View view = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        // 提示文字
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);// 设置加载信息
        // 创建对话框
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);// 可以用“返回键”取消
        // 设定对话框布局
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.show();
    }

    public void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}

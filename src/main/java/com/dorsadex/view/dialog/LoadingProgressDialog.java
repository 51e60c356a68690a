/*
 * A themed dialog centered on screen with the dialog_progress_loading layout and a message line.
 * It is meant to be built through createDialog, and setMessage can be chained before show().
 */
package com.dorsadex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorsadex.R;

/**
 * 加载中对话框：图片加一行提示文字。
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this factory sets the content view. A dialog built straight from the constructor has no
     * id_tv_loadingmsg, so setMessage does nothing on it.
     */
    public static LoadingProgressDialog createDialog(Context context) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        dialog.setContentView(R.layout.dialog_progress_loading);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public LoadingProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        // Returns the dialog for chaining, e.g. createDialog(ctx).setMessage("加载中").show().
        return this;
    }
}

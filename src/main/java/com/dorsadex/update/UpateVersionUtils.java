/*
 * Builds and shows a two-button update prompt from a VersionInfo. The message is the version name,
 * with the description added on a new line when it is non-null. The update button hands
 * download_url to whatever app handles ACTION_VIEW for it.
 */
package com.dorsadex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorsadex.model.VersionInfo;

/**
 * 版本更新提示
 */
public class UpateVersionUtils {

    /**
     * Shows the new version's name and description. 立即更新 opens download_url in the browser,
     * 以后再说 only closes the dialog. context must be an Activity.
     */
    public static void showUpdataDialog(final Context context, final VersionInfo versionInfo) {
        String message = "发现新版本：" + versionInfo.getVersion_name();
        if (versionInfo.getDescription() != null) {
            message += "\n" + versionInfo.getDescription();
        }
        new AlertDialog.Builder(context)
        .setTitle("版本更新")
        .setMessage(message)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before leaving, so the dialog is not left attached to the window of an
                // activity being covered.
                dialog.dismiss();
                // Uri.parse does not check the text. If no installed app can view the resulting
                // URI, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownload_url()));
                context.startActivity(intent);
            }
        })
        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .show();
    }
}

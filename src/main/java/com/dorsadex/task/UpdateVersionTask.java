/*
 * Checks for a newer app version and, when one exists, shows the update dialog. doInBackground
 * only launches a nested GetNewVersionInfoTask and returns null at once, so onPostExecute here
 * gets null before the version data arrives. The real work happens in that task's listener
 * callbacks, which parse the data with Gson and compare version codes.
 */
package com.dorsadex.task;

import android.content.Context;
import android.util.Log;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.google.gson.Gson;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.model.VersionInfo;
import com.dorsadex.update.UpateVersionUtils;
import com.dorsadex.utils.ToastUtil;

import org.json.JSONObject;

public class UpdateVersionTask extends BaseTask {

    /**
     * When false, the start, up-to-date and failure toasts are suppressed, but a newer version
     * still shows its toast and the update dialog.
     */
    private boolean is_need_notify;

    public UpdateVersionTask(Context mContext, SimpleTaskListener mSimpleTaskListener, boolean is_need_notify) {
        this.context = mContext;
        this.simpleTaskListener = mSimpleTaskListener;
        this.is_need_notify = is_need_notify;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (is_need_notify) {
            ToastUtil.showMessage("正在获取最新版本信息");
        }
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {

        new GetNewVersionInfoTask(new SimpleTaskListener() {
            @Override
            public void success(JSONObject data) {
                Log.d("debug", "获取最新版本信息data：" + data);
                Gson gson = new Gson();
                VersionInfo versionInfo = gson.fromJson(data.toString(), VersionInfo.class);

                int currentVersionCode = ProfessonFanApplication.getInstance().getVersionCode();
                // Example: installed version code 12 against server version 13 shows the dialog,
                // while 13 against 13 counts as up to date.
                if (currentVersionCode < versionInfo.getVersion()) {
                    ToastUtil.showMessage("需要更新版本了,最新版本：" + versionInfo.getVersion());

                    UpateVersionUtils.showUpdataDialog(context, versionInfo);
                } else {
                   if (is_need_notify) ToastUtil.showMessage("已经是最新版本");
                }
            }

            @Override
            public void failure(String errorCode, String message) {
                if (is_need_notify) ToastUtil.showMessage("网络繁忙");
                Log.e("error", "获取新版本失败");
            }
        }).execute();

        return null;
    }
}

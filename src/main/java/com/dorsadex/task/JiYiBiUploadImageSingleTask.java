/*
 * Compresses a local image and uploads it while a progress dialog is shown. onPreExecute opens the
 * dialog on the context given to the constructor. doInBackground reads the image bounds,
 * compresses the file through BitmapHelper and uploads the compressed copy. onPostExecute closes
 * the dialog and shows a toast only when the result code is not OK.
 */
package com.dorsadex.task;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.utils.BitmapHelper;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.view.dialog.LoadingProgressDialog;

/**
 * 压缩并提交上传图片
 */
public class JiYiBiUploadImageSingleTask extends BaseTask {

    /**
     * Path of the original image on disk; only the compressed copy derived from it is uploaded.
     */
    private String filePath;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingProgressDialog = LoadingProgressDialog.createDialog(context);
        loadingProgressDialog.setMessage("火速上传中...");
        loadingProgressDialog.show();
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);

        // The dialog is dismissed before the code check, so it closes on both outcomes; a
        // successful upload shows no message here.
        loadingProgressDialog.dismiss();
        if (!result.getCode().equals(HttpRequestConfig.Result.OK)) {
            ToastUtil.showMessage("上传失败>_< (" + result.getMessage() + ")");
        }
    }

    public JiYiBiUploadImageSingleTask(Context context, String filePath, SimpleTaskListener simpleTaskListener) {
        this.filePath = filePath;
        this.simpleTaskListener = simpleTaskListener;
        this.context = context;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outHeight and outWidth without
        // allocating pixels, and those dimensions are what compressBitmap receives.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        Log.d("debug", "Bitmap Height == " + options.outHeight + ",outWidth:" + options.outWidth);

        String compressedFilePath = BitmapHelper.compressBitmap(this.context, filePath, options.outHeight, options.outWidth, false);

        Log.d("debug", "压缩后的图片路径：compressedFilePath:" + compressedFilePath);


        return ProfessonFanApplication.getInstance().getNetApi().jiYiBiUploadImage(compressedFilePath);
    }
}

/*
 * Uploads the image at one file path through the application's shared network API and returns the
 * resulting NetworkBean.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

public class JiYiBiUploadImageTask extends BaseTask {

    private String filePath;

    /**
     * The listener goes into the inherited simpleTaskListener field, since this class declares no
     * listener field of its own.
     */
    public JiYiBiUploadImageTask(String filePath, SimpleTaskListener listener) {
        this.filePath = filePath;
        this.simpleTaskListener = listener;
    }

    @Override
    protected NetworkBean doInBackground(Void... voids) {
        return ProfessonFanApplication.getInstance().getNetApi().jiYiBiUploadImage(filePath);
    }
}

/*
 * Fetches the site-wide footprint list as a raw string and refreshes the local DAO copy when it
 * has changed. It returns the network string wrapped in a NetworkBean whether or not the copy was
 * rewritten.
 */
package com.dorsadex.task;

import android.util.Log;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.db.dao.QuangWangZuJiDao;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 如果本地数据库已有数据且跟网络数据不一样，就用网络数据来替换它。
 */
public class UpdateDBQuanWangZuJiListTask extends BaseTask {

    public UpdateDBQuanWangZuJiListTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
        this.mapParams = mapParams;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {

        try {

            QuangWangZuJiDao instance = QuangWangZuJiDao.getInstance();
            String resultDB = instance.find();

            String resultNetwork = ProfessonFanApplication.getInstance().getNetApi().footprintListQuanWangStringResult(mapParams);

            // A blank local copy skips the write entirely. The comparison trims both strings, so
            // "[..]\n" and "[..]" count as equal and are not rewritten.
            if (StringUtils.isNotBlank(resultDB)) {
                if (resultDB.trim().equals(resultNetwork.trim())) {
                    Log.d("debug", "全网足迹数据没有更新，不用替换了");
                } else {
                    instance.insertOrUpdate(resultNetwork);
                }
            }


            return new NetworkBean(resultNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

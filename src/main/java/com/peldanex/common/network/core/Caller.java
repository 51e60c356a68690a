/*
 * Runs one blocking POST per call, with a new DefaultHttpClient configured from HttpRequestConfig.
 * The response body comes back as a String. It returns null when the request is null, the status
 * is not 200, or anything throws. The connection manager is shut down after every call, so no
 * connection is reused between calls and the object holds no state.
 */
package com.peldanex.common.network.core;

import android.util.Log;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 同步发送请求（在后台线程调用），返回服务器的应答内容；请求失败时返回 null。
 */
public class Caller {

    private static final String TAG = "Caller";

    public String httpPost(Map<String, Object> params, String url) {
        return execute(HttpRequestFactory.getHttpPost(params, url));
    }

    public String execute(HttpPost httpPost) {
        if (httpPost == null) {
            return null;
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, HttpRequestConfig.CONNECTION_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, HttpRequestConfig.SO_TIME_OUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, HttpRequestConfig.SOCKET_BUFFER_SIZE);
        // Retries up to MAX_RETRY_NUM times, but the false flag stops it from retrying a request
        // that was already fully sent, so a POST is not repeated.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(HttpRequestConfig.MAX_RETRY_NUM, false));
        try {
            HttpResponse response = httpClient.execute(httpPost);
            // Only exactly 200 counts as success. 201, 204 and redirects all give null.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.e(TAG, httpPost.getURI() + " : " + response.getStatusLine());
                return null;
            }
            // UTF-8 applies only when the response declares no charset; a declared charset wins.
            // This line must finish reading before finally shuts the connection down.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, httpPost.getURI() + " : " + e);
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}

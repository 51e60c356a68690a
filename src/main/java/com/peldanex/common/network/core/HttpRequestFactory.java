/*
 * Builds Apache HttpClient request objects without sending them. GET requests carry URL-encoded
 * UTF-8 query parameters. JSON POST requests serialise a map with Gson into a UTF-8 string body.
 * Upload POST requests wrap one file as a multipart part. The private getHttpEntity overloads and
 * toEntityJson produce the bodies, and each public builder attaches a body only when it is
 * non-null, so an empty map or a missing file yields a POST with no body. Either POST builder
 * returns null if building the entity throws.
 */
package com.peldanex.common.network.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class HttpRequestFactory {
	private static final String TAG = "HttpRequestFactory";

	/***
	 * 获取请求实体
	 */

	private static HttpEntity getHttpEntity(Map<String, Object> data) throws UnsupportedEncodingException {
		HttpEntity httpEntity = null;
		// toEntityJson returns null for both a null and an empty map, so in either case httpEntity
		// stays null and the POST goes out without a body.
		String json = toEntityJson(data);
		// 处理发送json参数
		if (data == null || json == null) {
			json = null;
			data = new HashMap<String, Object>();
		} else {
			httpEntity = new StringEntity(json, "UTF-8");
		}

		return httpEntity;
	}

	/***
	 * 获取请求实体（文件上传）
	 */

	private static HttpEntity getHttpEntity(String filekey, File file) {
		HttpEntity httpEntity = null;
		if (file != null && file.exists()) {
			// Browser-compatible multipart mode; the file is sent under the part name filekey.
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			FileBody fileBody = new FileBody(file);
			multipartEntity.addPart(filekey, fileBody);
			httpEntity = multipartEntity;

		}

		return httpEntity;
	}

	/**
	 * 创建Http请求.GET
	 */
	public static HttpGet getHttpGet(List<NameValuePair> params, String url) {
		if (params == null)
			params = new ArrayList<NameValuePair>();

		// The "?" is appended even when params is empty, so the URL then ends in a bare "?".
		StringBuffer sb = new StringBuffer(url).append("?").append(URLEncodedUtils.format(params, "UTF-8"));
		return new HttpGet(sb.toString());
	}

	/**
	 * 创建Http请求.POST
	 */
	public static HttpPost getHttpPost(Map<String, Object> data, String url) {
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpEntity entity = getHttpEntity(data);
			if (entity != null)
				httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On failure callers get null and must check before executing the request.
			httpPost = null;
		}
		return httpPost;
	}

	/**
	 * 创建Http请求.POST（文件上传）
	 */
	public static HttpPost getHttpPost(String filekey, File file, String url) {

		HttpPost httpPost = new HttpPost(url);
		try {

			HttpEntity entity = getHttpEntity(filekey, file);
			if (entity != null)
				httpPost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
			httpPost = null;
		}
		return httpPost;
	}

	/***
	 * 将map 转换为 json数据格式
	 */

	private static String toEntityJson(Map<String, Object> data) {
		Type mapType = new TypeToken<Map<String, Object>>() {
		}.getType();
		String json = null;
		if (data == null) {
			json = null;
		} else if (data.size() > 0) {
			Gson gson = new Gson();
			json = gson.toJson(data, mapType);
		}
		return json;
	}


}

/*
 * Builds a file POST through HttpRequestFactory and sends it with one shared Caller. That Caller
 * keeps no per-call state, so the lazily created singleton can serve calls from several threads.
 */
package com.peldanex.common.utils;

import com.peldanex.common.network.core.Caller;
import com.peldanex.common.network.core.HttpRequestFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 文件上传：multipart 请求，文件放在以 fileKey 命名的部分，返回服务器的应答内容（失败为 null）。
 */
public class UploadFileUtils {

	private static UploadFileUtils uploadFileUtils;

	private final Caller caller = new Caller();

	public static synchronized UploadFileUtils getInstance() {
		if (uploadFileUtils == null) {
			uploadFileUtils = new UploadFileUtils();
		}
		return uploadFileUtils;
	}

	public String uploadImageFile(String filePath, String fileKey, String url, Map<String, String> params) {
		HttpPost httpPost = HttpRequestFactory.getHttpPost(fileKey, new File(filePath), url);
		// Extra text fields go in only when the factory returned a multipart entity; otherwise
		// params is not sent at all. Each value is sent as UTF-8 text/plain under its key.
		if (httpPost != null && httpPost.getEntity() instanceof MultipartEntity && params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				((MultipartEntity) httpPost.getEntity()).addPart(param.getKey(), new StringBody(param.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8)));
			}
		}
		// A null request from the factory gives null here too, like any failed request.
		return caller.execute(httpPost);
	}

	public String uploadVideoFile(String filePath, String url) {
		// The part name is always "file", and no extra fields are sent.
		return caller.execute(HttpRequestFactory.getHttpPost("file", new File(filePath), url));
	}
}

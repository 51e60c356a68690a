/*
 * Grabs a frame from a video file with MediaMetadataRetriever. The frame is either returned as a
 * Bitmap or written as a JPEG into the app cache directory. Both extractors print and swallow
 * failures and release the retriever in finally.
 */
package com.dorsadex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.dorsadex.ProfessonFanApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class VideoUtils {
	/**
	 * 获取视频缩略图
	 */
	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail(String filePath) {
		// Stays null when the source can't be set or no frame is found, so callers must handle
		// null.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 获取视频缩略图，保存到缓存目录并返回文件路径
	 */
	public static String getVideoThumbnailLocalUrl(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Named from current epoch milliseconds, giving <cache dir>video_thumbnail<millis>.jpg. No
		// separator is inserted, so the cache dir string must end with one.
		String savefilePath = ProfessonFanApplication.getInstance()
				.getAppCacheFileDir()
				+ "video_thumbnail"
				+ new Date().getTime()
				+ ".jpg";
		try {
			retriever.setDataSource(filePath);
			// A null frame makes bmp.compress throw NullPointerException, which the
			// RuntimeException clause catches.
			saveBitmap2file(retriever.getFrameAtTime(), savefilePath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
		// Returned even when extraction or saving failed, so no file may exist at this path.
		return savefilePath;
	}

	/**
	 * Writes JPEG at quality 100 on the 0–100 scale and returns compress's result, or false when
	 * the file can't be opened.
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filepath) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filepath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// The finally block closes the stream whether compress returns or throws.
			return bmp.compress(format, quality, stream);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

/*
 * Shows short or long toasts from any thread and reuses one shared Toast, so a new message
 * replaces the text of the one already shown. The public overloads take a string or a resource id,
 * with a context or with the application instance. String messages have full-width characters
 * converted to half-width. Each call starts a thread that posts to the main-looper handler, and
 * there the shared toast is created once and afterwards only has its text changed and is shown
 * again.
 */
package com.dorsadex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorsadex.ProfessonFanApplication;

public class ToastUtil {

	/**
	 * Bound to the main looper, so the toast is always created and updated on the UI thread,
	 * whichever thread calls.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object synObj = new Object();

	// 全角字符转半角
	static String toDBC(String input) {

		char c[] = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			// This value becomes 32. Values from 65281 to 65374 move down by 65248 into 33 to 126;
			// for example 65313 becomes 65.
			if (c[i] == 12288) {

				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {

				c[i] = (char) (c[i] - 65248);
			}
		}

		return new String(c);
	}

	public static void showMessage(final Context act, final String msg) {

		// Null or empty text becomes "" before conversion, because toDBC calls toCharArray on its
		// input.
		showMessage(act, TextUtils.isEmpty(msg) ? "" : toDBC(msg),
				Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final int msg) {

		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final int msg) {

		showMessage(ProfessonFanApplication.getInstance(), msg,
				Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(final int msg) {

		showMessage(ProfessonFanApplication.getInstance(), msg,
				Toast.LENGTH_LONG);
	}

	public static void showMessage(final String msg) {

		showMessage(ProfessonFanApplication.getInstance(),
				TextUtils.isEmpty(msg) ? "" : toDBC(msg), Toast.LENGTH_SHORT);
	}

	private static void showMessage(final Context act, final String msg,
			final int len) {

		new Thread(new Runnable() {

			public void run() {

				handler.post(new Runnable() {

					public void run() {

						// The lock guards the shared toast reference across calls.
						synchronized (synObj) {

							if (toast != null) {

								toast.setText(toDBC(msg));
							} else {

								// The duration is fixed when the toast is first made; later calls
								// only change its text, so a long message after a short one is
								// still shown short.
								toast = Toast.makeText(act.getApplicationContext(), toDBC(msg), len);
							}
							toast.show();
						}
					}
				});
			}

		}).start();
	}

	private static void showMessage(final Context act, final int msg,
			final int len) {

		new Thread(new Runnable() {

			public void run() {

				handler.post(new Runnable() {

					public void run() {

						synchronized (synObj) {

							if (toast != null) {

								// setText with an int looks up the string resource of that id.
								toast.setText(msg);
							} else {

								// Made from the application context, so the shared toast keeps no
								// reference to the caller's screen.
								toast = Toast.makeText(act.getApplicationContext(), msg, len);
							}
							toast.show();
						}
					}
				});
			}

		}).start();
	}

}

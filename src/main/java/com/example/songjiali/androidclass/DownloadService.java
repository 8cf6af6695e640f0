/*
 * Downloads one image per start request on a background thread into the public Pictures directory,
 * and keeps a notification keyed by the start id in step with it. onStartCommand posts a 0%
 * notification and starts a worker thread that calls download. download streams the response into
 * the file and calls showProgress whenever the whole percentage rises. When the worker ends, it
 * replaces that same notification with a dismissable success or failure message and calls
 * stopSelf(startId). The manager field is set in onCreate and used by both the main thread and
 * every worker thread.
 */
package com.example.songjiali.androidclass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.songjiali.R;

//下载服务：把main传来的图片地址下载到外部存储的图片目录，并在通知栏显示进度
public class DownloadService extends Service {
	/**
	 * Set once in onCreate, before any start command arrives, and read from the worker threads to
	 * post and replace notifications.
	 */
	private NotificationManager manager;
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding returns no interface.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String title = intent.getStringExtra("app_name");
		final String url = intent.getStringExtra("app_url");
		final String filename = intent.getStringExtra("");   //main以""为键传入文件名
		// The start id doubles as the notification id, so this 0% notification exists before the
		// thread runs and every later update replaces it.
		showProgress(startId, title, 0);
		new Thread(new Runnable() {
			public void run() {
				// Starts as the failure text and becomes the success text only if download returns
				// normally.
				int text = R.string.notify_failed_text;
				try {
					download(startId, title, url, filename);
					text = R.string.notify_content_text;
				} catch (IOException e) {
					Log.e("DownloadService", url, e);
				}
				//下载结束：通知显示保存成功或失败
				manager.notify(startId, new Notification.Builder(DownloadService.this)
						.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
						.setContentText(getString(text)).setAutoCancel(true).build());
				// stopSelf(startId) stops the service only when this is the most recent start
				// request, so a newer download that is still running keeps it alive.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the service is not restarted with a null intent.
		return START_NOT_STICKY;
	}
	private void download(int id, String title, String url, String filename) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 is raised as an IOException, which makes the worker show
			// the failure text; a 404 from the test server takes this path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Creates the Pictures directory when it is absent and does nothing when it already
			// exists.
			dir.mkdirs();
			// The value is -1 when the server sends no length; the length > 0 check then keeps the
			// notification at 0% for the whole transfer.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, filename));
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int percent = 0, n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					// A notification is posted only when the integer percent grows, so there are
					// at most 100 updates. For example, with length 20000, the first 8192 bytes
					// give 819200/20000 = 40, and 16384 bytes give 81. total is a long, so total *
					// 100 does not overflow on large files.
					if (length > 0 && total * 100 / length > percent) {
						percent = (int) (total * 100 / length);
						showProgress(id, title, percent);
					}
				}
			} finally {
				// The streams are closed whether the copy loop finishes or throws, and the outer
				// finally then disconnects the connection.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
	private void showProgress(int id, String title, int percent) {
		// A new custom view is built on every call; the notification is ongoing, so it cannot be
		// swiped away while the download runs.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setTextViewText(R.id.notificationTitle, title);
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		manager.notify(id, new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContent(views).setContentText(getString(R.string.notify_top_text))
				.setOngoing(true).build());
	}
}

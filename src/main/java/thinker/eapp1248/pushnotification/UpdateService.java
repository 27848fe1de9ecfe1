/*
 * onStartCommand checks that external storage is mounted and that its eapp1248 folder exists or
 * can be made. If either check fails, it shows a toast and stops; otherwise it hands the work to
 * download on a new thread. download streams the body into eapp1248.apk while updating an ongoing
 * notification, then asks the system to view the file as a package archive.
 */
package thinker.eapp1248.pushnotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import thinker.eapp1248.GlobalData;
import thinker.eapp1248.R;

/**
 * Downloads the APK named by the "downloadurl" extra to external storage, with a progress
 * notification, then opens the installer for it.
 */
public class UpdateService extends Service {

	/**
	 * Differs from the id 1 that PushService uses, so download progress never replaces a message
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 2;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			GlobalData.showToast(this, R.string.str_no_sdcard);
			stopSelf();
			return START_NOT_STICKY;
		}
		File directory = new File(Environment.getExternalStorageDirectory(), "eapp1248");
		// mkdirs runs only when the folder is missing; an existing folder needs nothing more.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			GlobalData.showToast(this, R.string.str_no_directory_wenjian);
			stopSelf();
			return START_NOT_STICKY;
		}
		// The name is fixed, so each download overwrites the previous file.
		final File apk = new File(directory, "eapp1248.apk");
		final String downloadurl = intent.getStringExtra("downloadurl");
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(downloadurl, apk);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String downloadurl, File apk) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder progress = new Notification.Builder(this).setSmallIcon(R.drawable.logo)
				.setContentTitle(getString(R.string.str_download_loading)).setOngoing(true);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadurl).openConnection();
			// This is -1 when the server sends no length; the bar then stays indeterminate and no
			// percent is shown.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int done = 0;
			int percent = 0;
			notificationManager.notify(NOTIFICATION_ID, progress.setProgress(100, 0, length <= 0).build());
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				// done * 100 is computed in long so it cannot overflow on large files. The
				// notification changes only when the whole percent changes: length 200000 with
				// done 8192 gives 4.
				if (length > 0 && done * 100L / length != percent) {
					percent = (int) (done * 100L / length);
					notificationManager.notify(NOTIFICATION_ID,
							progress.setProgress(100, percent, false).setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the ongoing notification is removed and the
			// service stops either way.
			notificationManager.cancel(NOTIFICATION_ID);
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

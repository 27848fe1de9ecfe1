package thinker.eapp1248.pushnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import thinker.eapp1248.R;
import thinker.eapp1248.business.EAppBI;
import thinker.eapp1248.entry.EApp;

/**
 * Asks the server for the app's newest version. When it is newer than the installed versionCode,
 * a dialog offers the update, and yes starts UpdateService with the APK's address. Otherwise, or
 * when the server is out of reach, nothing shows.
 */
public class AutoCheckVersion implements Runnable {

	private Activity activity;

	/**
	 * @param isFirst
	 *            0, as MainActivity passes it: the check stays silent unless a newer version exists
	 */
	public AutoCheckVersion(Activity activity, int isFirst) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final EApp eapp;
		int versionCode;
		try {
			eapp = new EAppBI().get(activity.getString(R.string.appid));
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (eapp.getVersion() <= versionCode) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(R.string.app_name)
						.setMessage("A new version is available. Update now?")
						.setPositiveButton("Update", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent update = new Intent(activity, UpdateService.class);
								update.putExtra("downloadurl", eapp.getDownloadurl());
								activity.startService(update);
							}
						}).setNegativeButton("Later", null).show();
			}
		});
	}
}

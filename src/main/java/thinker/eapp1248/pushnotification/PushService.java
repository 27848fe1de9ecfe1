/*
 * onCreate arms an alarm that starts this service again, and each start runs poll on its own
 * thread. poll keeps its progress in EappPreferences. The largest id seen decides what the server
 * is asked for, and the message id tells the opened activities which message to show.
 */
package thinker.eapp1248.pushnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import thinker.eapp1248.R;
import thinker.eapp1248.StartActivity;
import thinker.eapp1248.business.CommunicationBI;
import thinker.eapp1248.entry.Communication;
import thinker.eapp1248.entry.SearchList;

/**
 * Polls the server for pushed messages, at start and then on an alarm every POLL_INTERVAL ms. New
 * messages show one notification for the newest; tapping it opens that message through
 * StartActivity and MainActivity.
 */
public class PushService extends Service {

	/**
	 * 5 × 60 × 1000 = 300000 ms, which is five minutes.
	 */
	public static final long POLL_INTERVAL = 5 * 60 * 1000;

	private EappPreferences pushPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		pushPreferences = EappPreferences.getInstance(getBaseContext());
		pushPreferences.setServiceIsStart(true);
		Intent request = new Intent(getString(R.string.action_push_request));
		request.setClass(this, PushService.class);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake a sleeping device. The first alarm comes one interval
		// after creation, because onStartCommand already polls at once.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + POLL_INTERVAL,
				POLL_INTERVAL, PendingIntent.getService(this, 0, request, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}).start();
		// START_STICKY asks the system to recreate the service if it is killed, and recreation
		// runs onCreate, which arms the alarm again.
		return START_STICKY;
	}

	/**
	 * synchronized, so a start and an alarm that arrive together poll one at a time and never read
	 * the same largest id at once.
	 */
	private synchronized void poll() {
		SearchList<Communication> messages;
		try {
			messages = new CommunicationBI().get(pushPreferences.getMaxMessageId(),
					Integer.parseInt(getString(R.string.appid)));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (messages.data == null) {
			return;
		}
		// Picks the highest id instead of relying on the order of the reply; ids 1 and 2 give 2.
		Communication newest = messages.data.get(0);
		for (Communication message : messages.data) {
			if (message.getId() > newest.getId()) {
				newest = message;
			}
		}
		// Storing the highest id keeps the next poll from returning these messages again.
		pushPreferences.setMaxMessageId(newest.getId());
		pushPreferences.setMessageId(newest.getId());

		Intent open = new Intent(this, StartActivity.class);
		open.putExtra("IntoStart", true);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo)
				.setContentTitle(getString(R.string.app_name)).setContentText(newest.getMessage())
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true).build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}

	@Override
	public void onDestroy() {
		pushPreferences.setServiceIsStart(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

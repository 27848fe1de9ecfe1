/*
 * Builds the launch activity from the package's own launch intent, then drives by hand what it
 * starts. Robolectric only records started services and activities, so the PushService and
 * MainActivity intents are taken off those records and built here, PushService first. Afterwards
 * it prints the URL MainActivity loaded, the latest toast if any, every posted notification as
 * title and text, and the latest alert dialog.
 */
package thinker.eapp1248;

import static org.robolectric.Shadows.shadowOf;
import static thinker.eapp1248.AppHost.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import org.junit.Test;
import thinker.eapp1248.pushnotification.PushService;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host, against the API server on -Dport, with the device's
 * location fix at -Dlocation=latitude,longitude, and prints what a user would see. Not a test:
 * only mvn test -Dtest=Launcher runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A missing property makes getProperty return null, so split throws. A value such as
		// 31.2,121.5 gives latitude 31.2 and longitude 121.5, and a value without a comma fails at
		// location[1].
		String[] location = System.getProperty("location").split(",");
		useServer(Integer.parseInt(System.getProperty("port")));
		prepareDevice(new double[] { Double.parseDouble(location[0]), Double.parseDouble(location[1]) });
		setOnline(true);

		Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
				.setup();
		settle();
		Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		settle();

		System.out.println("Page loaded: " + loadedUrl(main));
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.getString(Notification.EXTRA_TEXT));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			// Prints the message and both button labels in the form Dialog: message [positive]
			// [negative].
			System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
					+ "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}
}

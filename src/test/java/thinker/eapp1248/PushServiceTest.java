/*
 * Runs PushService against an ApiServer on a free local port and checks three polls in a row. The
 * newest message for app 1248 is posted as notification 1, and tapping it opens MainActivity at
 * that message. A poll with nothing new leaves the notification as it was, and a message appended
 * to the data file appears on the next poll. poll() is the shared step: one startCommand, then
 * settle(), then a read of notification 1.
 */
package thinker.eapp1248;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static thinker.eapp1248.AppHost.*;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import api.ApiServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import thinker.eapp1248.pushnotification.EappPreferences;
import thinker.eapp1248.pushnotification.PushService;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Notification poll(ServiceController<PushService> push) throws InterruptedException {
		push.startCommand(0, 0);
		settle();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
	}

	@Test
	public void newMessagesShowOnceAndTheTapOpensTheNewest() throws Exception {
		// App 1248 has messages 1 and 2, and app 7 has message 3. The server filters by appid, so
		// the first poll should show message 2, the highest id for 1248.
		File data = dataFile("eapp|1248|1|eapp1248.apk", "message|1248|1|2026-12-01 09:00:00|Welcome",
				"message|1248|2|2026-12-02 09:00:00|Opening hours changed", "message|7|3|2026-12-02 09:00:00|Another app");
		ApiServer server = new ApiServer(0, data);
		useServer(server.start());
		prepareDevice(null);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		assertTrue(EappPreferences.getInstance(app).getServiceIsStart());

		Notification shown = poll(push);
		assertEquals("Opening hours changed", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));

		// Sending the tap intent only records StartActivity. Building it must in turn start
		// MainActivity, whose URL carries communicationid=2, while the stored message id goes back
		// to -1.
		shown.contentIntent.send();
		Robolectric.buildActivity(StartActivity.class, shadowOf(app).getNextStartedActivity()).create();
		settle();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity page = Robolectric.buildActivity(MainActivity.class, main).create().get();
		assertEquals("file:///android_asset/www/index.html?communicationid=2", loadedUrl(page));
		assertEquals(-1, EappPreferences.getInstance(app).getMessageId());

		// The second poll asks for ids after 2 and gets none, so it must leave the same
		// Notification object under id 1.
		assertSame(shown, poll(push));
		assertEquals("messages for app 1248 after id 2: 0", server.lines.get(server.lines.size() - 1));

		Files.write(data.toPath(), "message|1248|4|2026-12-03 09:00:00|New stock\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
		assertEquals("New stock", poll(push).extras.getString(Notification.EXTRA_TEXT));
		server.stop();
	}
}

/*
 * Drives StartActivity and MainActivity under Robolectric against a local API server that holds
 * app 1248 at version 1. Each test prepares the device, launches through the launcher intent, and
 * settles threads and the main looper. It then checks the server's stored logs, the saved
 * preferences and the tbrecorduser table. exit destroys StartActivity so that its end time is
 * saved, which carries a session into the next launch.
 */
package thinker.eapp1248;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static thinker.eapp1248.AppHost.*;

import android.app.Application;
import android.content.Intent;
import api.ApiServer;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import thinker.eapp1248.SqliteDataBase.DataBaseAdapter;
import thinker.eapp1248.pushnotification.EappPreferences;
import thinker.eapp1248.pushnotification.PushService;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final EappPreferences preferences = EappPreferences.getInstance(app);
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(0, dataFile("eapp|1248|1|eapp1248.apk"));
		useServer(server.start());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * settle waits for the app's threads and the main looper, so server calls made at launch are
	 * finished before any assertion.
	 */
	private ActivityController<StartActivity> launch(double[] fix) throws Exception {
		prepareDevice(fix);
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create();
		settle();
		return start;
	}

	private String tbrecorduser() {
		return new DataBaseAdapter(app).query("select * from tbrecorduser");
	}

	@Test
	public void firstLaunchLogsTheSessionAndOpensTheStartPage() throws Exception {
		launch(new double[] { 39.9, 116.4 });

		// A first launch leaves the first-start flag at 2 and starts PushService and then
		// MainActivity.
		assertEquals(2, preferences.getIsFirstStart());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent main = shadowOf(app).getNextStartedActivity();
		// With isIntoMain false, MainActivity loads the start page, as checked below.
		assertFalse(main.getBooleanExtra("isIntoMain", true));
		Map<String, String> log = server.logs.get(1);
		assertEquals("1", log.get("type"));
		assertEquals("39.9", log.get("accesslatitude"));
		assertEquals("116.4", log.get("accesslongitude"));
		assertEquals("robolectric-device-1", log.get("deviceid"));
		// The id the server gave log 1 is kept, so the next online launch can report this
		// session's end under it.
		assertEquals(1, preferences.getId());

		MainActivity page = Robolectric.buildActivity(MainActivity.class, main).create().get();
		assertEquals("file:///android_asset/www/startup.html", loadedUrl(page));
	}

	@Test
	public void secondOnlineLaunchReportsThePreviousSession() throws Exception {
		// exit runs onDestroy, which saves the session's end time.
		exit(launch(new double[] { 39.9, 116.4 }));
		String endtime = preferences.getEndtime();
		assertTrue(endtime != null);

		launch(new double[] { 31.2, 121.5 });

		// The second launch sends the saved end time to log 1 and starts log 2 with type 2. It
		// keeps that log's id and start time and clears the end time.
		assertEquals(endtime, server.logs.get(1).get("endtime"));
		assertEquals("2", server.logs.get(2).get("type"));
		assertEquals(2, preferences.getId());
		assertEquals(server.logs.get(2).get("starttime"), preferences.getStarttime());
		assertNull(preferences.getEndtime());
		assertEquals(3, preferences.getIsFirstStart());
	}

	@Test
	public void offlineSessionIsKeptThenUploadedWithoutAFix() throws Exception {
		setOnline(false);
		// Offline and without a fix, the session goes into tbrecorduser with id 1 instead of to
		// the server.
		exit(launch(null));
		JSONObject row = new JSONObject(tbrecorduser()).getJSONArray("data").getJSONObject(0);
		assertEquals(1, row.getInt("id"));
		assertEquals(1, row.getInt("type"));

		setOnline(true);
		launch(null);

		// Back online, the kept row becomes the server's only log and carries the offline end
		// time; the table is then emptied.
		assertEquals(1, server.logs.size());
		assertEquals(row.getString("endtime"), server.logs.get(1).get("endtime"));
		assertTrue(server.lines.stream().noneMatch(line -> line.startsWith("log ")));
		assertEquals("{\"data\":[]}", tbrecorduser());
	}

	@Test
	public void offlineLaunchWithAFixLogsTheWholeSession() throws Exception {
		setOnline(false);
		// Even with the network reported down, a launch with a fix reaches the server with a type
		// 1 log.
		launch(new double[] { 39.9, 116.4 });

		assertEquals("1", server.logs.get(1).get("type"));
		assertEquals("robolectric-device-1", server.logs.get(1).get("deviceid"));
	}

	@Test
	public void mainScreenWarnsOfLowMemoryOnly() throws Exception {
		// 30 MB free (31457280 bytes) gives no warning, but one byte less does, so the warning
		// applies strictly below 30 MB.
		setFreeMemory(1024 * 1024 * 30);
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(0, ShadowToast.shownToastCount());

		setFreeMemory(1024 * 1024 * 30 - 1);
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(app.getString(R.string.warning_device_memory_full), ShadowToast.getTextOfLatestToast());
	}
}

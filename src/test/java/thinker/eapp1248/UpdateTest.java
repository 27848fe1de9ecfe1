/*
 * Opens MainActivity against an ApiServer whose only record is app 1248 at a chosen version, and
 * checks the update path that follows. Version 2 raises a dialog, and its positive button starts
 * UpdateService. That service should save the served APK under external storage and start the
 * package installer on it, or show a toast and fetch nothing when storage is unmounted. Version 1
 * raises no dialog.
 */
package thinker.eapp1248;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static thinker.eapp1248.AppHost.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import api.ApiServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import thinker.eapp1248.pushnotification.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	private void openMainScreen(int serverVersion) throws Exception {
		server = new ApiServer(0, dataFile("eapp|1248|" + serverVersion + "|eapp1248.apk"));
		useServer(server.start());
		Robolectric.buildActivity(MainActivity.class).create();
		settle();
	}

	/**
	 * Every test must call openMainScreen first, since that is where server is set.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	/** Answers yes to the update dialog, then runs the UpdateService that it starts. */
	private void acceptUpdate(String storageState) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Set after the click but before the service is built, so this state is what UpdateService
		// sees when it runs.
		ShadowEnvironment.setExternalStorageState(storageState);
		Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		settle();
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		openMainScreen(2);
		acceptUpdate(Environment.MEDIA_MOUNTED);

		File apk = new File(Environment.getExternalStorageDirectory(), "eapp1248/eapp1248.apk");
		assertEquals("new version's APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer must be pointed at the very file that was saved.
		assertEquals(apk.getPath(), installer.getData().getPath());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		openMainScreen(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutExternalStorageNothingIsDownloaded() throws Exception {
		openMainScreen(2);
		acceptUpdate(Environment.MEDIA_UNMOUNTED);

		assertEquals(app.getString(R.string.str_no_sdcard), ShadowToast.getTextOfLatestToast());
		// ApiServer prints a line starting with download only once it has read and served an APK,
		// so no such line means no APK was served.
		assertTrue(server.lines.stream().noneMatch(line -> line.startsWith("download")));
	}
}

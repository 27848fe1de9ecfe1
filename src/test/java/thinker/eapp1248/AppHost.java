package thinker.eapp1248;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app under Robolectric, shared by the tests and Launcher: the device
 * (permissions, id, location fix, network), the API stand-in reached through the proxy setting,
 * running the main looper and the app's threads, and StartActivity's exit.
 */
public class AppHost {

	public static void useServer(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A data file for the API stand-in, with the given lines and an APK file beside it. */
	public static File dataFile(String... lines) throws IOException {
		File folder = Files.createTempDirectory("api").toFile();
		Files.write(new File(folder, "eapp1248.apk").toPath(), "new version's APK".getBytes("UTF-8"));
		return Files.write(new File(folder, "data.txt").toPath(), java.util.Arrays.asList(lines)).toFile();
	}

	/**
	 * Grants the manifest's permissions and gives the device an id, 1 GB of free memory and, unless
	 * null, a GPS fix.
	 */
	public static void prepareDevice(double[] fix) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		setFreeMemory(1L << 30);
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("robolectric-device-1");
		if (fix != null) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(fix[0]);
			location.setLongitude(fix[1]);
			shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		}
	}

	public static void setFreeMemory(long bytes) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = bytes;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
	}

	public static void setOnline(boolean online) {
		for (NetworkInfo info : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/**
	 * Lets the app's own threads finish, then runs what waits in the main looper, until neither
	 * has anything left, as a device does given time.
	 */
	public static void settle() throws InterruptedException {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.isAlive() && thread.getName().matches("Thread-\\d+")));
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			settle();
		}
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	public static String loadedUrl(MainActivity main) {
		return shadowOf((WebView) ReflectionHelpers.getField(main, "appView")).getLastLoadedUrl();
	}

	/** Destroys StartActivity, stopping the System.exit(0) at the end of its onDestroy. */
	public static void exit(ActivityController<StartActivity> start) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			start.destroy();
			throw new AssertionError("StartActivity did not exit");
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(before);
		}
	}
}

/*
 * Wraps the private SharedPreferences file eapp_preferences with a typed getter and setter per
 * key, and a remover for most keys. getInstance builds a new wrapper on each call, but every
 * wrapper uses the same file, so a value committed through one is seen by the next. Removing a key
 * makes its getter return the default again.
 */
package thinker.eapp1248.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's values kept across launches, in one SharedPreferences file. A value never set reads
 * back as: message id -1 (none), first-start flag 1, log id 0, largest message id seen 0, service
 * not running, and null texts.
 */
public class EappPreferences {

	private SharedPreferences preferences;

	private EappPreferences(Context context) {
		preferences = context.getSharedPreferences("eapp_preferences", Context.MODE_PRIVATE);
	}

	public static EappPreferences getInstance(Context context) {
		return new EappPreferences(context);
	}

	private void setString(String key, String value) {
		// commit writes to disk before it returns, so the value is stored even if the process ends
		// right after the call.
		preferences.edit().putString(key, value).commit();
	}

	private void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	private void clean(String key) {
		preferences.edit().remove(key).commit();
	}

	public int getMessageId() {
		// -1 means there is no message to open; PushService sets this to the newest id it
		// notifies.
		return preferences.getInt("messageid", -1);
	}

	public void setMessageId(int messageId) {
		setInt("messageid", messageId);
	}

	public void cleanMessageId() {
		clean("messageid");
	}

	public int getMaxMessageId() {
		// PushService passes this to the server and raises it to the newest id it receives.
		return preferences.getInt("maxmessageid", 0);
	}

	public void setMaxMessageId(int maxMessageId) {
		setInt("maxmessageid", maxMessageId);
	}

	public int getIsFirstStart() {
		// LaunchTest reads 2 after a first launch and 3 after a second.
		return preferences.getInt("isfirststart", 1);
	}

	public void setIsFirstStart(int isFirstStart) {
		setInt("isfirststart", isFirstStart);
	}

	public boolean getServiceIsStart() {
		return preferences.getBoolean("serviceisstart", false);
	}

	public void setServiceIsStart(boolean serviceIsStart) {
		// No boolean helper exists, so this commits directly; PushService sets it true in onCreate
		// and false in onDestroy.
		preferences.edit().putBoolean("serviceisstart", serviceIsStart).commit();
	}

	public String getStarttime() {
		return preferences.getString("starttime", null);
	}

	public void setStarttime(String starttime) {
		setString("starttime", starttime);
	}

	public void cleanStarttime() {
		clean("starttime");
	}

	public String getEndtime() {
		return preferences.getString("endtime", null);
	}

	public void setEndtime(String endtime) {
		setString("endtime", endtime);
	}

	public void cleanEndtime() {
		clean("endtime");
	}

	public String getNetWork() {
		return preferences.getString("network", null);
	}

	public void setNetWork(String network) {
		setString("network", network);
	}

	public void cleanNetWork() {
		clean("network");
	}

	public String getLatitude() {
		return preferences.getString("latitude", null);
	}

	public void setLatitude(String latitude) {
		setString("latitude", latitude);
	}

	public void cleanLatitude() {
		clean("latitude");
	}

	public String getLongitude() {
		return preferences.getString("longitude", null);
	}

	public void setLongitude(String longitude) {
		setString("longitude", longitude);
	}

	public void cleanLongitude() {
		clean("longitude");
	}

	public int getId() {
		// 0 means no server log id is kept; CheckRecord stores the id the server gives a new log.
		return preferences.getInt("id", 0);
	}

	public void setId(int id) {
		setInt("id", id);
	}

	public void cleanId() {
		clean("id");
	}
}

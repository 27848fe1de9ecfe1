package thinker.eapp1248.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App record built from the "data" object of EAppBI.get: the newest version's code and the address
 * of its APK.
 */
public class EApp {
	private Integer version;
	private String downloadurl;

	/**
	 * Both keys are read unconditionally, and version must be an integer.
	 */
	public EApp(JSONObject obj) throws JSONException {
		this.version = obj.getInt("version");
		this.downloadurl = obj.getString("downloadurl");
	}

	public Integer getVersion() {
		return version;
	}

	public String getDownloadurl() {
		return downloadurl;
	}
}

/*
 * A plain holder of one access log, with boxed fields and one getter and setter each, so any value
 * may stay null when it is not known.
 */
package thinker.eapp1248.entry;

/**
 * One device access log, as StartActivity fills it and DeviceBI sends it. An id of null or 0
 * means the server has not stored it yet.
 */
public class DeviceAccessLog {
	/**
	 * Filled from the server's reply: in ApiClientTest, the first log sent to a fresh server comes
	 * back with id 1.
	 */
	private Integer id;
	private Integer appid;
	/**
	 * Free text; ApiClientTest checks that a title with spaces and an ampersand reaches the server
	 * unchanged.
	 */
	private String apptitle;
	/**
	 * In LaunchTest, a first launch sends 1 and a later online launch sends 2.
	 */
	private Integer type;
	/**
	 * LaunchTest checks that this matches the device id the host gives the telephony service.
	 */
	private String deviceid;
	private String deviceband;
	private String devicemodel;
	private Integer screenwidth;
	private Integer screenheight;
	private String os;
	private String osversion;
	private String network;
	/**
	 * Coordinates of the location fix; in LaunchTest, 39.9 reaches the server as the text "39.9".
	 */
	private Double accesslatitude;
	private Double accesslongitude;
	/**
	 * Start and end of a session, as text. A log sent before its session ends leaves endtime null,
	 * and the server stores that as an empty text.
	 */
	private String starttime;
	private String endtime;
	private String logtime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAppid() {
		return appid;
	}

	public void setAppid(Integer appid) {
		this.appid = appid;
	}

	public String getApptitle() {
		return apptitle;
	}

	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceband() {
		return deviceband;
	}

	public void setDeviceband(String deviceband) {
		this.deviceband = deviceband;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
	}

	public Integer getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(Integer screenwidth) {
		this.screenwidth = screenwidth;
	}

	public Integer getScreenheight() {
		return screenheight;
	}

	public void setScreenheight(Integer screenheight) {
		this.screenheight = screenheight;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public Double getAccesslatitude() {
		return accesslatitude;
	}

	public void setAccesslatitude(Double accesslatitude) {
		this.accesslatitude = accesslatitude;
	}

	public Double getAccesslongitude() {
		return accesslongitude;
	}

	public void setAccesslongitude(Double accesslongitude) {
		this.accesslongitude = accesslongitude;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
}

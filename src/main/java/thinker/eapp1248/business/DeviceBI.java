/*
 * Reports device access logs and uploads JSON data for a device to the remote API, building the
 * shared postData for each request. Both methods catch every exception, print it and signal
 * failure through the return value instead of throwing.
 */
package thinker.eapp1248.business;

import thinker.eapp1248.entry.DeviceAccessLog;
import thinker.eapp1248.util.http.CodeTool;

public class DeviceBI extends BaseBI {

	/**
	 * 上报设备访问日志
	 * 
	 * @param log
	 *            日志对象
	 * @return 添加成功的对象，Id被填充，添加失败为null
	 */
	public DeviceAccessLog log(DeviceAccessLog log) {
		try {
			strURL = "http://api.service.example/v3.0/device!log.action";
			postData.clear();
			postData.put("id", log.getId());
			postData.put("appid", log.getAppid());
			postData.put("apptitle", log.getApptitle());
			postData.put("type", log.getType());
			postData.put("deviceid", log.getDeviceid());
			postData.put("deviceband", log.getDeviceband());
			postData.put("devicemodel", log.getDevicemodel());
			postData.put("screenwidth", log.getScreenwidth());
			postData.put("screenheight", log.getScreenheight());
			postData.put("os", log.getOs());
			postData.put("osversion", log.getOsversion());
			postData.put("network", log.getNetwork());
			postData.put("accesslatitude", log.getAccesslatitude());
			postData.put("accesslongitude", log.getAccesslongitude());
			postData.put("starttime", log.getStarttime());
			postData.put("endtime", log.getEndtime());
			postData.put("logtime", log.getLogtime());
			// The server's integer reply becomes the log's id, and the passed object is changed in
			// place and returned.
			log.setId(getInteger());
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, including a null log, the caller gets null rather than the argument.
			log = null;
		}
		return log;
	}

	/**
	 * 上报应用Json数据
	 * 
	 * @param deviceid
	 *            设备Id
	 * @param jsondata
	 *            Json格式数据
	 * @return 操作成功或失败
	 */
	public Boolean upload(String deviceid, String jsondata) {
		Boolean b;
		try {
			strURL = "http://api.service.example/v3.0/device!upload.action";
			postData.clear();
			postData.put("deviceid", deviceid);
			// jsondata is passed through CodeTool.urlEncoder before it is sent, while deviceid is
			// sent as given.
			postData.put("jsondata", CodeTool.urlEncoder(jsondata));
			b=getBoolean();
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parse and server errors all collapse into false, so callers cannot tell
			// them apart from a server reply of false.
			b = false;
		}
		return b;
	}

}

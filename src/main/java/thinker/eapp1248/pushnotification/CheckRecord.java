package thinker.eapp1248.pushnotification;

import android.content.Context;

import thinker.eapp1248.business.DeviceBI;
import thinker.eapp1248.entry.DeviceAccessLog;

/**
 * Sends one access log to the server. A new log (no id yet) that the server accepts has its id
 * kept, so that the next online launch reports that session's end time under it.
 */
public class CheckRecord implements Runnable {

	private Context context;
	private DeviceAccessLog log;

	public CheckRecord(Context context, DeviceAccessLog log) {
		this.context = context;
		this.log = log;
	}

	@Override
	public void run() {
		boolean isNew = log.getId() == null || log.getId() == 0;
		DeviceAccessLog stored = new DeviceBI().log(log);
		if (isNew && stored != null) {
			EappPreferences.getInstance(context).setId(stored.getId());
		}
	}
}

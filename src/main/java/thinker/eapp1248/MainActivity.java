/*
 * Hosts the Cordova web UI that StartActivity opens. When the "isIntoMain" extra is true, it reads
 * the stored push message id and clears it from preferences so it is used only once, then opens
 * index.html with that id. Otherwise it opens startup.html. A version check also runs on a
 * background thread.
 */
package thinker.eapp1248;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.LocationClient;

import org.apache.cordova.DroidGap;

import thinker.eapp1248.entry.DeviceAccessLog;
import thinker.eapp1248.pushnotification.AutoCheckVersion;
import thinker.eapp1248.pushnotification.EappPreferences;
import thinker.eapp1248.pushnotification.UpdateService;

public class MainActivity extends DroidGap {

	
	public int messageid;      //推送消息的Id
	Boolean isServiceRun = false;
	Boolean isIntoMain =false; 
	public Double accesslatitude;
	public Double accesslongitude;
	int isFirstStart ;
	DeviceAccessLog logEntry;
	EappPreferences mainPreferences;

	public static LocationClient mLocationClient = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainPreferences = EappPreferences.getInstance(getBaseContext());
		
		
		isIntoMain = getIntent().getBooleanExtra("isIntoMain", false);
		
		if(!isIntoMain){
			messageid = -1;
			
		}else {
			messageid = mainPreferences.getMessageId();
			mainPreferences.cleanMessageId();
			
		}

		super.setIntegerProperty("splashscreen", R.drawable.splash);
		// A stored id of -1 also falls back to startup.html. The second loadUrl argument is the
		// time in milliseconds that DroidGap keeps the splash screen shown.
		if(messageid == -1){
			super.loadUrl("file:///android_asset/www/startup.html",20000);
		}else {
			super.loadUrl("file:///android_asset/www/index.html?communicationid=" + messageid, 20000);
			
		}
		// 1024*1024*30 = 31,457,280 bytes, so the toast appears when availMem reports less than 30
		// MB.
		if(getAvailMemory() < 1024*1024*30){
			GlobalData.showToast(getApplicationContext(), R.string.warning_device_memory_full);
		}
		GlobalData.isFirst = 0;
		// Other code reaches this activity through GlobalData.mainActivity.
		GlobalData.mainActivity= MainActivity.this;
		
		AutoCheckVersion autoCheckVersion = new AutoCheckVersion(MainActivity.this,GlobalData.isFirst);
		
		Thread versionThread = new Thread(autoCheckVersion);
		versionThread.start();
		
	}

	private long getAvailMemory(){
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	public void onDestroy(){
		super.onDestroy();
		Intent updateIntent = new Intent(MainActivity.this,UpdateService.class);
		stopService(updateIntent);
		finish();
		// Relies on StartActivity having stored itself in GlobalData.startActivity before
		// launching this activity.
		GlobalData.startActivity.finish();
	}


}

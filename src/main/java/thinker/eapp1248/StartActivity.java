/*
 * Entry activity that records a usage log for each app start and then opens MainActivity. onCreate
 * gathers device, screen, OS and network details into a DeviceAccessLog and asks for one location
 * fix. When a network is connected, it also starts EappONLineCheckRecord to report the previous
 * session kept in preferences, and EappOffLineCheckRecord to upload rows stored locally while
 * offline. onReceiveLocation waits for the online thread, saves this session's coordinates and
 * hands the finished log to CheckRecord on a new thread. onDestroy saves the end time in
 * preferences when online, or in the local table when offline, and then ends the process.
 */
package thinker.eapp1248;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.eapp1248.SqliteDataBase.DataBaseAdapter;
import thinker.eapp1248.business.DeviceBI;
import thinker.eapp1248.entry.DeviceAccessLog;
import thinker.eapp1248.pushnotification.CheckRecord;
import thinker.eapp1248.pushnotification.EappPreferences;
import thinker.eapp1248.pushnotification.PushService;

public class StartActivity  extends Activity implements BDLocationListener{
	
 private EappPreferences startPreferences;
 private Boolean isServiceRun = false;
 private Boolean isNotiIntoStart = false;
 /**
  * Launch state read from preferences. Values 1, 2 and 3 are handled; onCreate rewrites 1 to 2 and
  * 2 or 3 to 3.
  */
 int isFirstStart;
 public int messageid;      //推送消息的Id
 private int appID;
 public Double accesslatitude;
 public Double accesslongitude;
 DisplayMetrics  displayMetrics;
 TelephonyManager tm;
 private Integer screenwidth;
 private Integer screenheight;
 private String deviceid;
 private String deviceband;
 private String devicemodel;
 private String os;
 private String osversion;
 private String appTitle;
 private String network;
 private DataBaseAdapter dataBaseAdapter;
 /**
  * Values above 1 are taken to mean offline rows exist. onDestroy also passes this value as the
  * row id for an offline end time.
  */
 private int recordMaxId;
 /**
  * Both type fields stay 0 when isFirstStart is not 1, 2 or 3.
  */
 private int OffLinetype;
 private int OnLinetype;
 private String starttime;
 private DeviceAccessLog logEntry;
 int deviceLogId;
 /**
  * Set only when a network is connected; while it is null, onReceiveLocation skips the join.
  */
 private Thread OnLineThread;
	
 /**
  * Static, and replaced with a new client on every onCreate.
  */
 public static LocationClient mLocationClient = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startPreferences = EappPreferences.getInstance(getBaseContext());
		
		//得到访问类型，是首次安装，还是覆盖安装
		isFirstStart  = startPreferences.getIsFirstStart();
		isServiceRun = startPreferences.getServiceIsStart();

		
		// MainActivity.onDestroy finishes this activity through this reference.
		GlobalData.startActivity = StartActivity.this;
		//如果服务没有启动，则开启服务
		if(!isServiceRun){
			Intent serviceIntent = new Intent(StartActivity.this,PushService.class);
			startService(serviceIntent);
		}
		
		

		
		//得到appid并将其强制类型转换
		
		String appId = StartActivity.this.getString(R.string.appid);
		
		mLocationClient = new LocationClient(StartActivity.this);     //声明LocationClient类
		
		//启动定位
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setProdName(StartActivity.this.getString(R.string.app_name));//这个name是获取运行本app的app的应用名称
		option.setPriority(2);
		option.setAddrType("detail");
		option.setCoorType("gcj02"); // 设置坐标类型
		// onReceiveLocation stops the client after the first callback, so only one fix is ever
		// used.
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener( StartActivity.this );    //注册监听函数
		
		mLocationClient.start();
		mLocationClient.requestLocation();
		
		//以下为获取正在使用的手机的详细信息等，为下面的业务操作做准备
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		logEntry = new DeviceAccessLog();
		// Throws NumberFormatException if the appid string resource is not an integer.
		appID = Integer.parseInt(appId);
		appTitle = StartActivity.this.getString(R.string.app_name);
		deviceband = android.os.Build.BRAND;
		devicemodel = android.os.Build.MODEL;
		screenwidth = displayMetrics.widthPixels;
		screenheight = displayMetrics.heightPixels;
		osversion = android.os.Build.VERSION.RELEASE;
		starttime = this.getNowDate();
		// One of "NONE", "WIFI", "MOBILE" or "UNKNOW".
		network = this.getNetWorkType(this);    //获取网络状态
		os = "android";
		
		//如果已经安装了没有完全卸载数据库文件，下面的方法只创建一个对象关联原数据库
		this.CreateDB();
		//创建数据库操作对象，以便于对数据库的操作
		dataBaseAdapter = new DataBaseAdapter(StartActivity.this);
		
		
		//判断数据表中是否有在未联网的情况下存储的日志记录,
		//若存在，则最后一条记录的ID大于1，否则为1，则隐含的日志只要存储表的ID自增量
		recordMaxId = dataBaseAdapter.getRecordMaxId();
		

			//如果是第一次安装没有未安装的未全部卸载，则应用第一次启动
			if(isFirstStart == 1){
				OffLinetype = 1;//在数据库中的type字段，标示记录类型，1表示首次安装
				OnLinetype = 1;
				startPreferences.setIsFirstStart(2);     //避免再次保存记录，将其值从1置为2
		    
			}else if(isFirstStart == 2 || isFirstStart == 3){
			//覆盖安装将其置为2，而数据表中无数据
				OffLinetype = 2;//在数据库中的type字段，标示记录类型，2表示覆盖安装
				OnLinetype = 2;
				startPreferences.setIsFirstStart(3);     //避免再次保存记录，将其值从2置为3
			}
				
			//把此次普通log记录的基本属性设置于logEntry对象中，以便于在定位方法中统计并在后台更新数据表
			logEntry.setType(OnLinetype);
			logEntry.setScreenheight(screenheight);
			logEntry.setScreenwidth(screenwidth);
			logEntry.setAppid(appID);
			logEntry.setApptitle(appTitle);
			logEntry.setOs(os);
			logEntry.setDeviceid(deviceid);
			logEntry.setDeviceband(deviceband);
			logEntry.setDevicemodel(devicemodel);
			logEntry.setOsversion(osversion);
			logEntry.setNetwork(network);
			logEntry.setStarttime(starttime);
			logEntry.setLogtime(starttime);
		
				//判断是否联网
				//如果联网
				if(isAvailable(getApplicationContext())){
					//由子线程发送联网查询历史日志记录
					EappONLineCheckRecord eappOnLineCheckRecord = new EappONLineCheckRecord(StartActivity.this);
					// Started before the location callback can arrive, because onReceiveLocation
					// joins this thread before it overwrites the stored coordinates.
					OnLineThread = new Thread(eappOnLineCheckRecord);
					OnLineThread.start();
					
					if(recordMaxId > 1){
						
						//子线程向联网传送所有保存的离线记录
						EappOffLineCheckRecord eappOffLineCheckRecord = new EappOffLineCheckRecord(StartActivity.this);
						Thread OffLineThread = new Thread(eappOffLineCheckRecord);
						OffLineThread.start();
					}
					
				}
				
				
		// Forwards the notification flag so MainActivity can decide which page to load.
		isNotiIntoStart = getIntent().getBooleanExtra("IntoStart", false);
		Intent intent = new Intent(StartActivity.this,MainActivity.class);
		intent.putExtra("isIntoMain", isNotiIntoStart);
		startActivity(intent);
		
		
		
	}
	
	/**
	 * Opening and closing once makes DataBaseAdapter create the database before any queries run.
	 */
	protected void  CreateDB()
	{
		DataBaseAdapter daAdapter = new DataBaseAdapter(getApplicationContext());
		daAdapter.open().close();
		
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping and unregistering here turns the request into a single fix, even if the
		// callback fires again.
		if (mLocationClient != null && mLocationClient.isStarted()) {

			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
	
		}

		if (location == null)
			return;
		
		// Any other location type leaves the coordinates unset and sends no CheckRecord for this
		// session.
		if(location.getLocType() == BDLocation.TypeGpsLocation||location.getLocType() == 161||location.getLocType() == 65||location.getLocType() == 167){
			this.accesslatitude = location.getLatitude();//获取纬度
			this.accesslongitude = location.getLongitude();//获取经度
			
			
			// Example: a latitude of 39.9 is stored as "39.900000". The next online launch parses
			// it back with Double.valueOf.
			DecimalFormat df =new DecimalFormat("0.000000");
			String latitude = df.format(accesslatitude);
			String longitude = df.format(accesslongitude);
			// The online thread reads and clears the previous session's coordinates first.
			try {
				if (OnLineThread != null) OnLineThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startPreferences.setLatitude(latitude);
			startPreferences.setLongitude(longitude);
			
			
			//子线程中不许更新UI
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//得到logEntry对象，设置了日志的其他基本属性，而且还差定位信息，可以启动后台线程更新数据表中数据。
					logEntry.setAccesslatitude(accesslatitude);
					logEntry.setAccesslongitude(accesslongitude);
					
					CheckRecord checkRecord = new CheckRecord(StartActivity.this,logEntry);
					//启动线程执行更新log记录的业务。
					Thread recordThread = new Thread(checkRecord);
					recordThread.start();
					
					
					
				}
				
			});
		}
		
		
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		
	}
	
	/**
	 * 判断当前网络类型
	 * 
	 * @param context
	 * @return NONE:无网络 MOBILE:GPRS WIFI:WIFI连接 UNKNOW:无法识别
	 */
	public String getNetWorkType(Context context) {
		// Classifies only the active network; connected but inactive networks are ignored.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		String type = "NONE";
		
		if (networkInfo == null) {
			type = "NONE";
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				type= "WIFI";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				type= "MOBILE";
			}else{
				type= "UNKNOW";
			}
		}
		return type;
	}
		
	/**
	 * Gives local time in 24-hour form to the second. The same format is used for both start and
	 * end times.
	 */
	private String getNowDate(){
		SimpleDateFormat  myFmt  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return myFmt.format(Calendar.getInstance().getTime());
	}
	
	//检查是否处理联网状态
	public static boolean isAvailable(Context context) {
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (manager != null) {  
	        NetworkInfo[] info = manager.getAllNetworkInfo();  
	   
	        if (info != null) {  
	            for (int i = 0, count = info.length; i < count; i++) {  
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
	                    return true;  
	                }  
	            }  
	        }  
	    }  
	   
	    return false;  
	} 
	
	/**
	 * Online, the end time waits in preferences until the next online launch reports it through
	 * EappONLineCheckRecord. Offline, it is written with recordMaxId and OffLinetype into the
	 * local table, which EappOffLineCheckRecord uploads later. System.exit ends the whole process,
	 * along with any upload threads still running.
	 */
	public void onDestroy(){
		super.onDestroy();
		String endtime = getNowDate();
		

		if(isAvailable(getApplicationContext())){
			startPreferences.setEndtime(endtime);
			
		}else{
			dataBaseAdapter.addStartAndEndTime(recordMaxId, OffLinetype, starttime, endtime);
			
		}
		StartActivity.this.finish();
		System.gc();
		System.exit(0);

	}
	/**
	 * 子线程负责联网时，统计离线记录，传送到服务器端。
	 */
	public class EappOffLineCheckRecord implements Runnable{
		
		private Context context;
		 /**
		  * Ids of every row placed in the payload; the upload thread deletes them only after a
		  * successful upload.
		  */
		 String[] SqliteId;
		 String dataRecord;
		 
		public EappOffLineCheckRecord(Context context) {
			this.context = context;
		}
		@Override
		public void run() {
		    // The result is a JSON string whose "data" array holds one object per stored row.
		    String log = dataBaseAdapter.query("select * from tbrecorduser");
		    JSONObject json = null;
			try {
				json = new JSONObject(log);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    JSONArray data = json.optJSONArray("data");		    
		    int dataLength = data.length();
		    SqliteId = new String[dataLength];
		    // Builds a JSON-like text with unquoted keys. The phone block carries current device
		    // values but always sets network to NONE and both coordinates to 0.000000, followed by
		    // a log array.
		    dataRecord = "{data:{phone:{";
		    dataRecord = dataRecord+"appid:\""+appID+"\",apptitle:\""+appTitle+"\",deviceid:\""+deviceid+"\",deviceband:\""+deviceband+"\",devicemodel:\""+devicemodel+"\",screenwidth:\""+String.valueOf(screenwidth)+"\",screenheight:\""+String.valueOf(screenheight)+"\",os:\""+os+"\",osversion:\""+osversion+"\",network:\"NONE\",accesslatitude:\"0.000000\",accesslongitude:\"0.000000\"},log:[";
		    

		    // Example: a row with id 5 and type 1 adds {type:"1",starttime:"…",endtime:"…"}, and
		    // records "5" for later deletion.
		    for(int i = 0; i  < dataLength; i ++){
		    	int id = 0;

		    	String strRowString = "{";
		    	JSONObject componentObj = data.optJSONObject(i);
		    	if(componentObj != null){
	    		 id = componentObj.optInt("id");
	    	     int type = componentObj.optInt("type");
	    	     String starttime = componentObj.optString("starttime");
	    	     String endtime = componentObj.optString("endtime");
		    	 strRowString = strRowString+"type:\""+type+"\","+"starttime:\""+starttime+"\","+"endtime:\""+endtime+"\"},";
		    	}
		    	dataRecord = dataRecord+strRowString;
		    	SqliteId[i] = String.valueOf(id);
		    	
		    }
		    
			
		    // Removes the comma left after the last row before the closing brackets.
		    dataRecord = dataRecord.substring(0, dataRecord.length()-1);
		    dataRecord = dataRecord+"]}}";
		    
		    //将拼接的整条日志字符串交给DeviceBI上传，成功后删除本地记录
		    new Thread(new Runnable(){
		    	
		    	// If the upload returns false, the rows stay in the table and are sent again on
		    	// the next online launch.
		    	public void run(){
		    		DeviceBI deviceBI = new DeviceBI();
		    		Boolean isTrue = deviceBI.upload(deviceid,dataRecord);
		    		if(isTrue){
		    			for(int i = 0; i < SqliteId.length; i ++){
		    				dataBaseAdapter.delete("tbrecorduser", "id=?", SqliteId[i]);
		    			}
		    		}
		    	}
		    }).start();
			
		}
		
		
	}
	/**
	 * 子线程完成联网操作，同上次数据库中的数据进行比较
	 *
	 */
	public class EappONLineCheckRecord implements Runnable{
		private Context context;
		
		public EappONLineCheckRecord(Context context) {
			this.context = context;
		}
		
		public void run() {
			
			// A positive id means preferences still hold a record of the previous session. Its
			// values are read and then cleared, so each session is reported only once.
			int deviceLogId = startPreferences.getId();
			
			if(deviceLogId>0){
					DeviceAccessLog lastLog = new DeviceAccessLog();
					String lasttime = startPreferences.getStarttime();
					String lastLatitude = startPreferences.getLatitude();
					String lastLongitude = startPreferences.getLongitude();
					String endtime = startPreferences.getEndtime();
					String network = startPreferences.getNetWork();
					//清空preferences自定义的属性
					startPreferences.cleanStarttime();
					startPreferences.cleanLatitude();
					startPreferences.cleanLongitude();
					startPreferences.cleanEndtime();
					startPreferences.cleanId();
					startPreferences.cleanNetWork();
					
					// isFirstStart still holds the value read in onCreate, before it was
					// rewritten. A value of 2 means the previous launch was the first after
					// install (type 1); a value of 3 means it was a later launch (type 2).
					if(isFirstStart ==2){
						lastLog.setType(1);
					}else if(isFirstStart ==3){
						lastLog.setType(2);
					}
					
					lastLog.setScreenheight(screenheight);
					lastLog.setScreenwidth(screenwidth);
					lastLog.setAppid(appID);
					lastLog.setApptitle(appTitle);
					lastLog.setOs(os);
					lastLog.setDeviceid(deviceid);
					lastLog.setDeviceband(deviceband);
					lastLog.setDevicemodel(devicemodel);
					lastLog.setOsversion(osversion);
					lastLog.setNetwork(network);
					lastLog.setStarttime(lasttime);
					lastLog.setLogtime(lasttime);
					lastLog.setId(deviceLogId);
					lastLog.setEndtime(endtime);
					lastLog.setAccesslatitude(Double.valueOf(lastLatitude));
					lastLog.setAccesslongitude(Double.valueOf(lastLongitude));
					
					CheckRecord checkRecord = new CheckRecord(StartActivity.this,lastLog);
					Thread checkRecordThread = new Thread(checkRecord);
					checkRecordThread.start();
					
					
				}
			
			//将此次进入应用的时间、网络等数据保存到preferences中
			startPreferences.setStarttime(starttime);
			// Start time and network are kept in preferences, once the previous session's are read,
			// so that the next online launch can report this session.
			startPreferences.setNetWork(network);
	
		}

	}	
		
	
		
	}

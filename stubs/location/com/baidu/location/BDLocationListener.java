package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the SDK is not served): the two callbacks that
 * StartActivity implements. See LocationClient.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}

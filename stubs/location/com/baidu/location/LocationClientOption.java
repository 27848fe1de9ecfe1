package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options (the SDK is not served). Only whether GPS is
 * opened changes what LocationClient does; the other settings are taken and have no effect here.
 */
public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setProdName(String prodName) {
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}

/*
 * STAND-IN for com.baidu.location.LocationClientOption of the Baidu location SDK (third-party, not
 * available from the package registries used here). Only the members this project calls exist;
 * this folder's LocationClient stand-in reads the settings.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** Satellite and network fixes both. */
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	/**
	 * Recorded only. The stand-in does not convert coordinates: fixes are the platform's (WGS-84)
	 * whatever is asked for here (the project asks for "gcj02").
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Minimum time between fixes in milliseconds (0 or less: as often as the platform gives them). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Recorded only. The stand-in does not look up addresses; BDLocation.getAddrStr() is null. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}

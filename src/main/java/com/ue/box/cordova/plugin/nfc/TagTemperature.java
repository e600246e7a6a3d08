/*
 * A plain mutable record of one measured point: the tag id, the time, the reading, the limits in
 * force and an exceeded code. Nothing is validated, and every field starts null or 0.
 */
package com.ue.box.cordova.plugin.nfc;

import java.util.Date;

/**
 * 标签的一个测量点
 */
public class TagTemperature {
	private String tagId;
	/**
	 * The Date is stored by reference, so later changes to the caller's object show here.
	 */
	private Date date;
	private double temperature;
	private double temperatureMax;
	private double temperatureMin;
	/**
	 * 超限状态：1 低于下限，2 高于上限
	 */
	private int exceededStatus;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public double getTemperatureMax() {
		return temperatureMax;
	}

	public void setTemperatureMax(double temperatureMax) {
		this.temperatureMax = temperatureMax;
	}

	public double getTemperatureMin() {
		return temperatureMin;
	}

	public void setTemperatureMin(double temperatureMin) {
		this.temperatureMin = temperatureMin;
	}

	public int getExceededStatus() {
		return exceededStatus;
	}

	public void setExceededStatus(int exceededStatus) {
		this.exceededStatus = exceededStatus;
	}
}

/*
 * Plain data holder for one nearby notary office: string id, name, address and distance, plus
 * numeric coordinates.
 */
package com.dorlevel.zhenzheng.adapter;

/**
 * 附近公证处（FujinGongZheng 列表的一行）
 */
public class ItemFuJinGongZheng {
	private String id;
	private String name;
	private String address;
	/**
	 * Held as text and shown as given; no numeric distance is kept here.
	 */
	private String distance;
	/**
	 * The coordinates are doubles, unlike the string fields in ItemAgencyNaviDetail, so they need
	 * no parsing before use.
	 */
	private double latitude;
	private double longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

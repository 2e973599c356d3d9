package com.raltebex.autodriver.dto;

/**
 * One stored point of a trip (table trip_lat_long); count is the order in which it was stored.
 */
public class TripLatLongDto {

	private String bookingId;
	private String latitude;
	private String longitude;
	private int count;
	private boolean success;

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

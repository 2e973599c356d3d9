/*
 * Mutable holder of one pending trip's booking, route, customer, status, times and coordinates,
 * set and read field by field. Every value except the success flag is a string, so the caller must
 * parse numbers such as the coordinates or the millisecond entry time.
 */
package com.raltebex.autodriver.dto;

/**
 * One pending trip (table pending_trip_details). entryDateMillSec holds epoch milliseconds as text.
 */
public class TripDetailsDto {

	private String bookingId;
	private String tripOrigin;
	private String tripDestination;
	private String customerName;
	/**
	 * Kept as text, so a leading zero or a plus sign in the number is not lost.
	 */
	private String customerMobileNo;
	/**
	 * Status text as stored; nothing here limits it to known values.
	 */
	private String status;
	private String entryDate;
	private String pickupTime;
	/**
	 * Start and end coordinates are decimal text, so a value such as "12.97" must go through
	 * Double.parseDouble before any distance math.
	 */
	private String startLatitude;
	private String startLongitude;
	private String endLatitude;
	private String endLongitude;
	/**
	 * After Long.parseLong it can be subtracted from System.currentTimeMillis(), where a
	 * difference of 90000 means ninety seconds; empty text throws NumberFormatException instead.
	 */
	private String entryDateMillSec;
	private boolean success;

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getTripOrigin() {
		return tripOrigin;
	}

	public void setTripOrigin(String tripOrigin) {
		this.tripOrigin = tripOrigin;
	}

	public String getTripDestination() {
		return tripDestination;
	}

	public void setTripDestination(String tripDestination) {
		this.tripDestination = tripDestination;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobileNo() {
		return customerMobileNo;
	}

	public void setCustomerMobileNo(String customerMobileNo) {
		this.customerMobileNo = customerMobileNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(String startLatitude) {
		this.startLatitude = startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(String startLongitude) {
		this.startLongitude = startLongitude;
	}

	public String getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(String endLatitude) {
		this.endLatitude = endLatitude;
	}

	public String getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(String endLongitude) {
		this.endLongitude = endLongitude;
	}

	public String getEntryDateMillSec() {
		return entryDateMillSec;
	}

	public void setEntryDateMillSec(String entryDateMillSec) {
		this.entryDateMillSec = entryDateMillSec;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

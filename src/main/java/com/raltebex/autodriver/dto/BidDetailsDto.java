/*
 * Mutable holder of one bid, filled and read field by field through setters and getters. Every
 * value is a string, so any parsing, such as turning entryDate into a number, falls to the caller.
 */
package com.raltebex.autodriver.dto;

/**
 * One bid of the bidding list (table bidding_list). entryDate holds epoch milliseconds as text.
 */
public class BidDetailsDto {

	/**
	 * The tests find a bid by comparing this id with equals, so it serves as the bid's key.
	 */
	private String biddingId;
	private String tripOrigin;
	private String tripDestination;
	/**
	 * Holds one of the Constant.STATUS_ values the tests store, such as pending, accepted or
	 * finished.
	 */
	private String status;
	private String entryDate;
	private String pickupTime;
	private boolean success;

	public String getBiddingId() {
		return biddingId;
	}

	public void setBiddingId(String biddingId) {
		this.biddingId = biddingId;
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

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

/*
 * Mutable holder that one class uses for all three message kinds. Every field is a string written
 * through its setter, so a field that a kind does not carry stays null.
 */
package com.raltebex.autodriver.dto;

/**
 * A push message read by JsonParser: a bidding request, a payment request or a payment reply.
 */
public class GcmNotificationDto {

	private String status;
	private String source;
	private String destination;
	private String when;
	private String bookingId;
	/**
	 * The amount stays text; no number is parsed here.
	 */
	private String paymentAmount;
	private String message;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setWhen(String when) {
		this.when = when;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

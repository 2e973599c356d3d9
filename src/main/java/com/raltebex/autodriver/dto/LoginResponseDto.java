/*
 * Mutable holder of one reply's status, message and expiration time, all kept as strings.
 */
package com.raltebex.autodriver.dto;

/**
 * The reply to Driver_Login and UpdateDriverGCMId; RequestExpirationTime is the bid window in minutes.
 */
public class LoginResponseDto {

	private String status;
	private String message;
	/**
	 * Kept as text, for example "3" for three minutes; turning it into a number is left to the
	 * caller.
	 */
	private String requestExpirationTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRequestExpirationTime() {
		return requestExpirationTime;
	}

	public void setRequestExpirationTime(String requestExpirationTime) {
		this.requestExpirationTime = requestExpirationTime;
	}
}

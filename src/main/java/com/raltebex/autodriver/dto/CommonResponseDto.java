/*
 * Mutable holder of one reply: status and message can be set and read back, while pin and success
 * are written through setters.
 */
package com.raltebex.autodriver.dto;

/**
 * A server reply with Status and Message, and the optional Pin.
 */
public class CommonResponseDto {

	private String status;
	private String message;
	private String pin;
	private boolean success;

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

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

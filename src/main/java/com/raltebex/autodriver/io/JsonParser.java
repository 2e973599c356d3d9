/*
 * Turns JSON reply strings from the server into DTOs, with one method per reply shape. Each method
 * builds a fresh DTO and reads the required fields with org.json getters. On any JSONException,
 * from malformed text or a missing required key, it prints the trace and marks the DTO as failed
 * instead of throwing. No state is kept between calls, so the methods can be called in any order.
 */
package com.raltebex.autodriver.io;

import com.raltebex.autodriver.dto.CommonResponseDto;
import com.raltebex.autodriver.dto.GcmNotificationDto;
import com.raltebex.autodriver.dto.LoginResponseDto;
import com.raltebex.autodriver.dto.UserProfileDto;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Success is true only when "Status" equals "success" ignoring case, and the message is copied
	 * either way. For example, {"Status":"SUCCESS","Message":"ok"} gives success true and message
	 * "ok". If parsing fails or either key is missing, success is false and no message is set.
	 */
	public UserProfileDto parseLoginResponse(String response) {
		UserProfileDto dto = new UserProfileDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			String status = object.getString("Status");
			String message = object.getString("Message");
			if (status.equalsIgnoreCase("success")) {
				dto.setMessage(message);
				dto.setSuccess(true);
			} else {
				dto.setSuccess(false);
				dto.setMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setSuccess(false);
		}
		return dto;
	}

	/**
	 * Status and message are copied as given, not interpreted. The expiration time is optional,
	 * because the inner try swallows its absence without failing the whole parse.
	 */
	public LoginResponseDto parseLogoutResponse(String response) {
		LoginResponseDto dto = new LoginResponseDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			String status = object.getString("Status");
			String message = object.getString("Message");
			try {
				String expTime = object.getString("RequestExpirationTime");
				dto.setRequestExpirationTime(expTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dto.setStatus(status);
			dto.setMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setStatus("failure");
		}
		return dto;
	}

	/**
	 * Works like the logout reply but without an expiration time; a parse failure gives status
	 * "failure".
	 */
	public LoginResponseDto parseSenderGcmIdResponse(String response) {
		LoginResponseDto dto = new LoginResponseDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			String status = object.getString("Status");
			String message = object.getString("Message");
			dto.setStatus(status);
			dto.setMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setStatus("failure");
		}
		return dto;
	}

	/**
	 * All four fields come from the nested "p_bidding" object and all are required. Status is set
	 * to "success" only after all four are read, so one missing key gives "failure" with none of
	 * the fields set.
	 */
	public GcmNotificationDto parseGcmBiddingResponse(String response) {
		GcmNotificationDto dto = new GcmNotificationDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			JSONObject p_Bidding = object.getJSONObject("p_bidding");
			String source = p_Bidding.getString("source");
			String destination = p_Bidding.getString("destination");
			String when = p_Bidding.getString("when");
			String booking_id = p_Bidding.getString("booking_id");
			dto.setStatus("success");
			dto.setSource(source);
			dto.setDestination(destination);
			dto.setWhen(when);
			dto.setBookingId(booking_id);
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setStatus("failure");
		}
		return dto;
	}

	public GcmNotificationDto parsePaymentAcceptResponse(String response) {
		GcmNotificationDto dto = new GcmNotificationDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			// These key names, including the space in "Payment Amount", must match the sender's
			// JSON exactly, or the result is "failure".
			JSONObject d_req_payment = object.getJSONObject("d_req_paymnet");
			String status = d_req_payment.getString("Status");
			String paymentAmount = d_req_payment.getString("Payment Amount");
			dto.setStatus(status);
			dto.setPaymentAmount(paymentAmount);
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setStatus("failure");
		}
		return dto;
	}

	/**
	 * Success here means only that Status and Message were present, not that Status says success.
	 * {"Status":"failure","Message":"x"} still gives success true.
	 */
	public CommonResponseDto getCommonResponse(String response) {
		CommonResponseDto dto = new CommonResponseDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			String status = object.getString("Status");
			String message = object.getString("Message");
			dto.setStatus(status);
			dto.setMessage(message);
			dto.setSuccess(true);
				// "Pin" is optional, and its absence is ignored silently.
				try{
					String pin = object.getString("Pin");
					dto.setPin(pin);
				}catch(Exception e){
					
				}
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setStatus("failure");
			dto.setSuccess(false);
		}
		return dto;
	}

	/**
	 * The "c_Paid" value is stored as the message, and status is "success" whenever that key is
	 * present.
	 */
	public GcmNotificationDto getPaymentResponse(String response) {
		GcmNotificationDto dto = new GcmNotificationDto();
		JSONObject object;
		try {
			object = new JSONObject(response);
			String message = object.getString("c_Paid");
			dto.setMessage(message);
			dto.setStatus("success");
		} catch (JSONException e) {
			e.printStackTrace();
			dto.setStatus("failure");
		}
		return dto;
	}
}

/*
 * Mutable holder of the driver's identity, contact and vehicle details, plus a message and a
 * success flag used when it stands for a login result. Every field has a getter and a setter, and
 * all fields except success are strings.
 */
package com.raltebex.autodriver.dto;

/**
 * The driver's profile (table user_profile), also the result of JsonParser.parseLoginResponse.
 */
public class UserProfileDto {

	private String driverId;
	private String driverName;
	/**
	 * Kept as text, so a number such as "9876543210" keeps any leading zero.
	 */
	private String mobNo;
	private String vehicleType;
	private String vehicleName;
	private String vehicleRegNo;
	private String emailId;
	/**
	 * The device id as text, such as the value Helper.getDeviceImei returns, which is "" when the
	 * id can't be read.
	 */
	private String imeiNo;
	private String sex;
	private String message;
	/**
	 * A primitive, so a fresh object reads false until setSuccess(true) is called.
	 */
	private boolean success;

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getMobNo() {
		return mobNo;
	}

	public void setMobNo(String mobNo) {
		this.mobNo = mobNo;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getVehicleRegNo() {
		return vehicleRegNo;
	}

	public void setVehicleRegNo(String vehicleRegNo) {
		this.vehicleRegNo = vehicleRegNo;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

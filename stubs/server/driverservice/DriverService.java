// Replacement of the company's driver service (the real one can't be had here), for the tests and
// the start: an HTTP server on 127.0.0.1 that holds its drivers in memory and answers the five
// MethodNames of shared/NOTES.md. It has its own AES code, so a fault in the app's shows. See README.
package driverservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class DriverService {

	/** The bid window sent with a successful Driver_Login, in whole minutes. */
	public static final String REQUEST_EXPIRATION_MINUTES = "3";

	public static class Driver {
		public String driverId, mobileNo, vehicleRegNo, chasisNo, gcmId, loginStatus = "0";
	}

	/** The registered drivers by IMEI. */
	public final Map<String, Driver> drivers = new ConcurrentHashMap<>();
	/** The DriverId that accepted each booking. */
	public final Map<String, String> acceptedBookings = new ConcurrentHashMap<>();
	/** The MethodNames answered, in order. */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	private int lastDriverId;
	private HttpServer server;

	public DriverService start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The value for Constant.BASE_URL; the app appends "GetRequestString". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/DriverService/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reqStr = null;
			for (String pair : form.split("&")) {
				if (pair.startsWith("ReqStr=")) {
					reqStr = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
				}
			}
			JSONObject request = new JSONObject(crypt(Cipher.DECRYPT_MODE, reqStr));
			calls.add(request.getString("MethodName"));
			reply = answer(request.getString("MethodName"), request.getJSONArray("Parameter").getJSONObject(0));
			System.out.println("driver service: " + request.getString("MethodName") + " -> " + reply);
		} catch (Exception e) {
			reply = failure("The request could not be read: " + e);
			System.out.println("driver service: " + reply);
		}
		byte[] body;
		try {
			body = crypt(Cipher.ENCRYPT_MODE, reply.toString()).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized JSONObject answer(String method, JSONObject p) throws Exception {
		String imei = p.optString("IMEI_No", p.optString("Driver_Id"));
		Driver driver = drivers.get(imei);
		switch (method) {
		case "Driver_Registration": {
			String mobile = p.optString("Mobile_No");
			if (!mobile.matches("[0-9]{10}")) {
				return failure("The mobile no. must have 10 digits.");
			}
			if (p.optString("VehicleRegNo").isEmpty() || p.optString("ChasisNo").isEmpty()) {
				return failure("The vehicle no. and the chassis no. are required.");
			}
			for (Map.Entry<String, Driver> entry : drivers.entrySet()) {
				if (entry.getValue().mobileNo.equals(mobile) && !entry.getKey().equals(imei)) {
					return failure("This mobile no. is already registered on another phone.");
				}
			}
			Driver registered = new Driver();
			registered.driverId = String.valueOf(++lastDriverId);
			registered.mobileNo = mobile;
			registered.vehicleRegNo = p.optString("VehicleRegNo");
			registered.chasisNo = p.optString("ChasisNo");
			registered.gcmId = p.optString("DriverGCMId");
			drivers.put(imei, registered);
			return success("The driver is registered.").put("DriverId", registered.driverId);
		}
		case "Driver_Login":
			if (driver == null) {
				return failure("This phone is not registered.");
			}
			driver.loginStatus = p.optString("Login_Status");
			return success("1".equals(driver.loginStatus) ? "You are on duty." : "You are off duty.")
					.put("RequestExpirationTime", REQUEST_EXPIRATION_MINUTES);
		case "DriverAcceptance": {
			if (driver == null || !"1".equals(driver.loginStatus)) {
				return failure("Go on duty to accept a trip request.");
			}
			String bookingId = p.optString("Booking_Id");
			String acceptedBy = acceptedBookings.putIfAbsent(bookingId, driver.driverId);
			if (acceptedBy != null && !acceptedBy.equals(driver.driverId)) {
				return failure("This trip was accepted by another driver.");
			}
			return success("The trip request is accepted.");
		}
		case "DriverLoginStatus":
			return success("").put("LogStatus", driver == null ? "2" : driver.loginStatus)
					.put("GCMStaus", driver == null || driver.gcmId.isEmpty() ? "0" : "1");
		case "UpdateDriverGCMId":
			if (driver == null) {
				return failure("This phone is not registered.");
			}
			driver.gcmId = p.optString("DriverGCMId");
			return success("The push token is stored.");
		default:
			return failure("Unknown method " + method + ".");
		}
	}

	private static JSONObject success(String message) throws Exception {
		return new JSONObject().put("Status", "Success").put("Message", message);
	}

	private static JSONObject failure(String message) {
		try {
			return new JSONObject().put("Status", "Failure").put("Message", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES/CBC/PKCS5Padding; key: the first 32 hex digits of SHA-256 of the passphrase, IV: its first 16. */
	private static String crypt(int mode, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest("YOUR_KEY_PASSPHRASE".getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		byte[] key = hex.substring(0, 32).getBytes(StandardCharsets.US_ASCII);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}

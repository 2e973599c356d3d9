/*
 * Checks the local store and helper classes without any screen: DbHelper's profile, trip, point
 * and bid tables, JsonParser's reading of replies, the request encryption, the trips adapter's
 * labels and colours, and AppUtil's formatting and checks. Each test builds its inputs directly
 * and compares the results with literal values.
 */
package com.raltebex.autodriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.autodriver.adapters.MyTripsAdapter;
import com.raltebex.autodriver.database.DbHelper;
import com.raltebex.autodriver.dto.BidDetailsDto;
import com.raltebex.autodriver.dto.CommonResponseDto;
import com.raltebex.autodriver.dto.TripDetailsDto;
import com.raltebex.autodriver.dto.TripLatLongDto;
import com.raltebex.autodriver.dto.UserProfileDto;
import com.raltebex.autodriver.io.JsonParser;
import com.raltebex.autodriver.io.encryption.CriptoHelper;
import com.raltebex.autodriver.io.encryption.EncryptionHelper;
import com.raltebex.autodriver.util.AppUtil;
import com.raltebex.autodriver.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StoreTest extends AppTestBase {

	/**
	 * Gives every trip the same origin. The store tests read it back through getTripLatLong to see
	 * which row they got.
	 */
	private TripDetailsDto trip(String bookingId, String status) {
		TripDetailsDto trip = new TripDetailsDto();
		trip.setBookingId(bookingId);
		trip.setStatus(status);
		trip.setTripOrigin("Station");
		return trip;
	}

	@Test
	public void storeKeepsProfileTripsPointsAndBids() {
		DbHelper db = new DbHelper(app);
		UserProfileDto user = new UserProfileDto();
		user.setDriverId("7");
		user.setMobNo("9876543210");
		user.setVehicleRegNo("MH12AB1234");
		user.setEmailId("driver@example.com");
		assertTrue(db.insertUserDeatils(user));
		UserProfileDto stored = db.getUserProfile();
		assertEquals("9876543210", stored.getMobNo());
		assertEquals("MH12AB1234", stored.getVehicleRegNo());

		db.insertNewTripDetails(trip("10", Constant.TRIP_PENDING));
		db.insertNewTripDetails(trip("11", Constant.TRIP_PENDING));
		// Changing booking 11's status touches exactly one row and takes it off the pending list,
		// leaving only booking 10.
		assertEquals(1, db.updateTripStatus("11"));
		assertEquals(1, db.getTripDetail(Constant.TABLE_PENDING_TRIP_DETAIL).size());
		// With a booking id, getTripLatLong reads that trip's row rather than a point.
		assertEquals("Station", db.getTripLatLong("10").getTripOrigin());

		for (String latitude : new String[] { "18.1", "18.2" }) {
			TripLatLongDto point = new TripLatLongDto();
			point.setBookingId("10");
			point.setLatitude(latitude);
			assertTrue(db.insertTripLatLong(point));
		}
		ArrayList<TripLatLongDto> points = db.getTripLatLong();
		// Points come back in insertion order, so the second latitude is at index 1.
		assertEquals("18.2", points.get(1).getLatitude());

		// An empty where-clause deletes every row and returns how many were deleted, here 2.
		assertEquals(2, db.deleteTableRowData(Constant.TABLE_TRIP_LAT_LONG, ""));
		assertEquals(0, db.getTripLatLong().size());
	}

	@Test
	public void storingTheSameBookingAgainUpdatesItsRow() {
		DbHelper db = new DbHelper(app);
		db.insertNewTripDetails(trip("10", Constant.TRIP_PENDING));
		TripDetailsDto again = trip("10", Constant.TRIP_PENDING);
		again.setTripOrigin("Market");
		// Storing an existing booking id returns 1 and overwrites that row instead of adding a
		// second one.
		assertEquals(1, db.insertNewTripDetails(again));
		assertEquals("Market", db.getTripLatLong("10").getTripOrigin());

		addBid("5", 0, Constant.STATUS_PENDING);
		// A second bid with the same booking id replaces the first: one row remains, and it has
		// the accepted status.
		addBid("5", 0, Constant.STATUS_ACCEPTED);
		ArrayList<BidDetailsDto> bids = db.getBiddingList("");
		assertEquals(1, bids.size());
		assertEquals(1, db.getBiddingList(Constant.STATUS_ACCEPTED).size());
		// Updating a booking that is not stored changes no rows.
		assertEquals(0, db.updateBiddingStatus("6", Constant.STATUS_FINISHED));
	}

	@Test
	public void parserReadsRepliesAndMarksMissingKeysFailed() {
		JsonParser parser = new JsonParser();
		// Status matching ignores case, so "SUCCESS" counts. A reply without a Message is still
		// not a success.
		assertTrue(parser.parseLoginResponse("{\"Status\":\"SUCCESS\",\"Message\":\"Hi\"}").isSuccess());
		UserProfileDto noMessage = parser.parseLoginResponse("{\"Status\":\"Success\"}");
		assertFalse(noMessage.isSuccess());

		assertEquals("3", parser.parseLogoutResponse(
				"{\"Status\":\"Success\",\"Message\":\"On\",\"RequestExpirationTime\":\"3\"}").getRequestExpirationTime());
		assertEquals("Success", parser.parseLogoutResponse("{\"Status\":\"Success\",\"Message\":\"Off\"}").getStatus());
		// Input that cannot be parsed gives a lowercase "failure" status rather than an exception.
		// A common response lacking Message gives the same.
		assertEquals("failure", parser.parseSenderGcmIdResponse("not json").getStatus());

		CommonResponseDto common = parser.getCommonResponse("{\"Status\":\"Failure\",\"Message\":\"Taken\"}");
		assertEquals("Failure", common.getStatus());
		assertEquals("failure", parser.getCommonResponse("{\"Status\":\"Success\"}").getStatus());
	}

	@Test
	public void encryptionRoundTripsAndGivesEmptyForBadInput() throws Exception {
		// The parameter holds non-ASCII digits, to show that UTF-8 text survives the round trip.
		String request = "{\"MethodName\":\"Driver_Login\",\"Parameter\":[{\"Mobile_No\":\"९८७६\"}]}";
		String encrypted = EncryptionHelper.getEncription(request);
		assertFalse(encrypted.contains("Driver_Login"));
		assertEquals(request, EncryptionHelper.getDecryption(encrypted));
		// null, empty text and Base64 text that does not decrypt all give the empty string instead
		// of throwing.
		assertEquals("", EncryptionHelper.getDecryption(null));
		assertEquals("", EncryptionHelper.getDecryption(""));
		assertEquals("", EncryptionHelper.getDecryption("bm90IGFlcw=="));
		assertEquals(32, CriptoHelper.SHA256().length());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CriptoHelper.md5("abc"));
	}

	@Test
	public void tripRowsNameTheirStatus() {
		ArrayList<TripDetailsDto> trips = new ArrayList<TripDetailsDto>();
		for (String status : Arrays.asList("0", "2", "4", "5", "7", "1")) {
			// Booking ids are "1" followed by the status, e.g. "10" for status 0. Labels and
			// colours are then checked by position, so status "0" must read Cancelled in red.
			TripDetailsDto trip = trip("1" + status, status);
			trip.setTripDestination("Airport");
			trips.add(trip);
		}
		MyTripsAdapter adapter = new MyTripsAdapter(app, trips);
		ListView parent = new ListView(app);
		String[] labels = { "Cancelled", "Complete", "Confirmed", "Expired", "Started", "In progress..." };
		int[] colours = { R.color.holo_red_dark, R.color.holo_green_dark, R.color.holo_green_dark,
				R.color.holo_red_dark, R.color.holo_green_dark, R.color.holo_green_dark };
		for (int i = 0; i < labels.length; i++) {
			TextView status = (TextView) adapter.getView(i, null, parent).findViewById(R.id.status);
			assertEquals(labels[i], status.getText().toString());
			assertEquals(app.getColor(colours[i]), status.getCurrentTextColor());
		}
		TextView destination = (TextView) adapter.getView(0, null, parent).findViewById(R.id.destination);
		// The destination is shown with a "To: " prefix.
		assertEquals("To: Airport", destination.getText().toString());
	}

	@Test
	public void appUtilFormatsAndChecks() {
		// Hour 0 gives 12 AM and hour 12 gives 12 PM. Hours are zero-padded, so 13:30 gives 01:30
		// PM.
		assertEquals("12:05 AM", AppUtil.conver24TimeInto12Time(0, 5));
		assertEquals("12:00 PM", AppUtil.conver24TimeInto12Time(12, 0));
		assertEquals("01:30 PM", AppUtil.conver24TimeInto12Time(13, 30));
		// Spaces are trimmed and the value is cut, not rounded, to two decimals: 12.3456 gives
		// 12.34. A shorter value keeps its digits.
		assertEquals("12.34", AppUtil.distenceUpToTwoDecimalPlaces(" 12.3456 "));
		assertEquals("12.3", AppUtil.distenceUpToTwoDecimalPlaces("12.3"));
		assertTrue(AppUtil.isValidCarNo("MH12AB1234"));
		assertFalse(AppUtil.isValidCarNo("12AB"));
		// Non-numeric text gives 0. An unparsable date also gives 0 milliseconds.
		assertEquals(0, AppUtil.convertToInt("x"));
		// Text of only spaces counts as empty.
		assertTrue(AppUtil.checkForEmpty("  "));
		// Drops the last character when it equals the given one.
		assertEquals("abc", AppUtil.removeLastCharFromString("abc,", ','));
		assertEquals(0, AppUtil.formattedDateInMilliSeconds("dd/MM/yyyy", "tomorrow"));
	}
}

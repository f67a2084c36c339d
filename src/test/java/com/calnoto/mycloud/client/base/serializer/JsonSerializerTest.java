/*
 * Checks JsonSerializer's rules for turning JSON bodies into action responses and requests. The
 * "action" field chooses the response class, "response-id" becomes the id and the numeric "status"
 * becomes a ResponseStatus; an unknown status code becomes null. Unknown or missing actions fall
 * back to a plain ActionResponse, and bodies that are empty, cut off or of the wrong shape raise
 * SerializeException. Requests are serialized and read back to show that the action, id, device id
 * and message fields survive.
 */
package com.calnoto.mycloud.client.base.serializer;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyBillResponse;
import com.calnoto.mycloud.client.mobile.vvm.action.CheckVvmResponse;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmResponse;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationMessage;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The library rules the missed-notification report rests on. */
public class JsonSerializerTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh serializer.
     */
    private final JsonSerializer serializer = new JsonSerializer();

    @Test
    public void actionNamePicksResponseClass() throws Exception {
        // Status 6000 reads as SUCCESS, response-id 3 as id 3L and sms-threshold 5 as the
        // VvmResponse threshold.
        ActionResponse vvm = serializer.deserializeResponse(
                "{\"response-id\":3,\"action\":\"vvmNoNotification\",\"status\":6000,\"sms-threshold\":5}");
        assertEquals(VvmResponse.class, vvm.getClass());
        assertEquals(Long.valueOf(3), vvm.getId());
        assertEquals(ResponseStatus.SUCCESS, vvm.getResponseStatus());
        assertEquals(Integer.valueOf(5), ((VvmResponse) vvm).getSmsThreshold());

        // A body with an action but no id or status still gets the class its action names.
        assertEquals(CheckVvmResponse.class, serializer.deserializeResponse("{\"action\":\"checkVvm\"}").getClass());

        // A name registered in MapperFactory goes the json-simple way, through its ActionMapper.
        ActionResponse bill = serializer.deserializeResponse("{\"response-id\":4,\"action\":\"myBill\",\"status\":8001}");
        assertEquals(MyBillResponse.class, bill.getClass());
        assertEquals(Long.valueOf(4), bill.getId());
        // Status 8001 reads as FAILURE on this path as well.
        assertEquals(ResponseStatus.FAILURE, bill.getResponseStatus());
    }

    @Test
    public void amountsAreReadWhateverThePhonesDecimalSeparator() throws Exception {
        Locale phone = Locale.getDefault();
        // The German locale writes 12.5 as "12,5", so a parser that follows the default locale
        // would misread the amount.
        Locale.setDefault(Locale.GERMANY);
        try {
            MyBillResponse bill = (MyBillResponse) serializer.deserializeResponse(
                    "{\"action\":\"myBill\",\"status\":6000,\"current\":{\"data\":12.5}}");
            // BigDecimal.equals also compares scale, so the expected "12.50" means the 12.5 read
            // from the body is stored with two decimal places.
            assertEquals(new BigDecimal("12.50"), bill.getBill().getCurrent().getData());
        } finally {
            // Restored in finally so later tests in the same JVM see the original locale even if
            // the assertion fails.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void unknownOrMissingActionGivesPlainResponse() throws Exception {
        // An unknown action still keeps its name and status, but on the base ActionResponse class.
        ActionResponse unknown = serializer.deserializeResponse("{\"action\":\"noSuchAction\",\"status\":6000}");
        assertEquals(ActionResponse.class, unknown.getClass());
        assertEquals("noSuchAction", unknown.getName());
        assertEquals(ResponseStatus.SUCCESS, unknown.getResponseStatus());

        // With no action the name stays null, and status 6001 reads as UNSUPPORTED_ACTION.
        ActionResponse missing = serializer.deserializeResponse("{\"response-id\":1,\"status\":6001}");
        assertEquals(ActionResponse.class, missing.getClass());
        assertNull(missing.getName());
        assertEquals(ResponseStatus.UNSUPPORTED_ACTION, missing.getResponseStatus());
    }

    @Test
    public void unknownStatusCodeReadsAsNull() throws Exception {
        // Code 7777 has no ResponseStatus, and this holds for both vvmNoNotification and ping.
        assertNull(serializer.deserializeResponse("{\"action\":\"vvmNoNotification\",\"status\":7777}").getResponseStatus());
        assertNull(serializer.deserializeResponse("{\"action\":\"ping\",\"status\":7777}").getResponseStatus());
    }

    @Test
    public void emptyOrBrokenBodyThrowsSerializeException() {
        // The bodies cover an empty string, cut-off objects and strings, text that is not JSON, an
        // array in place of an object, and a status given as the string "6000" in place of a
        // number.
        String[] bodies = {"", "{", "not json", "{\"action\":\"vvmNoNotification\",\"status\":", "{\"action\":\"vvm",
                "{\"action\":\"ping\",", "[\"action\",\"ping\"]", "{\"action\":\"ping\",\"status\":\"6000\"}"};
        for (String body : bodies) {
            try {
                serializer.deserializeResponse(body);
                // The message names the body that was accepted.
                fail("no SerializeException for: " + body);
            } catch (SerializeException expected) {
                // as the report's sender expects
            }
        }
    }

    @Test
    public void requestRoundTripsWithActionIdAndTimes() throws Exception {
        VvmNoNotificationRequest request = new VvmNoNotificationRequest();
        request.setName("vvmNoNotification");
        request.setId(7L);
        request.setDeviceId("8901");
        NotificationMessage message = new NotificationMessage();
        // The deposit time is fixed at 1,700,000,000,000 ms in UTC so the round trip can be
        // compared by instant.
        Calendar deposit = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        deposit.setTimeInMillis(1_700_000_000_000L);
        message.setDepositTime(deposit);
        message.setUid(42L);
        message.getHeaders().put("X-MCPFrom", Collections.singletonList("5551234"));
        request.getMessages().add(message);

        String json = serializer.serializeRequest(request);
        // The id is written under "request-id" and the name under "action". Passing the JSON as
        // the assertion message shows the body whenever the check fails.
        assertTrue(json, json.contains("\"action\":\"vvmNoNotification\"") && json.contains("\"request-id\":7"));

        VvmNoNotificationRequest back = (VvmNoNotificationRequest) serializer.deserializeRequest(json);
        assertEquals("8901", back.getDeviceId());
        NotificationMessage backMessage = back.getMessages().get(0);
        // Millis compare only the instant, so the test does not depend on which zone the calendar
        // that was read back uses.
        assertEquals(deposit.getTimeInMillis(), backMessage.getDepositTime().getTimeInMillis());
        assertEquals(Long.valueOf(42), backMessage.getUid());
        // The header map, name to list of values ("X-MCPFrom" to "5551234"), must come back equal
        // as a whole.
        assertEquals(message.getHeaders(), backMessage.getHeaders());

        // The json-simple way keeps the base fields too.
        MobileRequest ping = new MobileRequest();
        ping.setName("ping");
        ping.setId(9L);
        // The ping request is serialized and read straight back; its name "ping" and id 9 must
        // survive.
        ActionRequest pingBack = serializer.deserializeRequest(serializer.serializeRequest(ping));
        assertEquals("ping", pingBack.getName());
        assertEquals(Long.valueOf(9), pingBack.getId());
    }
}

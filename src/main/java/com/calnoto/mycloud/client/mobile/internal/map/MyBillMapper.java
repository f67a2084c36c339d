/*
 * Converts a bill response, in both directions, between its AccountBill object and a String-keyed
 * map; the request side is left to the MobileMapper base. Demapping always builds a new
 * AccountBill. It reads the customer id and the bill and due dates from the top-level map, and the
 * previous and current charge breakdowns from two nested maps. Mapping runs only when the response
 * status is a success. It writes the customer id and dates flat into the target and each breakdown
 * as its own nested map. Every charge amount is a decimal read or written through ApiUtility under
 * its own key.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyBillResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;
import com.calnoto.mycloud.client.mobile.domain.CurrentBillDetail;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.PreviousBillDetail;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyBillMapper extends MobileMapper<MobileRequest, MyBillResponse> {

    /**
     * Bill and due dates sit at the top level, beside the customer id fields.
     */
    protected static final String RESPONSE_BILL_DATE_KEY = "bill-date";
    protected static final String RESPONSE_DUE_DATE_KEY = "due-date";
    /**
     * Key of the nested map holding previous-period figures. The four keys below are read and
     * written only inside that map.
     */
    protected static final String RESPONSE_PREVIOUS_KEY = "previous";
    protected static final String RESPONSE_PREVIOUS_BALANCE_KEY = "prev-balance";
    protected static final String RESPONSE_PREVIOUS_PAYMENTS_KEY = "payments";
    protected static final String RESPONSE_PREVIOUS_ADJUSTMENTS_KEY = "adjustments";
    protected static final String RESPONSE_PREVIOUS_BALANCE_FORWARD_KEY = "balance-forward";

    /**
     * Key of the nested map holding current-period charges. The keys below are read and written
     * only inside that map.
     */
    protected static final String RESPONSE_CURRENT_KEY = "current";
    protected static final String RESPONSE_CURRENT_DATA_KEY = "data";
    protected static final String RESPONSE_CURRENT_ACCESS_KEY = "access";
    protected static final String RESPONSE_CURRENT_FEATURES_KEY = "features";
    protected static final String RESPONSE_CURRENT_USAGE_HOME_KEY = "usage-home";
    protected static final String RESPONSE_CURRENT_USAGE_ROAM_KEY = "usage-roam";
    protected static final String RESPONSE_CURRENT_EQUIPMENT_KEY = "equipment";
    protected static final String RESPONSE_CURRENT_OTHER_KEY = "other";
    protected static final String RESPONSE_CURRENT_SURCHARGES_KEY = "surcharges";
    protected static final String RESPONSE_CURRENT_TAXES_KEY = "taxes";
    protected static final String RESPONSE_CURRENT_CHARGES_KEY = "current-charges";
    protected static final String RESPONSE_CURRENT_TOTAL_KEY = "total-charges";

    @Override
    public MyBillResponse createResponse() {
        return new MyBillResponse();
    }

    @Override
    public MyBillResponse demap(MyBillResponse response, Map source) {
        super.demap(response, source);
        // A new AccountBill is always set, so a response with none of these keys still ends up
        // with a non-null bill whose fields are unset.
        response.setBill(demapBill(new AccountBill(), source));
        return response;
    }

    protected AccountBill demapBill(AccountBill bill, Map source) {
        if (bill != null) {
            // The customer id fields come from the same top-level map as the dates, not from a
            // nested one.
            bill.setCustomerId(MobileMapHelper.demapCustomerId(new CustomerId(), source));

            bill.setBillDate(ApiUtility.parse(ApiUtility.getValue(String.class,
                    RESPONSE_BILL_DATE_KEY, source), ApiUtility.MOBILE_DATE_FORMAT.get()));

            bill.setDueDate(ApiUtility.parse(ApiUtility.getValue(String.class,
                    RESPONSE_DUE_DATE_KEY, source), ApiUtility.MOBILE_DATE_FORMAT.get()));

            // When a nested section is absent, the matching detail on the bill stays unset instead
            // of becoming an empty object.
            Map previousValue = ApiUtility.getValue(Map.class, RESPONSE_PREVIOUS_KEY, source);
            if (previousValue != null) {
                bill.setPrevious(demapPrevious(new PreviousBillDetail(), previousValue));
            }

            Map currentValue = ApiUtility.getValue(Map.class, RESPONSE_CURRENT_KEY, source);
            if (currentValue != null) {
                bill.setCurrent(demapCurrent(new CurrentBillDetail(), currentValue));
            }
        }

        return bill;
    }

    protected CurrentBillDetail demapCurrent(CurrentBillDetail current, Map<String, Object> source) {
        if (current != null) {
            // Each of the eleven amounts is looked up under its own key in the nested current map.
            // No total is computed here, so total-charges is carried exactly as the source gives
            // it and is not checked against the other figures.
            current.setData(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_DATA_KEY, source, 2));
            current.setAccess(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_ACCESS_KEY, source, 2));
            current.setFeatures(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_FEATURES_KEY, source, 2));

            current.setHomeUsage(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_USAGE_HOME_KEY, source, 2));
            current.setRoamUsage(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_USAGE_ROAM_KEY, source, 2));

            current.setEquipment(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_EQUIPMENT_KEY, source, 2));
            current.setOther(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_OTHER_KEY, source, 2));

            current.setSurcharges(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_SURCHARGES_KEY, source, 2));
            current.setTaxes(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_TAXES_KEY, source, 2));

            current.setCurrentCharges(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_CHARGES_KEY, source, 2));
            current.setTotalCharges(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_TOTAL_KEY, source, 2));
        }

        return current;
    }

    protected PreviousBillDetail demapPrevious(PreviousBillDetail previous, Map<String, Object> source) {
        if (previous != null) {
            previous.setBalance(ApiUtility.getBigDecimalValue(RESPONSE_PREVIOUS_BALANCE_KEY, source, 2));
            previous.setPayments(ApiUtility.getBigDecimalValue(RESPONSE_PREVIOUS_PAYMENTS_KEY, source, 2));
            previous.setAdjustments(ApiUtility.getBigDecimalValue(RESPONSE_PREVIOUS_ADJUSTMENTS_KEY, source, 2));
            previous.setBalanceForward(ApiUtility.getBigDecimalValue(RESPONSE_PREVIOUS_BALANCE_FORWARD_KEY, source, 2));
        }

        return previous;
    }

    @Override
    public Map map(MyBillResponse response, Map target) {
        super.map(response, target);

        // On a failed status nothing from the bill is written, even if the response holds one.
        if (response.getResponseStatus().isSuccess()) {
            mapBill(response.getBill(), target);
        }

        return target;
    }

    protected Map mapBill(AccountBill bill, Map target) {
        if (bill != null) {
            MobileMapHelper.mapCustomerId(bill.getCustomerId(), target);

            // A date is written, using the bill's own string form, only when it is set; a null
            // date leaves its key out.
            if (bill.getBillDate() != null) {
                target.put(RESPONSE_BILL_DATE_KEY, bill.getBillDateAsString());
            }

            if (bill.getDueDate() != null) {
                target.put(RESPONSE_DUE_DATE_KEY, bill.getDueDateAsString());
            }

            // A null previous detail yields an empty map, and the emptiness check then leaves the
            // previous key out instead of writing an empty section.
            Map<String, Object> previousMap = mapPrevious(bill.getPrevious(), new LinkedHashMap<String, Object>());
            if (!previousMap.isEmpty()) {
                target.put(RESPONSE_PREVIOUS_KEY, previousMap);
            }

            // The current section follows the same rule: a null detail gives an empty map and the
            // key is omitted.
            Map<String, Object> currentMap = mapCurrent(bill.getCurrent(), new LinkedHashMap<String, Object>());
            if (!currentMap.isEmpty()) {
                target.put(RESPONSE_CURRENT_KEY, currentMap);
            }
        }

        return target;
    }

    protected Map<String, Object> mapCurrent(CurrentBillDetail current, Map<String, Object> target) {
        if (current != null) {
            // Keys are put in the same order demapCurrent reads them, and the LinkedHashMap passed
            // in from mapBill keeps that order in the output.
            ApiUtility.put(RESPONSE_CURRENT_DATA_KEY, current.getData(), target);
            ApiUtility.put(RESPONSE_CURRENT_ACCESS_KEY, current.getAccess(), target);
            ApiUtility.put(RESPONSE_CURRENT_FEATURES_KEY, current.getFeatures(), target);

            ApiUtility.put(RESPONSE_CURRENT_USAGE_HOME_KEY, current.getHomeUsage(), target);
            ApiUtility.put(RESPONSE_CURRENT_USAGE_ROAM_KEY, current.getRoamUsage(), target);

            ApiUtility.put(RESPONSE_CURRENT_EQUIPMENT_KEY, current.getEquipment(), target);
            ApiUtility.put(RESPONSE_CURRENT_OTHER_KEY, current.getOther(), target);

            ApiUtility.put(RESPONSE_CURRENT_SURCHARGES_KEY, current.getSurcharges(), target);
            ApiUtility.put(RESPONSE_CURRENT_TAXES_KEY, current.getTaxes(), target);

            ApiUtility.put(RESPONSE_CURRENT_CHARGES_KEY, current.getCurrentCharges(), target);
            ApiUtility.put(RESPONSE_CURRENT_TOTAL_KEY, current.getTotalCharges(), target);
        }

        return target;
    }

    protected Map<String, Object> mapPrevious(PreviousBillDetail previous, Map<String, Object> target) {
        // Returning the target untouched for a null detail is what lets mapBill detect an absent
        // section by emptiness.
        if (previous != null) {
            ApiUtility.put(RESPONSE_PREVIOUS_BALANCE_KEY, previous.getBalance(), target);
            ApiUtility.put(RESPONSE_PREVIOUS_PAYMENTS_KEY, previous.getPayments(), target);
            ApiUtility.put(RESPONSE_PREVIOUS_ADJUSTMENTS_KEY, previous.getAdjustments(), target);
            ApiUtility.put(RESPONSE_PREVIOUS_BALANCE_FORWARD_KEY, previous.getBalanceForward(), target);
        }

        return target;
    }
}

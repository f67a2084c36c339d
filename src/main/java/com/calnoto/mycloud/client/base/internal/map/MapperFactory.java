/*
 * Routes each request action name to the objects that handle it, using a fixed table of action
 * names to action mappers that is built once when the class loads and cannot be changed
 * afterwards. The table is used in two ways: to choose the JSON mapper type and to return the
 * action mapper. The action name itself is read from the raw JSON text by plain string searching,
 * without parsing. A caller would take the name from getActionName and pass it to the two lookup
 * methods.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.aaa.internal.map.AuthenticationMapper;
import com.calnoto.mycloud.client.mobile.internal.map.AccountSettingsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.AllUsageMapper;
import com.calnoto.mycloud.client.mobile.internal.map.CancelPaperlessMapper;
import com.calnoto.mycloud.client.mobile.internal.map.CurrentBalanceMapper;
import com.calnoto.mycloud.client.mobile.internal.map.DataPlanUpgradeDetailMapper;
import com.calnoto.mycloud.client.mobile.internal.map.EventsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.FeaturesMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyBillMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyNotificationsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyPlanMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyUsageMapper;
import com.calnoto.mycloud.client.mobile.internal.map.PaperlessMapper;
import com.calnoto.mycloud.client.mobile.internal.map.PingMapper;
import com.calnoto.mycloud.client.mobile.internal.map.PlansServicesMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetAccountSettingsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetMyNotificationsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetPaperlessMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetUsageBlocksMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetUsageLimitsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.StoreLocationsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SynchronizeMapper;
import com.calnoto.mycloud.client.mobile.internal.map.UpgradeDataPlanMapper;
import com.calnoto.mycloud.client.mobile.internal.map.UsageControlsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.ValidateDataPlanUpgradeMapper;
import com.calnoto.mycloud.client.mobile.internal.map.WapLinksMapper;
import com.calnoto.mycloud.client.mobile.internal.map.advancepay.AdvancePayFundsDetailMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for method and network layer mappers.
 */
public final class MapperFactory {
   /** Mappers for different actions. */
   private static final Map<String, ActionMapper> ACTION_MAPPERS = Collections.unmodifiableMap(new HashMap<String, ActionMapper>() {
      {
         // Each value is a single instance created here, so every call to getActionMapper with the
         // same key returns that same object.
         put("getAuthentication", new AuthenticationMapper());
         
         put("ping", new PingMapper());
         put("sync", new SynchronizeMapper());
         
         put("myPlan", new MyPlanMapper());
         put("getPlansAndServices", new PlansServicesMapper());
         put("getFeatures", new FeaturesMapper());
         put("myBill", new MyBillMapper());
         put("myUsage", new MyUsageMapper());
         put("allUsage", new AllUsageMapper());
         put("getUsageControls", new UsageControlsMapper());
         put("setUsageBlocks", new SetUsageBlocksMapper());
         put("setUsageLimits", new SetUsageLimitsMapper());
         put("validateDataPlanUpgrade", new ValidateDataPlanUpgradeMapper());
         put("getDataPlanUpgradeDetail", new DataPlanUpgradeDetailMapper());
         put("upgradeDataPlan", new UpgradeDataPlanMapper());
         put("myNotifications", new MyNotificationsMapper());
         put("setMyNotifications", new SetMyNotificationsMapper());
         put("getCurrentBalance", new CurrentBalanceMapper());
         put("events", new EventsMapper());
         put("storeLocations", new StoreLocationsMapper());
         put("wapLinks", new WapLinksMapper());
         
         put("getAdvancePayFundsDetail", new AdvancePayFundsDetailMapper());
         
         put("accountSettings", new AccountSettingsMapper());
         put("setAccountSettings", new SetAccountSettingsMapper());
         put("paperless", new PaperlessMapper());
         put("setPaperless", new SetPaperlessMapper());
         put("cancelPaperless", new CancelPaperlessMapper());
      }
   });
   
   /**
    * Hidden due to static nature.
    */
   private MapperFactory() {
      super();
   }
   
   /**
    * Create appropriate mapper for request|response method type.
    * 
    * @param action
    *       action name
    * @return mapper
    */
   public static Mapper createJsonMapper(String action) {
      // A null action gives null from the HashMap lookup, so it gets the Jackson mapper, just like
      // any action not in the table.
      Mapper result = null;
      
      // Only membership in the table matters; the registered mapper itself is not used here, and
      // each call builds a new JsonSimpleMapper.
      if (null != ACTION_MAPPERS.get(action)) {
         result = new JsonSimpleMapper();
      }
      
      // Because the branch above sets result only for known actions, this fallback covers every
      // other action, so the method never returns null.
      if (null == result) {
         result = new JsonJacksonMapper();
      }
      
      return result;
   }
   
   /**
    * Retrieve appropriate mapper for supported action.
    * 
    * @param action
    *       action name
    * @return mapper
    */
   public static ActionMapper getActionMapper(String action) {
      // Unlike the shared registered mappers, each call for an unknown or null action creates a
      // new UnsupportedActionMapper, so callers never receive null.
      ActionMapper result = ACTION_MAPPERS.get(action);
      if (null == result) {
         result = new UnsupportedActionMapper();
      }
      
      return result;
   }
   
   /**
    * Retrieve action name from JSON string.
    * 
    * @param json
    * @return action name
    */
   public static String getActionName(String json) {
      String name = null;
      
      if (null != json) {
         // The first place the quoted text appears is used, wherever it sits in the string; a null
         // json or one without it returns null.
         int actionIndex = json.indexOf("\"action\"");
         if (actionIndex >= 0) {
            // Eight is the length of the quoted key, so the search resumes just after its closing
            // quote; for {"action":"ping"} the key starts at 1 and this gives 9, the colon.
            actionIndex += 8;
            int firstQuoteIndex = json.indexOf("\"", actionIndex);
            int lastQuoteIndex = json.indexOf("\"", firstQuoteIndex + 1);
            // Continuing that example, the opening quote is at 10 and the closing quote at 15, so
            // substring(11, 15) returns ping.
            name = json.substring(firstQuoteIndex + 1, lastQuoteIndex);
         }
      }
      
      return name;
   }
}

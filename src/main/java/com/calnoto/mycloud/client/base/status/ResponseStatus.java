package com.calnoto.mycloud.client.base.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Generic API response status.
 */
public enum ResponseStatus implements StatusEnum {
   /** Action processing succeeded. */
   SUCCESS(6000L, "Action succeeded"),
   
   /** Action not recognized. */
   UNSUPPORTED_ACTION(6001L, "Action is not recognized"),
   
   /** Action not allowed by policies. */
   DISALLOWED_ACTION(6002L, "Action is not allowed (by policies)"),
   
   /** Device not recognized. */
   UNKNOWN_DEVICE(6003L, "Device type is not recognized"),
   
   /** Subscriber not recognized. */
   UNKNOWN_SUBSCRIBER(6004L, "Subscriber is not recognized"),
   
   /** Subscriber must change password. */
   CHANGE_PASSWORD(6010L, "Subscriber must change password"),
   
   /** Request should send additional information to succeed. */
   ADDITIONAL_INFO_REQUIRED(6020L, "Additional information required in request"),
   
   /** Action failed. */
   FAILURE(8001L, "Action processing failure"),
   
   /** Software/API version needs to be upgraded. */
   SOFTWARE_BLACKLIST(8010L, "Application requires upgrade"),
   
   /** Session has expired. */
   SESSION_EXPIRED(8020L, "Session has expired"),
   
   /** In Maintenance. */
   MAINTENANCE_MODE(8030L, "Maintenance mode");
   
   /** Status code. */
   private final Long code;
   
   /** Status description. */
   private final String description;
   
   /**
    * Constructor.
    * 
    * @param code
    *       Status code
    * @param description
    *       Status description
    */
   private ResponseStatus(Long code, String description) {
      this.code = code;
      this.description = description;
   }
   
   /**
    * Construct enum instance from code.
    * 
    * @param code
    *       Status code
    * @return enum instance
    */
   @JsonCreator
   public static ResponseStatus fromCode(Long code) {
      // Jackson writes a status as its numeric code (see getCode) and reads it back through this
      // method, so an unknown code or a null yields null rather than an exception.
      ResponseStatus result = null;
      
      if (code != null) {
         // Each case must match a constant's code. A new constant needs a case here too, or its
         // code will read back as null. The Long is narrowed with intValue before matching.
         switch (code.intValue()) {
            case 6000:
               result = SUCCESS;
               break;
            case 6001:
               result = UNSUPPORTED_ACTION;
               break;
            case 6002:
               result = DISALLOWED_ACTION;
               break;
            case 6003:
               result = UNKNOWN_DEVICE;
               break;
            case 6004:
               result = UNKNOWN_SUBSCRIBER;
               break;
            case 6010:
               result = CHANGE_PASSWORD;
               break;
            case 6020:
               result = ADDITIONAL_INFO_REQUIRED;
               break;
            case 8001:
               result = FAILURE;
               break;
            case 8010:
               result = SOFTWARE_BLACKLIST;
               break;
            case 8020:
               result = SESSION_EXPIRED;
               break;
            case 8030:
               result = MAINTENANCE_MODE;
               break;
            default:
               break;
         }
      }
      
      return result;
   }
   
   /**
    * Get unique numeric code.
    *
    * @return the code
    */
   @Override
   @JsonValue
   public Long getCode() {
      // This number is the entire JSON form of the status, so changing a code changes both what is
      // sent and what fromCode accepts.
      return this.code;
   }
   
   /**
    * Get human friendly description.
    *
    * @return the description
    */
   @Override
   public String getDescription() {
      return this.description;
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isAdditionalInfoRequired() {
      // Enum constants are singletons, so equals is an identity test here. Each is* method is true
      // for exactly one constant.
      return this.equals(ResponseStatus.ADDITIONAL_INFO_REQUIRED);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isChangePassword() {
      return this.equals(ResponseStatus.CHANGE_PASSWORD);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isDisallowedAction() {
      return this.equals(ResponseStatus.DISALLOWED_ACTION);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isFailure() {
      return this.equals(ResponseStatus.FAILURE);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isMaintenanceMode() {
      return this.equals(ResponseStatus.MAINTENANCE_MODE);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isSessionExpired() {
      return this.equals(ResponseStatus.SESSION_EXPIRED);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isSoftwareBlacklist() {
      return this.equals(ResponseStatus.SOFTWARE_BLACKLIST);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isSuccess() {
      return this.equals(ResponseStatus.SUCCESS);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isUnknownDevice() {
      return this.equals(ResponseStatus.UNKNOWN_DEVICE);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isUnknownSubscriber() {
      return this.equals(ResponseStatus.UNKNOWN_SUBSCRIBER);
   }
   
   /**
    * Test for <code>true</code>.
    * 
    * @return <code>true</code> if <code>this</code>
    */
   public boolean isUnsupportedAction() {
      return this.equals(ResponseStatus.UNSUPPORTED_ACTION);
   }
}

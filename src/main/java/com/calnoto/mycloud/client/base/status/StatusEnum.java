package com.calnoto.mycloud.client.base.status;

/**
 * A status with a numeric code and a description.
 */
public interface StatusEnum {
   /**
    * Get unique numeric code.
    * 
    * @return the code
    */
   Long getCode();
   
   /**
    * Get human friendly description.
    * 
    * @return the description
    */
   String getDescription();
}

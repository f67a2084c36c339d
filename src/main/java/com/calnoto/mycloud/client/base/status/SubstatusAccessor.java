package com.calnoto.mycloud.client.base.status;

/**
 * A response that carries an action-specific status besides its response status.
 */
public interface SubstatusAccessor {
   /**
    * Get substatus name.
    * 
    * @return the name, or null when there is no substatus
    */
   String getSubstatusName();
   
   /**
    * Test the substatus for success.
    * 
    * @return <code>true</code> if the substatus reports success
    */
   boolean isSubstatusSuccess();
}

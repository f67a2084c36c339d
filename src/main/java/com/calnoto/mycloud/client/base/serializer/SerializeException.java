package com.calnoto.mycloud.client.base.serializer;

/**
 * Thrown when JSON text cannot be turned into a request or response, or an object into JSON text.
 */
@SuppressWarnings("serial")
public class SerializeException extends RuntimeException {
   /**
    * Constructor.
    * 
    * @param message
    *       what failed
    * @param cause
    *       underlying failure
    */
   public SerializeException(String message, Throwable cause) {
      super(message, cause);
   }
}

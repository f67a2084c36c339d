/*
 * Turns requests and responses into JSON text and back with the one shared ObjectMapper from
 * JsonJacksonUtility, so its settings, such as leaving out null values, apply here too. Every
 * public method only hands off to write or read, which keep the error handling in one place.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.io.IOException;

/**
 * Jackson mapper: the annotations on the request and response classes give the JSON names, and
 * the "action" value picks the subclass.
 */
public class JsonJacksonMapper implements Mapper {
   
   @Override
   public String serializeRequest(ActionRequest request) throws SerializeException {
      return write(request);
   }
   
   @Override
   public ActionRequest deserializeRequest(String json) throws SerializeException {
      return read(json, ActionRequest.class);
   }
   
   @Override
   public String serializeResponse(ActionResponse response) throws SerializeException {
      return write(response);
   }
   
   @Override
   public ActionResponse deserializeResponse(String json) throws SerializeException {
      return read(json, ActionResponse.class);
   }
   
   private String write(Object value) throws SerializeException {
      try {
         // map throws JsonProcessingException, a subclass of IOException, so the catch below
         // covers every write failure.
         return JsonJacksonUtility.map(value);
      } catch (IOException exception) {
         // The message includes the value's toString, which for an Action gives its class, id and
         // action name.
         throw new SerializeException("Cannot write: " + value, exception);
      }
   }
   
   private <T> T read(String json, Class<T> type) throws SerializeException {
      try {
         return JsonJacksonUtility.getObjectMapper().readValue(json, type);
      } catch (IOException exception) {
         // Only IOException is wrapped; other exceptions from readValue pass through unchanged.
         throw new SerializeException("Cannot read " + type.getSimpleName() + ": " + json, exception);
      }
   }
}

package com.calnoto.mycloud.client.base.serializer;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.internal.map.MapperFactory;

/**
 * Entry point for JSON text: the action name picks the mapper through MapperFactory.
 */
public class JsonSerializer {
   
   /**
    * Constructor.
    */
   public JsonSerializer() {
      super();
   }
   
   /**
    * Request to JSON.
    * 
    * @param request
    *       to convert
    * @return JSON text
    */
   public String serializeRequest(ActionRequest request) {
      return MapperFactory.createJsonMapper(request.getName()).serializeRequest(request);
   }
   
   /**
    * JSON to request.
    * 
    * @param json
    *       to read
    * @return request
    * @throws SerializeException
    *       if the text cannot be read, an empty text included
    */
   public ActionRequest deserializeRequest(String json) throws SerializeException {
      return MapperFactory.createJsonMapper(getActionName(json)).deserializeRequest(json);
   }
   
   /**
    * Response to JSON.
    * 
    * @param response
    *       to convert
    * @return JSON text
    */
   public String serializeResponse(ActionResponse response) {
      return MapperFactory.createJsonMapper(response.getName()).serializeResponse(response);
   }
   
   /**
    * JSON to response.
    * 
    * @param json
    *       to read
    * @return response
    * @throws SerializeException
    *       if the text cannot be read, an empty text included
    */
   public ActionResponse deserializeResponse(String json) throws SerializeException {
      return MapperFactory.createJsonMapper(getActionName(json)).deserializeResponse(json);
   }
   
   /**
    * The text search fails on a cut-off "action" value; that is a parse failure too.
    */
   private static String getActionName(String json) throws SerializeException {
      try {
         return MapperFactory.getActionName(json);
      } catch (IndexOutOfBoundsException exception) {
         throw new SerializeException("Cannot find the action in: " + json, exception);
      }
   }
}

package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.SerializeException;

/**
 * Converts requests and responses to and from JSON text.
 */
public interface Mapper {
   /**
    * Request to JSON.
    * 
    * @param request
    *       to convert
    * @return JSON text
    * @throws SerializeException
    *       if the request cannot be written
    */
   String serializeRequest(ActionRequest request) throws SerializeException;
   
   /**
    * JSON to request.
    * 
    * @param json
    *       to read
    * @return request
    * @throws SerializeException
    *       if the text cannot be read
    */
   ActionRequest deserializeRequest(String json) throws SerializeException;
   
   /**
    * Response to JSON.
    * 
    * @param response
    *       to convert
    * @return JSON text
    * @throws SerializeException
    *       if the response cannot be written
    */
   String serializeResponse(ActionResponse response) throws SerializeException;
   
   /**
    * JSON to response.
    * 
    * @param json
    *       to read
    * @return response
    * @throws SerializeException
    *       if the text cannot be read
    */
   ActionResponse deserializeResponse(String json) throws SerializeException;
}

package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Map;

/**
 * Copies one action's request and response to and from a wire map. This base handles the base
 * fields: the id ("request-id" or "response-id"), the action name ("action") and, for responses,
 * the status as its code ("status"). Subclasses call super first, then add their own fields.
 *
 * @param <Q>
 *       request type
 * @param <R>
 *       response type
 */
@SuppressWarnings("rawtypes")
public abstract class ActionMapper<Q extends ActionRequest, R extends ActionResponse> {
   
   // Protected constants: the same names Jackson uses for the base fields.
   protected static final String REQUEST_ID_KEY = "request-id";
   protected static final String RESPONSE_ID_KEY = "response-id";
   protected static final String ACTION_KEY = "action";
   protected static final String STATUS_KEY = "status";
   
   // Public methods: Mapper.
   /**
    * Create an empty request for this action.
    * 
    * @return request
    */
   public abstract Q createRequest();
   
   /**
    * Create an empty response for this action.
    * 
    * @return response
    */
   public abstract R createResponse();
   
   /**
    * Read the base request fields.
    * 
    * @param request
    *       to fill
    * @param wireMap
    *       to read from
    * @return request
    */
   public Q demap(Q request, Map wireMap) {
      request.setId(ApiUtility.getValue(Long.class, REQUEST_ID_KEY, wireMap));
      request.setName(ApiUtility.getValue(String.class, ACTION_KEY, wireMap));
      return request;
   }
   
   /**
    * Read the base response fields.
    * 
    * @param response
    *       to fill
    * @param wireMap
    *       to read from
    * @return response
    */
   public R demap(R response, Map wireMap) {
      response.setId(ApiUtility.getValue(Long.class, RESPONSE_ID_KEY, wireMap));
      response.setName(ApiUtility.getValue(String.class, ACTION_KEY, wireMap));
      response.setResponseStatus(ResponseStatus.fromCode(ApiUtility.getValue(Long.class, STATUS_KEY, wireMap)));
      return response;
   }
   
   /**
    * Write the base request fields; null values are left out.
    * 
    * @param request
    *       to write
    * @param wireMap
    *       to write to
    * @return wireMap
    */
   public Map map(Q request, Map wireMap) {
      ApiUtility.put(REQUEST_ID_KEY, request.getId(), wireMap);
      ApiUtility.put(ACTION_KEY, request.getName(), wireMap);
      return wireMap;
   }
   
   /**
    * Write the base response fields, the status whatever it is; null values are left out.
    * 
    * @param response
    *       to write
    * @param wireMap
    *       to write to
    * @return wireMap
    */
   public Map map(R response, Map wireMap) {
      ApiUtility.put(RESPONSE_ID_KEY, response.getId(), wireMap);
      ApiUtility.put(ACTION_KEY, response.getName(), wireMap);
      if (response.getResponseStatus() != null) {
         wireMap.put(STATUS_KEY, response.getResponseStatus().getCode());
      }
      return wireMap;
   }
}

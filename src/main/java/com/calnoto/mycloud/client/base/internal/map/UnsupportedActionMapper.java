package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;

/**
 * Mapper for an action with no registered mapper: only the base fields are mapped, and a new
 * response carries UNSUPPORTED_ACTION.
 */
public class UnsupportedActionMapper extends ActionMapper<ActionRequest, ActionResponse> {
   
   @Override
   public ActionRequest createRequest() {
      return new ActionRequest();
   }
   
   @Override
   public ActionResponse createResponse() {
      return new ActionResponse(null, ResponseStatus.UNSUPPORTED_ACTION);
   }
}

/*
 * Converts through plain maps. Reading parses the text with json-simple into a Map, and the
 * ActionMapper named by its "action" entry fills a new request or response from it. Writing goes
 * the other way, into a fresh JSONObject.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.SerializeException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.Map;

/**
 * json-simple mapper: the JSON object is parsed to a map, and the action's ActionMapper copies it
 * to and from the request or response.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JsonSimpleMapper implements Mapper {
   
   @Override
   public String serializeRequest(ActionRequest request) throws SerializeException {
      // The mapper is chosen by the request's own name; failures on this path are not wrapped in
      // SerializeException.
      return JSONObject.toJSONString(MapperFactory.getActionMapper(request.getName()).map(request, new JSONObject()));
   }
   
   @Override
   public ActionRequest deserializeRequest(String json) throws SerializeException {
      // parse runs outside the try because SerializeException is itself a RuntimeException;
      // inside, the catch below would wrap it a second time.
      Map wireMap = parse(json);
      try {
         // A non-string "action" value fails this cast with ClassCastException, which the catch
         // turns into a SerializeException.
         ActionMapper mapper = MapperFactory.getActionMapper((String) wireMap.get("action"));
         // With the raw ActionMapper, createRequest returns ActionRequest after erasure, so the
         // request overload of demap is the one called.
         return mapper.demap(mapper.createRequest(), wireMap);
      } catch (RuntimeException exception) {
         throw new SerializeException("Cannot read request: " + json, exception);
      }
   }
   
   @Override
   public String serializeResponse(ActionResponse response) throws SerializeException {
      return JSONObject.toJSONString(MapperFactory.getActionMapper(response.getName()).map(response, new JSONObject()));
   }
   
   @Override
   public ActionResponse deserializeResponse(String json) throws SerializeException {
      Map wireMap = parse(json);
      try {
         ActionMapper mapper = MapperFactory.getActionMapper((String) wireMap.get("action"));
         return mapper.demap(mapper.createResponse(), wireMap);
      } catch (RuntimeException exception) {
         throw new SerializeException("Cannot read response: " + json, exception);
      }
   }
   
   /**
    * Parse a JSON object; integers come back as Long, decimals as Double, arrays as lists and
    * objects as maps.
    */
   private Map parse(String json) throws SerializeException {
      Object value;
      try {
         value = new JSONParser().parse(json);
      } catch (ParseException | RuntimeException exception) {
         throw new SerializeException("Cannot parse: " + json, exception);
      }
      
      // Valid JSON that is not an object, such as "[1]" or "42", parses but is rejected here.
      if (!(value instanceof Map)) {
         throw new SerializeException("Not a JSON object: " + json, null);
      }
      
      return (Map) value;
   }
}

package com.calnoto.mycloud.client.base.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Calendar;

/**
 * Jackson helpers: the one configured ObjectMapper, and the Calendar serializer and deserializer
 * in the mobile datetime-timezone format.
 */
public final class JsonJacksonUtility {
   /** Shared mapper; null values are left out when writing, as ApiUtility.put does. */
   private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
         .setSerializationInclusion(JsonInclude.Include.NON_NULL);
   
   /**
    * Hidden due to static nature.
    */
   private JsonJacksonUtility() {
      super();
   }
   
   /**
    * Get the configured mapper.
    * 
    * @return mapper
    */
   public static ObjectMapper getObjectMapper() {
      return OBJECT_MAPPER;
   }
   
   /**
    * Object to indented JSON.
    * 
    * @param object
    *       to convert
    * @return JSON text
    * @throws JsonProcessingException
    *       if the object cannot be written
    */
   public static String prettyPrint(Object object) throws JsonProcessingException {
      return OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(object);
   }
   
   /**
    * Object to compact JSON.
    * 
    * @param object
    *       to convert
    * @return JSON text
    * @throws JsonProcessingException
    *       if the object cannot be written
    */
   public static String map(Object object) throws JsonProcessingException {
      return OBJECT_MAPPER.writeValueAsString(object);
   }
   
   /**
    * Reads a Calendar from "yyyy-MM-dd HH:mm:ss Z" text.
    */
   public static class CustomDateTimeDeserializer extends com.fasterxml.jackson.databind.JsonDeserializer<Calendar> {
      @Override
      public Calendar deserialize(JsonParser parser, DeserializationContext context) throws IOException {
         String text = parser.getText();
         try {
            return ApiUtility.parse(text, ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
         } catch (RuntimeException exception) {
            throw context.weirdStringException(text, Calendar.class, "expected yyyy-MM-dd HH:mm:ss Z");
         }
      }
   }
   
   /**
    * Writes a Calendar as "yyyy-MM-dd HH:mm:ss Z" text.
    */
   public static class CustomDateTimeSerializer extends com.fasterxml.jackson.databind.JsonSerializer<Calendar> {
      @Override
      public void serialize(Calendar value, JsonGenerator generator, SerializerProvider provider) throws IOException {
         generator.writeString(ApiUtility.format(value, ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
      }
   }
}

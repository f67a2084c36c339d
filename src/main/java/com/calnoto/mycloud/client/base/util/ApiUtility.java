package com.calnoto.mycloud.client.base.util;

import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Misc static String manipulation utility.
 */
public final class ApiUtility {
   /** Postal Mail User Notification Option. */
   public static final String USER_NOTIFY_OPTION_POSTAL_MAIL = "Mail";
   
   /** Text Message User Notification option. */
   public static final String USER_NOTIFY_OPTION_TEXT_MESSAGE = "TextMessage";

   /** Number of digits to display from end of ACH account number.*/
   public static final int DISPLAY_END_OF_ACH_ACCOUNT_NUMBER = 3;
   /** Number of digits to display from end of credit card number. */
   public static final int DISPLAY_END_OF_CREDIT_CARD_NUMBER = 4;
   
   /** ThreadLocal SimpleDateFormat for mobile datetime-timezone. */
   public static final ThreadLocal<SimpleDateFormat> MOBILE_DATETIME_TIMEZONE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
      // SimpleDateFormat keeps mutable state while formatting and parsing and is not thread-safe,
      // so each thread gets its own instance, created on its first get().
      @Override
      protected SimpleDateFormat initialValue() {
         return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
      }
   };

   /** ThreadLocal SimpleDateFormat for mobile date. */
   public static final ThreadLocal<SimpleDateFormat> MOBILE_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
      @Override
      protected SimpleDateFormat initialValue() {
         return new SimpleDateFormat("yyyy-MM-dd");
      }
   };

   /** ThreadLocal SimpleDateFormat for mobile application date. */
   public static final ThreadLocal<SimpleDateFormat> MOBILE_APP_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
      @Override
      protected SimpleDateFormat initialValue() {
         return new SimpleDateFormat("MM/dd/yyyy");
      }
   };

   /**
    * Hidden due to static nature.
    */
   private ApiUtility() {
      super();
   }
   
   /**
    * Basic byte[] concatenation.
    * 
    * @param byteArrays
    *       byte[]s to concatenate
    * @return concatenated byte[]
    */
   public static byte[] concat(byte[]... byteArrays) {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      for (byte[] byteArray : byteArrays) {
         try {
            // ByteArrayOutputStream.write declares IOException but only writes to memory, so it is
            // rethrown unchecked. A null array argument throws NullPointerException.
            byteStream.write(byteArray);
         } catch (IOException exception) {
            throw new RuntimeException("Array concatenation error", exception);
         }
      }

      return byteStream.toByteArray();
   }
   
   /**
    * Convert digital units and round to nearest whole number.
    * 
    * @param sourceUnit
    *       the units being converted from
    * @param targetUnit
    *       the units being converted to
    * @param quantity
    *       the quantity of sourceUnit to be converted
    * @return quantity in targetUnit
    */
   public static BigDecimal convert(DigitalUnit sourceUnit, DigitalUnit targetUnit, BigDecimal quantity) {
      return convert(sourceUnit, targetUnit, quantity, 0);
   }
   
   /**
    * Convert digital units.
    * 
    * @param sourceUnit
    *       the units being converted from
    * @param targetUnit
    *       the units being converted to
    * @param quantity
    *       the quantity of sourceUnit to be converted
    * @param scale
    *       number of digits to the right of the decimal point
    * @return quantity in targetUnit
    */
   public static BigDecimal convert(DigitalUnit sourceUnit, DigitalUnit targetUnit, BigDecimal quantity, int scale) {
      BigDecimal result = null;
      
      // A null quantity returns null, and the units are only read when a quantity is present.
      if (quantity != null) {
         if (sourceUnit == targetUnit) {
            result = quantity.setScale(scale, RoundingMode.HALF_UP);
         } else {
            // The step between units is 1024 per ordinal position of DigitalUnit, so the order of
            // its constants defines the conversion. Example: a gap of 2 gives 1024^2 = 1048576, so
            // 3145728 of the lower-ordinal unit becomes 3 of the higher.
            int factor = Math.abs(targetUnit.ordinal() - sourceUnit.ordinal());
            BigDecimal baseConversion = BigDecimal.valueOf(1024L).pow(factor);
            
            // Moving toward a higher ordinal divides, rounding half up at scale; moving toward a
            // lower ordinal multiplies. With scale 0, 1536 over 1024 gives 2, because 1.5 rounds
            // up.
            if (sourceUnit.ordinal() < targetUnit.ordinal()) {
               result = quantity.divide(baseConversion, scale, RoundingMode.HALF_UP);
            } else if (sourceUnit.ordinal() > targetUnit.ordinal()) {
               result = quantity.multiply(baseConversion).setScale(scale, RoundingMode.HALF_UP);
            }
         }
      }
      
      return result;
   }
   
   /**
    * Retrieve string end.
    * 
    * @param string
    *       string to retrieve end digits from
    * @param length
    *       number of characters to retrieve from end of string
    * @return string end
    */
   public static String endOf(String string, int length) {
      String result = null;
      
      if (string != null) {
         // Length 0 gives an empty string, and a string no longer than length is returned whole.
         // For example, endOf("12345678", 3) is "678" and endOf("12", 3) is "12". Null stays null.
         if (length == 0) {
            result = "";
         } else if (string.length() > length) {
            int splitIndex = string.length() - length;
            result = string.substring(splitIndex);
         } else {
            result = string;
         }
      }
      
      return result;
   }
   
   /**
    * Format date to string.
    * 
    * @param date
    *       to format
    * @param format
    *       to use
    * @return String representation of formatted date
    */
   @SuppressWarnings("javadoc")
   public static String format(Calendar date, DateFormat format) {
      String result = "";
      
      // A null date gives an empty string, not null.
      if (null != date) {
         result = format.format(date.getTime());
      }
      
      return result;
   }
   
   /**
    * Cast map value to return type.
    * 
    * @param key
    *       of value to get
    * @param map
    *       of value
    * @param numberOfDecimal
    *       places to round to
    * @return value
    */
   @SuppressWarnings("boxing")
   public static BigDecimal getBigDecimalValue(String key, Map map, int numberOfDecimal) {
      BigDecimal value = null;
      Double doubleValue = null;
      Long longValue = null;
      String rawValue = null;

      // The type is found by catching cast failures from getValue: Double first, then Long, then
      // String. Only a Double is rounded to numberOfDecimal; Long and String values keep their own
      // scale. A missing key or a null value returns null without any exception.
      try {
         doubleValue = ApiUtility.getValue(Double.class, key, map);
      } catch (RuntimeException e) {  // NOSONAR
         try {
            longValue = ApiUtility.getValue(Long.class, key, map);
         } catch (RuntimeException e1) { // NOSONAR
            // If this cast also fails, its RuntimeException propagates. A string that is not a
            // number throws NumberFormatException.
            rawValue = ApiUtility.getValue(String.class, key, map);
            if (rawValue != null) {
               value = new BigDecimal(rawValue);
            }
         }

         if (longValue != null) {
            value = new BigDecimal(longValue);
         }
      }

      if (doubleValue != null) {
         value = toBigDecimal(doubleValue, numberOfDecimal);
      }

      return value;
   }
   
   /**
    * Set calendar end of day values.
    * 
    * @param date
    *       to convert
    * @return converted value
    */
   public static Calendar getEndOfDay(Calendar date) {
      // Modifies and returns the same Calendar in its own time zone. Null passes through.
      if (date != null) {
         date.set(Calendar.HOUR_OF_DAY, 23);
         date.set(Calendar.MINUTE, 59);
         date.set(Calendar.SECOND, 59);
         date.set(Calendar.MILLISECOND, 999);
      }
      
      return date;
   }
   
   /**
    * Cast map value to enum.
    * 
    * @param enumType
    *       of return type
    * @param key
    *       of value to get
    * @param map
    *       of value
    * @return value
    */
   public static <T extends Enum<T>> T getEnumValue(Class<T> enumType, String key, Map map) {
      return toEnum(enumType, getValue(String.class, key, map));
   }
   
   /**
    * Get hash code.
    * 
    * @param hashCode
    *       current hash code
    * @param field
    *       to add to hash code
    * @return hash code
    */
   @SuppressWarnings("javadoc")
   public static int getHashCode(int hashCode, Object field) {
      // A zero seed is replaced by 1 so the first field still gets the factor of 31. A running
      // hash that happens to be 0 is also restarted at 1. Example: getHashCode(0, null) is 31, and
      // getHashCode(0, "a") is 31 + 97 = 128.
      int result = (hashCode == 0 ? 1 : hashCode);
      result = 31 * result + (field == null ? 0 : field.hashCode());
      return result;
   }

   /**
    * Set calendar start of day values.
    * 
    * @param date
    *       to convert
    * @return converted value
    */
   public static Calendar getStartOfDay(Calendar date) {
      // Modifies and returns the same Calendar in place, as getEndOfDay does. Null passes through.
      if (date != null) {
         date.set(Calendar.HOUR_OF_DAY, 0);
         date.set(Calendar.MINUTE, 0);
         date.set(Calendar.SECOND, 0);
         date.set(Calendar.MILLISECOND, 0);
      }
      
      return date;
   }

   /**
    * Cast map value to return type.
    * 
    * @param valueType
    *       of return type
    * @param key
    *       of value to get
    * @param map
    *       of value
    * @return value
    */
   public static <T> T getValue(Class<T> valueType, String key, Map map) {
      T value = null;

      // An absent key and a key mapped to null both return null. A value of another type throws
      // RuntimeException naming both classes, which getBigDecimalValue relies on. A null map
      // throws NullPointerException.
      if (map.containsKey(key)) {
         Object objectValue = map.get(key);
         
         try {
            value = valueType.cast(objectValue);
         } catch (ClassCastException exception) {
            throw new RuntimeException(objectValue.getClass() + " cannot be cast to " + valueType, exception);
         }
      }
      
      return value;
   }

   /**
    * Cast value from one of the keys to return type.
    *
    * @param <T>
    *       type of return value
    * @param valueType
    *       type of return value
    * @param keys
    *       of values to get
    * @param map
    *       of value
    * @return value
    */
   public static <T> T getValue(Class<T> valueType, String[] keys, Map map) {
      T value = null;
      
      // Keys are tried in array order and the first non-null value wins. A type mismatch on an
      // earlier key still throws.
      for (String key : keys) {
         value = getValue(valueType, key, map);
         if (value != null) {
            break;
         }
      }
      
      return value;
   }
   
   /**
    * Returns <code>true</code> if the string represents a valid number.
    * 
    * @param value
    *       of string to check
    * @return <code>true</code> if valid number
    */
   public static boolean isDigits(String value) {
      // Requires at least one ASCII digit and nothing else, so empty strings, signs, spaces and
      // decimal points all give false.
      return (null != value) && value.matches("[0-9]+");
   }

   /**
    * Identify null or empty string.
    * 
    * @param value
    *       of string to check
    * @return <code>true</code>  if null or empty
    */
   public static boolean isEmpty(String value) {
      // Whitespace-only strings count as empty.
      return 0 == nullSafeTrim(value).length();
   }
   
   /**
    * Identify equal where one or both objects can be null.
    * 
    * @param object1
    * @param object2
    * @return <code>true</code>  if equal
    */
   public static boolean isEqual(Object object1, Object object2) {
      boolean result;
      
      if (object1 == object2) {
         result = true;
      } else if ((object1 == null) || (object2 == null)) {
         result = false;
      } else if ((object1 instanceof Calendar) && (object2 instanceof Calendar)) {
         // Calendars compare by instant only, so the same time in different zones is equal.
         // BigDecimals compare by value, so 2.0 and 2.00 are equal, unlike with BigDecimal.equals.
         result = ((Calendar) object1).compareTo((Calendar) object2) == 0;
      } else if ((object1 instanceof BigDecimal) && (object2 instanceof BigDecimal)) {
         result = ((BigDecimal) object1).compareTo((BigDecimal) object2) == 0;
      } else {
         result = object1.equals(object2);
      }
      
      return result;
   }
   
   /**
    * Pretty print.
    * 
    * @param object
    *       <code>NetworkMessage</code> or <code>Response</code> to convert to JSON
    * @return JSON string representation
    */
   public static String jsonToString(Object object) {
      return jsonToString(object, true);
   }
   
   /**
    * JSON to string.
    * 
    * @param object
    *       <code>NetworkMessage</code> or <code>Response</code> to convert to JSON
    * @param prettyPrint
    *       <code>true</code> for pretty output
    * @return JSON string representation
    */
   public static String jsonToString(Object object, boolean prettyPrint) {
      String result;
      
      try {
         result = prettyPrint ? JsonJacksonUtility.prettyPrint(object) : JsonJacksonUtility.map(object);
      } catch (IOException exception) {
         throw new RuntimeException(exception);
      }
      
      return result;
   }
   
   /**
    * Mask all but the last characters of a string.
    * 
    * @param value
    *       of string to mask
    * @param maskChar
    *       character to mask with
    * @param showEnd
    *       number of characters to show at end of value
    * @return masked string
    */
   public static String mask(String value, char maskChar, int showEnd) {
      String result = value;
      
      // Null and values no longer than showEnd are returned unchanged. Example: mask("123456789",
      // '*', 4) gives "*****6789". The result always keeps the input length.
      if ((null != value) && (value.length() > showEnd)) {
         char[] mask = new char[value.length() - showEnd];
         Arrays.fill(mask, maskChar);
         
         if (showEnd == 0) {
            result = new String(mask);
         } else {
            result = new String(mask) + value.substring(value.length() - showEnd);
         }
      }
      
      return result;
   }
   
   /**
    * Mask the quoted values of sensitive keys in a JSON string.
    * 
    * @param json
    *       to mask data in
    * @param maskChar
    *       character to mask with
    * @return masked json
    */
   public static String maskJson(String json, char maskChar) {
      String result = json;
      
      if (!isEmpty(json)) {
         // Keys include their quotes so only whole key names match; "signature" does not match
         // inside "client-signature". An entry of 0 masks the whole value.
         final Map<String, Integer> keys = Collections.unmodifiableMap(new HashMap<String, Integer>() {
            {
               // Mask values entirely if containing passwords or key material.
               put("\"login-pass\"", 0);
               put("\"login-current-pass\"", 0);
               put("\"login-new-pass\"", 0);
               put("\"login-confirm-pass\"", 0);
               put("\"ao-verify-value\"", 0);
               put("\"client-nonce\"", 0);
               put("\"signature\"", 0);
               
               // Show end of following to mask everything but last n characters.
               put("\"ach-account\"", DISPLAY_END_OF_ACH_ACCOUNT_NUMBER);
               put("\"card-number\"", DISPLAY_END_OF_CREDIT_CARD_NUMBER);
               put("\"card-security\"", 0);
            }
         });
         
         StringBuilder jsonMasked = new StringBuilder(result);
         
         for (Map.Entry<String, Integer> entry : keys.entrySet()) {
            int currentIndex = 0;
            
            do {
               currentIndex = jsonMasked.indexOf(entry.getKey(), currentIndex);
               
               if (currentIndex >= 0) {
                  // The value is taken as the text between the next two quotes after the key.
                  int openingQuoteIndex = jsonMasked.indexOf("\"", currentIndex + entry.getKey().length());
                  
                  if (openingQuoteIndex < 0) {
                     // No quoted value follows the key
                     currentIndex = -1;
                  } else {
                     int closingQuoteIndex = jsonMasked.indexOf("\"", openingQuoteIndex + 1);
                     // Continue searching after the masked value
                     currentIndex = closingQuoteIndex;
                     
                     if (closingQuoteIndex >= 0) {
                        String unmaskedValue = jsonMasked.substring(openingQuoteIndex + 1, closingQuoteIndex);
                        String maskedValue = mask(unmaskedValue, maskChar, entry.getValue());
                        // mask keeps the value's length, so indices after this point stay valid
                        // and the search resumes at the closing quote.
                        jsonMasked.replace(openingQuoteIndex + 1, closingQuoteIndex, maskedValue);
                     }
                  }
               }
            } while (currentIndex >= 0);
         }
         
         result = jsonMasked.toString();
      }
      
      return result;
   }
   
   /**
    * <code>toString</code> that doesn't throw {@link NullPointerException}.
    * 
    * @param object
    *       on which to call <code>toString</code>
    * @return string representation of object (e.g. data -> "data")
    */
   public static String nullSafeToString(Object object) {
      return nullSafeToString(object, "");
   }
   
   /**
    * <code>toString</code> that doesn't throw {@link NullPointerException}.
    * 
    * @param object
    *       on which to call <code>toString</code>
    * @param defaultString
    *       string to use if the object is null
    * @return string representation of the object
    */
   public static String nullSafeToString(Object object, String defaultString) {
      return (object != null) ? object.toString() : defaultString;
   }
   
   /**
    * <code>trim</code> that doesn't throw {@link NullPointerException}.
    * 
    * @param text
    *       text to be trimmed
    * @return trimmed text, or empty string if null
    */
   public static String nullSafeTrim(String text) {
      return (text == null) ? "" : text.trim();
   }
   
   /**
    * Parse date from string.
    * 
    * @param source
    *       to attempt to parse date from
    * @param format
    *       to use
    * @return date
    */
   @SuppressWarnings("javadoc")
   public static Calendar parse(String source, DateFormat format) {
      Calendar result = null;
      
      // Blank input returns null, and text that does not parse throws RuntimeException wrapping
      // the ParseException. The result uses the default time zone of Calendar.getInstance.
      if (!isEmpty(source)) {
         try {
            result = Calendar.getInstance();
            result.setTime(format.parse(source));
         } catch (ParseException exception) {
            throw new RuntimeException(exception);
         }
      }
      
      return result;
   }
   
   /**
    * Only save value if not null.
    * 
    * @param key
    *       of value to set
    * @param value
    *       of object field
    * @param map
    *       to add value to
    * @return old value of field
    */
   @SuppressWarnings("unchecked")
   public static Object put(Object key, Object value, Map map) {
      // A null value is not stored, so an existing entry keeps its value. The return is then null,
      // the same as for a new key.
      return (value != null) ? map.put(key, value) : null;
   }

   /**
    * Convert to target type.
    * 
    * @param value
    *       of number to convert
    * @param numberOfDecimal
    *       places to round to
    * @return converted value
    */
   @SuppressWarnings("boxing")
   public static BigDecimal toBigDecimal(Double value, int numberOfDecimal) {
      BigDecimal result = null;

      if (value != null) {
         // Builds a format such as "%.2f", so 3.14159 with 2 decimals becomes "3.14" and then a
         // BigDecimal with that scale. The root locale keeps the decimal point a point.
         StringBuilder formatBuilder = new StringBuilder("%.");
         formatBuilder.append(numberOfDecimal).append("f");
         String formatString = String.format(Locale.ROOT, formatBuilder.toString(), value);
         result = new BigDecimal(formatString);
      }

      return result;
   }
   
   /**
    * Convert value to enum.
    * 
    * @param enumType
    *       of return type
    * @param enumName
    *       of enum
    * @return enum instance
    */
   public static <T extends Enum<T>> T toEnum(Class<T> enumType, String enumName) {
      T value = null;
      
      // Blank names return null. A non-blank name must match a constant exactly, including case
      // and surrounding spaces, or Enum.valueOf throws IllegalArgumentException.
      if (!isEmpty(enumName)) {
         value = Enum.valueOf(enumType, enumName);
      }
      
      return value;
   }
   
   /**
    * Convert set to lowercase.
    * 
    * @param values
    *       to be converted to lowercase
    * @return converted set
    */
   @SuppressWarnings("javadoc")
   public static Set<String> toLowerCase(Set<String> values) {
      // Values that differ only by case collapse into one entry. A null element throws
      // NullPointerException.
      Set<String> result = new HashSet<String>();
      
      for (String value : values) {
         result.add(value.toLowerCase());
      }
      
      return result;
   }
   
   /**
    * Remove unformatted non-numerics.
    * 
    * @param value
    * @return formatted phone number
    */
   public static String unformatPhoneNumber(String value) {
      return (value != null) ? value.replaceAll("[ ().-]", "") : value;
   }
}

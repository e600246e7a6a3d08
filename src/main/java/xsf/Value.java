package xsf;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import xsf.crypto.MD5X;
import xsf.util.DateHelper;
import xsf.util.StringHelper;

public class Value {

	public static int getInt(Object obj) {
		return getInt(obj, 0);
	}

	/**
	 * Empty input returns the default; text such as "1.5" throws NumberFormatException.
	 */
	public static int getInt(Object obj, int value) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			value = Integer.valueOf(obj.toString());
		}
		return value;
	}

	public static Date getDate(Object obj) {
		return getDate(obj, null);
	}

	public static Date getDate(Object obj, Date date) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			if (obj instanceof Date) {
				date = (Date) obj;
			} else if (obj instanceof Long) {
				date = new Date((Long) obj);
			} else {
				String strDate = obj.toString();
				DateFormat dateFormat = null;
				// Text containing GMT after its first character is read in the layout produced by
				// Date.toString(), with English day and month names.
				if (strDate.indexOf("GMT") > 0)
					dateFormat = new java.text.SimpleDateFormat(DateHelper.DATE_TIME_GMT_FORMAT, Locale.ENGLISH);
				else {
					// Everything from the first dot on is dropped, which removes fractional
					// seconds such as the ".0" that Timestamp.toString() appends.
					if (strDate.indexOf(".") > 0)
						strDate = strDate.substring(0, strDate.indexOf("."));

					String format = "yyyy-MM-dd";
					if (strDate.indexOf("/") > 0)
						format = "yyyy/MM/dd";
					// The count of colon-separated parts picks the time precision: "10:20" splits
					// into 2 parts and adds HH:mm, three parts add HH:mm:ss, and no colon parses a
					// date only.
					int i = strDate.split(":").length;
					if (i == 2)
						format += " HH:mm";
					else if (i == 3)
						format += " HH:mm:ss";

					dateFormat = new java.text.SimpleDateFormat(format);
				}

				// A parse failure returns null, not the caller's default.
				try {
					date = dateFormat.parse(strDate);
				} catch (ParseException e) {
					e.printStackTrace();
					date = null;
				}
			}
		}
		return date;
	}

	public static Integer getInteger(Object obj) {
		return getInteger(obj, 0);
	}

	public static Integer getInteger(Object obj, Integer integer) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			if (obj instanceof Integer) {
				integer = (Integer) obj;
			} else {
				integer = Integer.valueOf(obj.toString());
			}
		}
		return integer;
	}

	public static Double getDouble(Object obj) {
		return getDouble(obj, new Double(0));
	}

	public static Double getDouble(Object obj, Double value) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			value = Double.valueOf(obj.toString());
		}
		return value;
	}

	public static Byte getByte(Object obj) {
		return getByte(obj, new Byte("0"));
	}

	public static Byte getByte(Object obj, Byte value) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			value = Byte.valueOf(obj.toString());
		}
		return value;
	}

	public static Short getShort(Object obj) {
		return getShort(obj, new Short("0"));
	}

	public static Short getShort(Object obj, Short value) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			value = Short.valueOf(obj.toString());
		}
		return value;
	}

	public static Long getLong(Object obj) {
		return getLong(obj, 0l);
	}

	public static Long getLong(Object obj, long value) {
		// Unlike the other numeric getters, unparseable text falls back to the default instead of
		// throwing, and a Date becomes epoch milliseconds.
		Long longs = value;
		if (!StringHelper.isNullOrEmpty(obj)) {
			if (obj instanceof Long)
				longs = (Long) obj;
			else if (obj instanceof Date)
				longs = ((Date) obj).getTime();
			else {
				try {
					longs = Long.valueOf(obj.toString());
				} catch (Exception e) {
					longs = value;
				}
			}
		}
		return longs;
	}

	public static Float getFloat(Object obj) {
		return getFloat(obj, 0);
	}

	public static Float getFloat(Object obj, float value) {
		Float result;
		if (StringHelper.isNullOrEmpty(obj)) {
			result = value;
		} else if (obj instanceof Float) {
			result = (Float) obj;
		} else {
			result = Float.valueOf(obj.toString());
		}
		return result;
	}

	public static BigDecimal getBigDecimal(Object obj) {
		return getBigDecimal(obj, new BigDecimal(0));
	}

	public static BigDecimal getBigDecimal(Object obj, BigDecimal decimal) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			decimal = new BigDecimal(obj.toString());
		}
		return decimal;
	}

	public static BigInteger getBigInteger(Object obj) {
		return getBigInteger(obj, new BigInteger("0"));
	}

	public static BigInteger getBigInteger(Object obj, BigInteger value) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			value = new BigInteger(obj.toString());
		}
		return value;
	}

	public static Boolean getBoolean(Object obj) {
		return getBoolean(obj, false);
	}

	public static Boolean getBoolean(Object obj, Boolean result) {
		if (!StringHelper.isNullOrEmpty(obj)) {
			// A byte array whose first byte is 1 is true; any other array falls through to its
			// toString(), which Boolean.valueOf reads as false.
			if (obj instanceof byte[] && ((byte[]) obj)[0] == 1)
				result = true;
			else if ("1".equals(obj.toString()) || "true".equalsIgnoreCase(obj.toString())) {
				result = true;
			} else
				result = Boolean.valueOf(obj.toString());
		}
		return result;
	}

	public static String getString(Object obj) {
		return StringHelper.isNullOrEmpty(obj) ? "" : obj.toString();
	}

	public static String getString(Object obj, String format) {
		return (StringHelper.isNullOrEmpty(obj) ? ""
				: (StringHelper.isNotNullAndEmpty(format) && (obj instanceof Date)) ? DateHelper.format((Date) obj, format)
						: obj.toString());
	}

	public static String getString(Object obj, String fromCharset, String toCharset) {
		String newStr;
		if (obj == null)
			newStr = null;
		else {
			if (obj instanceof String)
				newStr = (String) obj;
			else
				newStr = obj.toString();
			// Conversion runs only when both charsets are given and differ; an unsupported charset
			// leaves the string unconverted. A null input returns null here, whereas the other
			// overloads return "".
			if (StringHelper.isNotNullAndEmpty(fromCharset) && StringHelper.isNotNullAndEmpty(toCharset)
					&& !fromCharset.equalsIgnoreCase(toCharset)) {
				try {
					newStr = new String(newStr.getBytes(fromCharset), toCharset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return newStr;
	}

	public static Boolean isEmpty(Object obj) {
		if (obj == null || obj.toString().trim().isEmpty())
			return true;
		return false;
	}

	public static int compareTo(Object str, Object endStr) {
		return compareTo(str, endStr, false);
	}

	/**
	 * 比较str和endStr；都是String且equalsIgnoreCase为true时忽略大小写。
	 * str为null时：endStr为空则相等，否则认为str<endStr
	 * 
	 * @param str
	 * @param endStr
	 * @param equalsIgnoreCase
	 * @return 相等返回0；<0 str<endStr, >0 str>endStr
	 */
	public static int compareTo(Object str, Object endStr, boolean equalsIgnoreCase) {
		int result;
		if (str == null) {
			// A null str equals a null, empty or whitespace-only endStr, and sorts below anything
			// else.
			result = Value.isEmpty(endStr) ? 0 : -1;
		} else {
			// endStr is first converted to the runtime class of str through get, so a String "5"
			// compares numerically with an Integer 5; for numeric types an empty endStr becomes
			// zero.
			Object endObj = Value.get(endStr, str.getClass());
			if (endObj == null) {
				// The mirror of the null str rule: an empty str equals it, anything else sorts above.
				result = Value.isEmpty(str) ? 0 : 1;
			} else if (str instanceof Integer) {
				result = (Integer) str > (Integer) endObj ? 1 : (Integer) str < (Integer) endObj ? -1 : 0;
			} else if (str instanceof Long) {
				result = (Long) str > (Long) endObj ? 1 : (Long) str < (Long) endObj ? -1 : 0;
			} else if (str instanceof Double) {
				result = (Double) str > (Double) endObj ? 1 : (Double) str < (Double) endObj ? -1 : 0;
			} else if (BigDecimal.class == str.getClass()) {
				result = ((BigDecimal) str).compareTo((BigDecimal) endObj);
			} else if (BigInteger.class == str.getClass()) {
				result = ((BigInteger) str).compareTo((BigInteger) endObj);
			} else if (String.class == str.getClass()) {
				result = equalsIgnoreCase ? ((String) str).compareToIgnoreCase((String) endObj) : ((String) str).compareTo((String) endObj);
			} else {
				// Other Comparable types (Date, Float, Short, Byte, Boolean) use their own ordering;
				// types without one are only tested for equality, and any mismatch reports -1.
				result = str instanceof Comparable ? ((Comparable<Object>) str).compareTo(endObj) : str.equals(endObj) ? 0 : -1;
			}
		}
		return result;
	}

	public static boolean compareTo(Object str, String Symbol, Object endStr) {
		return compareTo(str, Symbol, endStr, false);
	}

	public static boolean compareTo(Object str, String Symbol, Object endStr, boolean equalsIgnoreCase) {
		boolean result = true;
		int compareResult = compareTo(str, endStr, equalsIgnoreCase);
		// Only these four symbols order values; "=", "==", null or any other text tests equality.
		if (">=".equals(Symbol)) {
			if (compareResult < 0)
				result = false;
		} else if ("<=".equals(Symbol)) {
			if (compareResult > 0)
				result = false;
		} else if (">".equals(Symbol)) {
			if (compareResult <= 0)
				result = false;
		} else if ("<".equals(Symbol)) {
			if (compareResult >= 0)
				result = false;
		} else if (compareResult != 0) {
			// any other symbol is treated as equality
			result = false;
		}
		return result;
	}

	// 比较两个对象是否相等
	public static boolean equals(Object str, Object endStr) {
		return compareTo(str, "=", endStr);
	}

	public static Object get(Object obj, Type type) {
		Object value = null;
		// For numeric targets, null or empty input yields zero of the requested type rather than
		// null, and unparseable text throws NumberFormatException.
		if (type == long.class || type == Long.class || type == int.class || type == Integer.class || type == double.class || type == Double.class || type == BigDecimal.class || type == BigInteger.class || type==Byte.class || type==byte.class || type==Short.class || type==short.class || type==float.class || type==Float.class) {
			if (!StringHelper.isNullOrEmpty(obj)) {
				if (int.class == type || Integer.class == type) {
					if (obj instanceof Integer)
						value = obj;
					else
						value = Integer.valueOf(obj.toString());
				} else if (long.class == type || Long.class == type) {
					if (obj instanceof Long)
						value = obj;
					else
						value = Long.valueOf(obj.toString());
				} else if (byte.class == type || Byte.class == type) {
					if (obj instanceof Byte)
						value = obj;
					else
						value = Byte.valueOf(obj.toString());
				} else if (double.class == type || Double.class == type) {
					if (obj instanceof Double)
						value = obj;
					else
						value = Double.valueOf(obj.toString());
				} else if (short.class == type || Short.class == type) {
					if (obj instanceof Short)
						value = obj;
					else if (obj instanceof Float)
						value = Value.getBigDecimal(obj).shortValueExact();
					else
						value = Short.valueOf(obj.toString());
				} else if (float.class == type || Float.class == type) {
					if (obj instanceof Float)
						value = obj;
					else
						value = Float.valueOf(obj.toString());
				} else if (BigDecimal.class == type) {
					if (obj instanceof BigDecimal)
						value = obj;
					else
						value = Value.getBigDecimal(obj);
				} else if (BigInteger.class == type) {
					if (obj instanceof BigInteger)
						value = obj;
					else
						value = Value.getBigInteger(obj);
				}
			} else {
				if (type == long.class || type == Long.class) {
					value = new Long(0);
				} else if (type == int.class || type == Integer.class) {
					value = new Integer(0);
				} else if (type == double.class || type == Double.class) {
					value = new Double(0);
				} else if (type == byte.class || type == Byte.class) {
					value = new Byte("0");
				} else if (type == short.class || type == Short.class) {
					value = new Short("0");
				} else if (type == float.class || type == Float.class) {
					value = new Float(0);
				} else if (type == BigDecimal.class) {
					value = new BigDecimal(0);
				} else if (type == BigInteger.class) {
					value = new BigInteger("0");
				}
			}
		} else if (boolean.class == type || Boolean.class == type) {
			// Only a Boolean or the text "1" yields true here; the text "true" yields false,
			// unlike getBoolean.
			if (obj == null)
				value = false;
			else if (obj instanceof Boolean)
				value = obj;
			else {
				if ("1".equals(obj.toString()))
					value = true;
				else
					value = false;
			}
		} else if (obj == null)
			value = null;
		else if (String.class == type) {
			if (obj instanceof String)
				value = obj;
			else if (!StringHelper.isNullOrEmpty(obj)) {
				value = obj.toString();
			}
		} else if (Date.class == type) {
			if (obj instanceof Date)
				value = obj;
			else if (obj instanceof Long)
				value = new Date((Long) obj);
			else if (obj instanceof String) {
				try {
					// Strings are parsed with the medium date format of Locale.CHINA; a failure
					// leaves the result null.
					value = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA).parse(obj.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (Timestamp.class == type) {
			if (obj instanceof Timestamp)
				value = obj;
			else if (obj instanceof Long)
				value = new Timestamp((Long) obj);
			else if (obj instanceof String) {
				try {
					value = new Timestamp((DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA).parse(obj.toString()).getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Unsupported types are logged and return null.
			System.out.println("未支持的对象类型" + type.toString());
		}
		return value;
	}

	public static String getXMLValue(String key, Object value) {
		// The element is omitted entirely when the value is empty; &, < and > in the value are escaped.
		return (StringHelper.isNotNullAndEmpty(value) ? "<" + key + ">" + value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + key + ">" : "");
	}

	public static String getJSONValue(String key, Object value) {
		return (StringHelper.isNotNullAndEmpty(value) ? "\"" + key + "\":" + getJSONValue(value) : "");
	}

	public static String getJSONValue2(String key, Object value) {
		// Same as getJSONValue(key, value) but prefixed with a comma, for members after the first.
		return (StringHelper.isNotNullAndEmpty(value) ? ",\"" + key + "\":" + getJSONValue(value) : "");
	}

	/**
	 * Long, Double and Integer are written unquoted, and Boolean as a bare literal; everything
	 * else, including Float and BigDecimal, becomes a quoted string.
	 */
	public static String getJSONValue(Object value) {
		String valueData = "";
		if (value == null)
			valueData = "null";
		else if (value instanceof Long || value instanceof Double || value instanceof Integer) {
			valueData = value.toString();
		} else if (value instanceof Boolean) {
			valueData = (Boolean) value ? "true" : "false";
		} else {
			valueData = value.toString();
			// Backslashes, single and double quotes and line breaks are escaped, a single quote
			// by JSON's escape of its code point.
			valueData = valueData.replace("\\", "\\\\");
			valueData = valueData.replace("'", "\\u0027");
			valueData = valueData.replace("\"", "\\\"");
			valueData = valueData.replace("\r", "\\r");
			valueData = valueData.replace("\n", "\\n");
			valueData = "\"" + valueData + "\"";
		}
		return valueData;
	}

	public static Object getHashValue(Object value) {
		if (value != null) {
			if (value instanceof String) {
				String strValue = (String) value;
				// Strings longer than 32 characters are replaced by MD5X.getMD5 of the text;
				// shorter strings and the listed scalar types pass unchanged, and any other type,
				// Integer included, maps to null.
				if (strValue.length() > 32)
					value = MD5X.getMD5(strValue);
			} else if (value instanceof Long || value instanceof Double || value instanceof Boolean || value instanceof Float || value instanceof Date) {
				//不用hash
			} else
				value = null;
		}
		return value;
	}

	public static void main(String[] args) {
		byte[] bytes=new byte[]{1};
		if(bytes[0]==1) {
			System.out.print("ok");
		}
	}
}

/*
 * Null-tolerant wrappers over org.json. Typed getters return the given default (null, 0 or false
 * in the short overloads) when the object is null, the key is missing, or the value can't be read
 * as that type, printing the JSONException in the last case. The put and remove helpers do nothing
 * for a null container, and clone copies top-level keys into a new object.
 */
package xsf.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	/**
	 * A present key returns the library's text for its value; a missing key or null object returns
	 * defaultValue.
	 */
	public static String getString(JSONObject object, String name, String defaultValue){
		if(object != null && object.has(name)){
			try {
				return object.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static String getString(JSONObject object, String name){
		return getString(object, name, null);
	}
	
	public static double getDouble(JSONObject object, String name){
		return getDouble(object, name, 0);
	}
	
	public static double getDouble(JSONObject object, String name, double defaultValue){
		if(object != null && object.has(name)){
			try {
				return object.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static long getLong(JSONObject object, String name){
		return getLong(object, name, 0);
	}
	
	public static long getLong(JSONObject object, String name, long defaultValue){
		if(object != null && object.has(name)){
			try {
				return object.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static int getInt(JSONObject object, String name){
		return getInt(object, name, 0);
	}
	
	/**
	 * Conversion of strings and other numbers follows the library's getInt; a failure prints the
	 * exception and yields defaultValue.
	 */
	public static int getInt(JSONObject object, String name, int defaultValue){
		if(object != null && object.has(name)){
			try {
				return object.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	
	public static boolean getBoolean(JSONObject object, String name){
		return getBoolean(object, name, false);
	}
	
	public static boolean getBoolean(JSONObject object, String name, boolean defaultValue){
		if(object != null && object.has(name)){
			try {
				return object.getBoolean(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static JSONObject getJSONObject(JSONObject object, String name){
		if(object != null && object.has(name)){
			try {
				return object.getJSONObject(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Also null when the key exists but its value is not an object.
		return null;
	}

	public static JSONArray getJSONArray(JSONObject object, String name){
		if(object != null && object.has(name)){
			try {
				return object.getJSONArray(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static JSONObject getJSONObject(JSONArray array,int index){
		// The length check makes indexes at or past the end return null without calling the
		// library.
		if(array != null && array.length() > index){
			try {
				return array.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	public static void remove(JSONObject object, String name){
		 if(object != null){
			 // Removing a key that is not there leaves the object unchanged.
			 object.remove(name);
		 }
	}
	
	public static void put(JSONObject object, String name, Object value){
		 if(object != null){
			try {
				// Under org.json, putting a null value removes the key instead of storing an
				// entry.
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public static void put(JSONObject object, String name, String value){
		 if(object != null){
			try {
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public static void put(JSONObject object, String name, int value){
		 if(object != null){
			try {
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public static void put(JSONObject object, String name, double value){
		 if(object != null){
			try {
				// org.json rejects NaN and infinite doubles with JSONException, which is printed,
				// and the key keeps its old value.
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 * Shallow copy: nested JSONObject and JSONArray values are the same instances in both, so
	 * changing them shows through either object. Null input returns null.
	 */
	public static JSONObject clone(JSONObject object){
		 if(object != null){
			JSONObject cloneObject = new JSONObject();
			Iterator<String> keys = object.keys();
			while(keys.hasNext()){
				String key = keys.next();
				try {
					cloneObject.put(key, object.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return cloneObject;
		 }
		 return null;
	}
	
	public static void put(JSONObject object, String name, JSONArray value){
		 if(object != null){
			 try {
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public static void put(JSONObject object, String name, JSONObject value){
		 if(object != null){
			try {
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public static void put(JSONObject object, String name, boolean value){
		 if(object != null){
			try {
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public static void put(JSONArray array, double value){
		 if(array != null){
			try {
				// Same NaN and infinity rule as the double put above; on failure nothing is
				// appended.
				array.put(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
}

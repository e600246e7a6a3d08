/*
 * Static helpers that convert a Dictionary to a Bundle, trim and check strings and URLs, and check
 * the network. Two Wi-Fi checks build the dotted IP of the current Wi-Fi connection and test it by
 * substring: one against Config.FILTER_CONNECTED_IP, the other against the keys of the
 * wifis.properties asset read by initAssetWifi. getConnectedType reports Wi-Fi or cellular.
 */
package com.ue.box.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.ue.asf.Dictionary;
import com.ue.box.config.Config;
import com.ue.oa.util.FileHelperEx;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.PropertyUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import xsf.util.Log;
import xsf.util.StringHelper;

public class Utils {
	/**
	 * 将Dictionary转化为Bundle
	 * 
	 * @param dict
	 * @return
	 */
	public static Bundle dict2Bundle(Dictionary dict) {
		Bundle bundle = new Bundle();
		if (dict != null) {
			// Every key is copied with its value read through getString, so the bundle holds only
			// strings; a null dict gives an empty bundle.
			Iterator<String> iter = dict.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = dict.getString(key);
				bundle.putString(key, val);
			}
		}
		return bundle;
	}

	public static String trimXmlBlank(String str) {
	  String temStr = "";
	  if( str != null ){	  
		 // Keeps everything up to and including the last '>', dropping trailing text such as
		 // whitespace: "<a/>  \n" becomes "<a/>". With no '>', or with the last '>' at index 0,
		 // the string is returned as is; null gives an empty string.
		 int lastIndex = str.lastIndexOf(">");
		 if (lastIndex > 0) {
			int i = lastIndex + 1;
			try {
				temStr = str.substring(0, i);
			} catch (Exception e) {
				Log.e(e);
				temStr = str;
			}
		 } else {
			temStr = str;
		 }
	  }else{
	     temStr = "";	  
	  }
	
	  return temStr;
	}

	public static boolean isQualifiedUrl(String url) {
		boolean result = false;

		if (StringHelper.isNotNullAndEmpty(url)) {
			String s = url.toLowerCase(Locale.ENGLISH);
			if (s.startsWith("http://") || s.startsWith("https://")) {
				result = true;
			}
		}

		return result;
	}

	public static boolean isUri(String url) {
		boolean result = false;

		if (StringHelper.isNotNullAndEmpty(url)) {
			String s = url.toLowerCase(Locale.ENGLISH);
			if (s.startsWith("http://") || s.startsWith("https://")
					|| s.startsWith("file://")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 去除前后空格
	 * 
	 * @param str
	 * @return
	 */
	public static String trim(String str) {
		return (str != null) ? str.trim() : "";
	}

	/**
	 * 空转为空串
	 * 
	 * @param str
	 * @return
	 */
	public static String nullToEmpty(String str) {
		// Also trims, because it delegates to trim: " a " becomes "a".
		return trim(str);
	}

	/**
	 * 字符串截断
	 * 
	 * @param str
	 * @param truncateSize
	 * @return
	 */
	public static String truncate(String str, int truncateSize) {
		// truncateSize must not be negative, since substring would then throw. For "abcdef" and 3
		// the result is "abc"; null or shorter strings are returned unchanged.
		if (str != null && str.length() > truncateSize) {
			return str.substring(0, truncateSize);
		}

		return str;
	}

	/**
	 * wifi vpn连接验证
	 * 
	 * @param context
	 * @return true or false
	 */
	public static boolean isConnectedVpn(Context context) {
		// Starts true and returns false only when the active network is a connected Wi-Fi with a
		// nonzero IP whose dotted form contains Config.FILTER_CONNECTED_IP. A missing
		// ConnectivityManager, another network type or an empty filter all give true.
		boolean success = true;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			success = true;
		} else {
			int ipAddress = 0;
			String ipString = "";
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo(); // 网络连接对象
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// 判断wifi连接状态
				WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiMan.getConnectionInfo();
				String macAddress = info.getMacAddress(); // MAC地址
				String ssid = info.getSSID(); // SSID
				ipAddress = info.getIpAddress(); // IP地址
				if (ipAddress != 0) {
					ipString = ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
							+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
				} else {
					ipString = "";
				}
				// 本地ip包含过滤ip时使用过滤
				if (StringHelper.isNotNullAndEmpty(ipString) && StringHelper.isNotNullAndEmpty(Config.FILTER_CONNECTED_IP)) {
					// Substring match, so a filter of "192.168.0" also matches an address such as
					// 192.168.0.15.
					if (ipString.indexOf(Config.FILTER_CONNECTED_IP) > -1) { // 存在包含过滤ip
						success = false;
					} else { // 不存在
						success = true;
					}
				} else {
					success = true;
				}
			} else {
				success = true;
			}
			// This log is written for every result once the ConnectivityManager exists.
			String conten = "================WIFI_IP地址============\n";
			conten += "WIFI_IP:+" + ipString + "\n";
			String temp = "不使用过滤";
			if (!success) {
				temp = "使用过滤";
			}
			conten += "过滤IP:" + Config.FILTER_CONNECTED_IP + "\n";
			conten += temp + Config.FILTER_CONNECTED_IP + "\n";
			conten += "================WIFI_IP地址============\n";
			LogUtil.printLog(conten);
		}
		return success;
	}

	/**
	 * 校验ip（判断ip是否被包含在配置，存在则联通，不存在，则断开）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnected(Context context) {

		// Opposite default to isConnectedVpn: it returns true only on a connected Wi-Fi with a
		// nonzero IP that contains at least one entry from wifis.properties. Every other case,
		// including a missing ConnectivityManager, gives false.
		boolean success = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			success = false;
		} else {
			int ipAddress = 0;
			String ipString = "";
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo(); // 网络连接对象
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// 判断wifi连接状态
				WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiMan.getConnectionInfo();
				ipAddress = info.getIpAddress(); // IP地址
				if (ipAddress != 0) {
					ipString = ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
							+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
				}
				boolean hasIp = StringHelper.isNotNullAndEmpty(ipString);
				if (hasIp) {
					List<String> result = initAssetWifi(context);
					if (result != null && result.size() > 0) {
						for (String item : result) {
							// Stops at the first entry found as a substring of the address.
							if (ipString.indexOf(item) > -1) { // 包含在配置文件包含
								success = true;
								break;
							}
						}
					}
				}

			}
		}
		return success;
	}

	/**
	 * 初始化资源文件
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> initAssetWifi(Context context) {
		InputStream inputStream = FileHelperEx.getAssetsFileInputStream(context, "wifis.properties");
		Reader input = new InputStreamReader(inputStream);
		List<String> result = new ArrayList<String>();
		// Only property keys are collected, trimmed, and their values are ignored; isConnected
		// matches these keys against the IP. A null Properties gives an empty list.
		Properties props = PropertyUtil.loadProperties(input);
		if (props != null) {
			Set<String> names = props.stringPropertyNames();
			String value;
			for (String name : names) {
				value = name;
				if (value != null) {
					value = value.trim();
				}

				result.add(value);
			}
		}

		return result;
	}

	/**
	 *
	 * 功能描述 :判断当前连接的类型
	 *
	 * @param context
	 * @return int
	 */
	public static int getConnectedType(Context context) {
		// Returns 1 for Wi-Fi, 0 for cellular or mobile data, and -1 when there is no active
		// network, no capabilities, or another transport.
		int result=-1;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// From API 23 the active network's capabilities are used, and Wi-Fi is tested first, so a
		// network reporting both transports gives 1; older versions use the NetworkInfo type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (cm != null) {
				NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
				if(capabilities!=null){
					if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
						result=1;
					}else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
						result=0;
					}
				}
			}
		} else {
			if (cm != null) {
				// 获取代表联网状态的NetWorkInfo对象
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						result = 1;
					} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
						result = 0;
					}
				}
			}
		}
		return result;
	}
}

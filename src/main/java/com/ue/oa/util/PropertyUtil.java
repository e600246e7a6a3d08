/*
 * Loads properties from a file or an asset and copies each entry into a public static field chosen
 * by its key. A key such as Feature.DEBUG is split at its last dot. The class part is looked up by
 * short name in PROP_CLASS_MAP, or else used as a full class name, and the value is converted to
 * the field's primitive or String type. Each assignment becomes a Name.field = value line, which
 * is written to the app logs and returned as one string.
 */
package com.ue.oa.util;

import android.content.Context;
import android.util.Log;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.LocationUtil;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.GlobalInfo;
import com.ue.box.config.Project;
import com.ue.box.connection.garsadex.Constants;
import com.ue.oa.config.Feature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import xsf.Value;
import xsf.util.StringHelper;

/**
 * <pre class="prettyprint">
 * 类描述：Properties配置文件操作类
 * </pre>
 */
public class PropertyUtil {
	public static final String TAG = PropertyUtil.class.getSimpleName();

	/**
	 * @Title: initProperties
	 * @Description: 初始化配置文件
	 * @return String 返回类型
	 * @param context
	 * @param propertiesFile 配置文件对象
	 */
	public static String initProperties(Context context, File propertiesFile) {
		Reader reader = null;
		try {
			reader = new FileReader(propertiesFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return initProperties(context, reader);
	}

	/**
	 * @Title: initAssetProperties
	 * @Description: 初始化Assets资源文件夹的配置文件
	 * @return String 返回类型
	 * @param context
	 * @param propertiesFileName
	 */
	public static String initAssetProperties(Context context, String propertiesFileName) {
		// A missing asset leaves the reader null: as with a missing file, nothing is set and "" is
		// returned.
		InputStream inputStream = FileHelperEx.getAssetsFileInputStream(context, propertiesFileName);
		Reader reader = inputStream == null ? null : new InputStreamReader(inputStream);
		return initProperties(context, reader);
	}

	/**
	 * @Title: initProperties
	 * @Description: 初始化配置文件的参数值
	 * @return String 返回类型
	 * @param propertiesReader Properties文件提供读取的Reader对象
	 */
	private static String initProperties(Context context, Reader propertiesReader) {
		// 加载配置文件
		Properties props = PropertyUtil.loadProperties(propertiesReader);

		// 待返回的日志输出信息
		Set<String> logSet = new HashSet<String>();

		// 逐个获取配置信息并且进行处理
		if (props != null) {
			Set<String> nameSet = props.stringPropertyNames();
			for (String name : nameSet) {
				String value = props.getProperty(name, "");
				// 去除字符串前后的空格
				if (value != null) {
					// Properties keeps trailing spaces in values, so without trimming they would
					// reach the type conversion.
					value = value.trim();
					// Any value containing "@" is replaced by the id of the resource it names, as text.
					if (value.indexOf("@") > -1) {// 存在资源指向
						// 在strings.xml配置的属性节点值
						value = Value.getString(ResourcesUtils.getResourceId(context, value));
					}
				}
				// 配置属性与类成员一一对应
				int idx = name.lastIndexOf(".");
				// Keys with no dot, a leading dot or a trailing dot are skipped silently. For
				// example, Config.a.b splits into class Config.a and field b; Config.a is not a
				// short name in the map, so it must load as a full class name.
				if (idx > 0 && idx < name.length() - 1) {
					String className = name.substring(0, idx);
					String fieldName = name.substring(idx + 1);
					String fullClassName = PROP_CLASS_MAP.get(className);

					String logString;
					if (StringHelper.isNotNullAndEmpty(fullClassName)) {
						logString = className + "." + fieldName + " = ";
						// Both branches start the log line with the name as written in the file;
						// only a mapped name swaps className for the full one.
						className = fullClassName;
					} else {
						logString = className + "." + fieldName + " = ";
					}
					try {
						// getField finds only public fields, and the null target works only for
						// static ones. A field of an unsupported type is logged but still recorded
						// with its current value.
						Field field = Class.forName(className).getField(fieldName);
						Class<?> fieldTypeClass = field.getType();
						if (fieldTypeClass.equals(Integer.TYPE)) {
							field.setInt(null, Value.getInt(value));
						} else if (fieldTypeClass.equals(Boolean.TYPE)) {
							field.setBoolean(null, Value.getBoolean(value));
						} else if (fieldTypeClass.equals(Long.TYPE)) {
							field.setLong(null, Value.getLong(value));
						} else if (fieldTypeClass.equals(Double.TYPE)) {
							field.setDouble(null, Value.getDouble(value));
						} else if (fieldTypeClass.equals(Float.TYPE)) {
							field.setFloat(null, Value.getFloat(value));
						} else if (fieldTypeClass.equals(String.class)) {
							field.set(null, value);
						} else {
							Log.e("properties", logString + value + "[" + fieldTypeClass + "]" + "unknown field type");
						}
						logString += field.get(null);
						logSet.add(logString);
					} catch (Exception ex) {
						Log.e("properties", ex.getMessage());
						ex.printStackTrace();
						// Any failure, such as an unknown class or field, aborts the whole load
						// with a RuntimeException naming the key; fields set before it keep their
						// new values.
						throw new RuntimeException(logString + ex.getMessage());
					}
				}
			}
		}

		// 输出所有的Properties配置信息到日志文件中
		StringBuilder resultLogSB = new StringBuilder();
		// Neither the key set nor the HashSet has a fixed order, so the lines come out in no set
		// order and identical lines collapse into one.
		Iterator<String> logIterator = logSet.iterator();

		while (logIterator.hasNext()) {
			String logStr = logIterator.next();
			resultLogSB.append(logStr);
			resultLogSB.append("\n");
		}
		String resultLog = "[Properties]:\n" + resultLogSB.toString();
		// With truncate false, the full listing goes to both the main and the truncated log, and
		// only in debug builds; the returned string lacks the [Properties] header.
		LogUtil.printLog(resultLog, false);

		return resultLogSB.toString();
	}

	/**
	 * 加载properties文件
	 * 
	 * @param propertiesReader
	 * @return
	 */
	public static Properties loadProperties(Reader propertiesReader) {
		Properties properties = new Properties();
		try {
			// A null reader or a read error is printed and leaves an empty object rather than
			// null, so the caller sets no fields.
			properties.load(propertiesReader);// 读取配置文件
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 写入properties文件
	 * 
	 * @param propFile
	 * @param content
	 */
	public static void write(String propFile, String content) {
		FileWriter propWriter = null;
		try {
			File file = new File(propFile);
			// FileWriter without the append flag replaces the file's whole content; an error while
			// closing is ignored.
			propWriter = new FileWriter(file);
			propWriter.write(content);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (propWriter != null) {
				try {
					propWriter.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	// 配置文件中的类名与对应的Class映射
	public static Map<String, String> PROP_CLASS_MAP = new HashMap<String, String>();
	static {
		// Keys are short class names, so a property key can say Feature instead of the full
		// package path. The map is public and mutable, so further classes can be registered before
		// loading.
		PROP_CLASS_MAP.put(Feature.class.getSimpleName(), Feature.class.getName());
		PROP_CLASS_MAP.put(BoxApplication.class.getSimpleName(), BoxApplication.class.getName());
		PROP_CLASS_MAP.put(ASFApplication.class.getSimpleName(), ASFApplication.class.getName());
		PROP_CLASS_MAP.put(LocationUtil.class.getSimpleName(), LocationUtil.class.getName());
		PROP_CLASS_MAP.put(Project.class.getSimpleName(), Project.class.getName());
		PROP_CLASS_MAP.put(Config.class.getSimpleName(), Config.class.getName());
		PROP_CLASS_MAP.put(Constants.class.getSimpleName(), Constants.class.getName());
		PROP_CLASS_MAP.put(GlobalInfo.class.getSimpleName(), GlobalInfo.class.getName());
	}

}

/*
 * Maps resource ids from com.ue.asf.R to the ids with the same names in the running app's own R
 * class. The static block records, for each resource type, an id-to-name map from com.ue.asf.R.
 * The singleton constructor loads "<package>.R" using the context's package name and stores its
 * nested classes. Each getXxxId returns its argument unchanged unless IS_LIB is true and the id is
 * known; in that case getIdByName looks the name up in the app class. A getInstance call must come
 * before a mapped lookup, because innerClasses stays null until then.
 */
package xsf.util;

import android.content.Context;
import android.util.SparseArray;

import com.ue.asf.R;
import com.ue.asf.app.ASFApplication;

import java.lang.reflect.Field;

public class ResourceUtils {

	/**
	 * While this is false, every getXxxId returns its argument unchanged.
	 */
	public static boolean IS_LIB = false;

	/**
	 * The instance holds no state of its own. Creating it matters only because the constructor
	 * fills innerClasses.
	 */
	private static ResourceUtils utile = null;

	/**
	 * Nested classes of the app's R class. This is static, but it is written by the constructor.
	 */
	private static Class<?>[] innerClasses = null;

	/**
	 * Key is the com.ue.asf.R.id value, value is the field name. The maps below follow the same
	 * pattern for other resource types.
	 */
	private static SparseArray<String> viewNames = new SparseArray<String>();

	private static SparseArray<String> layoutNames = new SparseArray<String>();

	private static SparseArray<String> stringNames = new SparseArray<String>();

	private static SparseArray<String> colorNames = new SparseArray<String>();

	private static SparseArray<String> dimenNames = new SparseArray<String>();

	private static SparseArray<String> arrayNames = new SparseArray<String>();

	private static SparseArray<String> drawableNames = new SparseArray<String>();

	private static SparseArray<String> menuNames = new SparseArray<String>();

	private static SparseArray<String> rawNames = new SparseArray<String>();

	static {
		// One try covers every type, so an exception part way through leaves the later maps empty.
		try {
			Field[] fields = R.id.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				// getInt(null) reads the value of a static int field.
				viewNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.layout.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				layoutNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.string.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				stringNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.color.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				colorNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.dimen.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				dimenNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.array.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				arrayNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.drawable.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				drawableNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.menu.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				menuNames.put(fields[i].getInt(null), fields[i].getName());
			}

			fields = R.raw.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				rawNames.put(fields[i].getInt(null), fields[i].getName());
			}

		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * Uses ASFApplication.self as the context. If construction fails, utile stays null and later
	 * calls try again.
	 */
	public synchronized static ResourceUtils getInstance() {
		if (utile == null){
			try {
				utile = new ResourceUtils(ASFApplication.self);
			} catch (Exception e) {
				Log.e(e);
			}
		}

		return utile;
	}

	/**
	 * Not synchronized, and it shares utile with the method above. The context of the first
	 * successful call wins, and later contexts are ignored.
	 */
	public static ResourceUtils getInstance(Context context) {
		if (utile == null){
			try {
				utile = new ResourceUtils(context);
			} catch (Exception e) {
				Log.e(e);
			}
		}
		return utile;
	}

	private ResourceUtils(Context context) {
		String pkgName = context.getPackageName();

		Class<?> claz = null;
		try {
			// If the class is missing, innerClasses keeps its old value, which is null on the
			// first attempt.
			claz = Class.forName(pkgName + ".R");
		} catch (ClassNotFoundException e) {
			Log.e(e);
		}
		if (claz != null)
			innerClasses = claz.getClasses();

	}

	public static int getViewId(int id) {
		// Example: with IS_LIB true and viewNames mapping the id to "title", the result is the
		// app's R.id.title. An unknown id is returned as is.
		return IS_LIB && viewNames.indexOfKey(id) != -1 ? getIdByName("id",
				viewNames.get(id)) : id;
	}

	public static int getLayoutId(int id) {
		return IS_LIB && layoutNames.indexOfKey(id) != -1 ? getIdByName(
				"layout", layoutNames.get(id)) : id;
	}

	public static int getStringId(int id) {
		return IS_LIB && stringNames.indexOfKey(id) != -1 ? getIdByName(
				"string", stringNames.get(id)) : id;
	}

	public static int getColorId(int id) {
		return IS_LIB && colorNames.indexOfKey(id) != -1 ? getIdByName("color",
				colorNames.get(id)) : id;
	}

	public static int getDimenId(int id) {
		return IS_LIB && dimenNames.indexOfKey(id) != -1 ? getIdByName("dimen",
				dimenNames.get(id)) : id;
	}

	public static int getArrayId(int id) {
		return IS_LIB && arrayNames.indexOfKey(id) != -1 ? getIdByName("array",
				arrayNames.get(id)) : id;
	}

	public static int getDrawableId(int id) {
		return IS_LIB && drawableNames.indexOfKey(id) != -1 ? getIdByName(
				"drawable", drawableNames.get(id)) : id;
	}

	public static int getMenuId(int id) {
		return IS_LIB && menuNames.indexOfKey(id) != -1 ? getIdByName("menu",
				menuNames.get(id)) : id;
	}

	public static int getRawId(int id) {
		return IS_LIB && rawNames.indexOfKey(id) != -1 ? getIdByName("raw",
				rawNames.get(id)) : id;
	}

	/**
	 * Returns 0 when no nested class or field matches, or when innerClasses is null. The exception
	 * is caught and logged.
	 */
	public static int getIdByName(String className, String resName) {
		int ret = 0;
		try {
			Class<?> claz = null;
			for (int i = 0; i < innerClasses.length; i++) {
				// A nested class name looks like "pkg.R$layout", so the part after '$' is compared
				// with className.
				if (innerClasses[i].getName().split("\\$")[1].equals(className)) {
					claz = innerClasses[i];
					break;
				}
			}
			if (claz != null)
				ret = claz.getField(resName).getInt(claz);
		} catch (Exception e) {
			Log.e(e);
		}
		return ret;
	}
}

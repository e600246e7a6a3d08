/*
 * Maps resource ids between two R classes. The imported R is read by reflection in a static
 * initializer into one SparseArray per resource type, mapping id to field name; the R class of the
 * running package is found by name when the singleton is created. When IS_LIB is true, each get*Id
 * method looks the incoming id up in its table and, if found, returns the id with the same name
 * and type in the running package's R via getIdByName; otherwise the id is returned unchanged.
 * getInstance(Context) must be called before getInstance() can return an instance. Styleable ids
 * and arrays are looked up by name using the same reflection.
 */
package com.ue.box.util;

import android.content.Context;
import android.util.SparseArray;

import com.mitara.gd_dx_teacher.R;

import java.lang.reflect.Field;

import xsf.util.Log;

/**
 * R文件工具类
 */
public class ResourceUtils {
    /**
     * Created lazily by getInstance(Context); the no-argument getInstance only returns it.
     */
    private static ResourceUtils instance;

    private Context context;

    /**
     * Nested classes of the running package's R, such as its layout and string classes; null when
     * that R class cannot be loaded.
     */
    private Class<?>[] classes;

    public String packageName;

    /**
     * Global switch read by every get*Id method; while it is false they return ids unchanged.
     */
    public static boolean IS_LIB = false;

    /**
     * Reverse tables keyed by resource id from the imported R, each value being the field name; a
     * field named title maps its int value to "title".
     */
    private static SparseArray<String> idSet = new SparseArray<String>();

    private static SparseArray<String> layoutArray = new SparseArray<String>();

    private static SparseArray<String> stringSet = new SparseArray<String>();

    private static SparseArray<String> colorSet = new SparseArray<String>();

    private static SparseArray<String> dimenSet = new SparseArray<String>();

    private static SparseArray<String> arraySet = new SparseArray<String>();

    private static SparseArray<String> drawableSet = new SparseArray<String>();

    private static SparseArray<String> menuSet = new SparseArray<String>();

    private static SparseArray<String> rawSet = new SparseArray<String>();

    static {
        // All tables share one try, so the first failing field read stops the remaining tables
        // from being filled. getInt(null) works because the R fields are static.
        try {
            Field[] idFields = R.id.class.getFields();
            int i = 0;
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                idSet.put(value, name);
            }

            idFields = R.layout.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                layoutArray.put(value, name);
            }

            idFields = R.string.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                stringSet.put(value, name);
            }

            idFields = R.color.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                colorSet.put(value, name);
            }

            idFields = R.dimen.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                dimenSet.put(value, name);
            }

            idFields = R.drawable.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                drawableSet.put(value, name);
            }

            idFields = R.menu.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                menuSet.put(value, name);
            }

            idFields = R.array.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                arraySet.put(value, name);
            }

            idFields = R.raw.class.getFields();
            for (i = 0; i < idFields.length; i++) {
                int value = idFields[i].getInt(null);
                String name = idFields[i].getName();
                rawSet.put(value, name);
            }

        } catch (Exception e) {
            Log.e(e);
        }
    }

    public static ResourceUtils getInstance() {
        if (instance == null) {

        }
        return instance;
    }

    /**
     * Creates the singleton on the first call only; later calls ignore their context and return
     * the first instance. An exception during creation is logged and null is returned.
     */
    public static ResourceUtils getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new ResourceUtils(context);
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return instance;
    }

    private ResourceUtils(Context context) {
        this.context = context;
        // Resolves R from the package name, so it finds the R of the running application, which
        // can differ from the imported one.
        packageName = this.context.getPackageName();
        Class<?> rClass = null;

        try {
            rClass = Class.forName(packageName + ".R");
        } catch (ClassNotFoundException e) {
            Log.e(e);
        }

        if (rClass != null) {
            classes = rClass.getClasses();
        }
    }

    public int getViewId(int id) {
        // indexOfKey returns -1 for ids not in the table, so ids from other sources pass through
        // untouched. A name that getIdByName cannot find turns the result into 0.
        if (IS_LIB && idSet.indexOfKey(id) != -1) {
            String idName = idSet.get(id);
            id = getIdByName("id", idName);
        }

        return id;
    }

    /**
     * Same translation as getViewId against the layout table; the type string passed to
     * getIdByName must match the nested R class's simple name.
     */
    public int getLayoutId(int id) {
        if (IS_LIB && layoutArray.indexOfKey(id) != -1) {
            String idName = layoutArray.get(id);
            id = getIdByName("layout", idName);
        }
        return id;
    }

    public int getStringId(int id) {
        if (IS_LIB && stringSet.indexOfKey(id) != -1) {
            String idName = stringSet.get(id);
            id = getIdByName("string", idName);
        }
        return id;
    }

    public int getColorId(int id) {
        if (IS_LIB && colorSet.indexOfKey(id) != -1) {
            String idName = colorSet.get(id);
            id = getIdByName("color", idName);
        }
        return id;
    }

    public int getDimenId(int id) {
        if (IS_LIB && dimenSet.indexOfKey(id) != -1) {
            String idName = dimenSet.get(id);
            id = getIdByName("dimen", idName);
        }
        return id;
    }

    public int getArrayId(int id) {
        if (IS_LIB && arraySet.indexOfKey(id) != -1) {
            String idName = arraySet.get(id);
            id = getIdByName("array", idName);
        }
        return id;
    }

    public int getDrawableId(int id) {
        if (IS_LIB && drawableSet.indexOfKey(id) != -1) {
            String idName = drawableSet.get(id);
            id = getIdByName("drawable", idName);
        }
        return id;
    }

    public int getMenuId(int id) {
        if (IS_LIB && menuSet.indexOfKey(id) != -1) {
            String idName = menuSet.get(id);
            id = getIdByName("menu", idName);
        }
        return id;
    }

    /**
     * Same translation for raw resources.
     */
    public int getRawId(int id) {
        if (IS_LIB && rawSet.indexOfKey(id) != -1) {
            String idName = rawSet.get(id);
            id = getIdByName("raw", idName);
        }
        return id;
    }

    private Object getResourceId(Context context, String name, String type) {
        // Searches the running package's R for a nested class whose simple name equals type, then
        // for a field named name. It returns the field's value boxed (an Integer for int fields,
        // an int[] for array fields), or null when nothing matches.
        String className = context.getPackageName() + ".R";
        try {
            Class<?> cls = Class.forName(className);
            for (Class<?> childClass : cls.getClasses()) {
                String simple = childClass.getSimpleName();
                if (simple.equals(type)) {
                    for (Field field : childClass.getFields()) {
                        String fieldName = field.getName();
                        if (fieldName.equals(name)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return null;
    }

    public int getStyleable(Context context, String name) {
        int id = 0;
        try {
            // When the name is missing, the null result fails to unbox and the caught exception
            // leaves 0; an array-valued field fails the cast the same way.
            id = (Integer) this.getResourceId(context, name, "styleable");
        } catch (Exception e) {
            Log.e(e);
        }
        return id;
    }

    public int[] getStyleableArray(Context context, String name) {
        int[] intArray = new int[0];
        try {
            // A missing name returns null here, because casting null succeeds; only a non-array
            // field raises the exception that leaves the empty array.
            intArray = (int[])this.getResourceId(context, name, "styleable");
        } catch (Exception e) {
            Log.e(e);
        }
        return intArray;
    }

    public int getIdByName(String className, String name) {
        int id = 0;

        Class<?> desireClass = null;

        try {
            int i = 0;
            // Nested class names have the form outer$inner, so index 1 of the split is the simple
            // name: "...R$layout" yields "layout". If classes is null, the exception is caught and
            // 0 is returned.
            for (; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                // For a static field the object argument is ignored; a missing field throws
                // NoSuchFieldException, which is caught below and leaves 0.
                id = desireClass.getField(name).getInt(desireClass);
            }
        } catch (Exception e) {
            Log.e(e);
        }

        return id;
    }
}

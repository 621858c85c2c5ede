/*
 * Wraps SharedPreferences so callers can read, write, remove and list values by file name and key
 * without handling editors. Each call opens the named file in private mode, and the value's
 * runtime type chooses the typed getter or setter. putPref saves with apply, which returns before
 * the write reaches disk. remove, clear and the two list writers use commit, which waits for the
 * write.
 */
package cn.galdefen.dualsignal.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * xml存储的中间类
 */
public class PrefXML {
	public PrefXML() {
		
	}

	public static void putPref(Context context, String file, String key, Object value) {
		SharedPreferences pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Boolean, Float, Integer and Long values are stored as their own types. Anything else is
		// cast to String, so a value of another type, such as Double, fails with
		// ClassCastException.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		
		editor.apply();
	}	
	
	public static Object getPref(Context context, String file, String key, Object defValue) {
		SharedPreferences pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// The default's type selects the getter, and the result comes back boxed, so callers cast
		// it to that same type. A default of any other type, or null, makes the method return
		// null.
		if (defValue instanceof Boolean) {
			return pref.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return pref.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Integer) {
			return pref.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return pref.getLong(key, (Long) defValue);
		} else if (defValue instanceof String) {
			return pref.getString(key, (String) defValue);
		}
		
		return null;
	}
	
	public static void remove(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public static Map<String, ?> getAll(Context context, String file) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getAll();
	}
	
	public static void clear(Context context, String file) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.clear();
		editor.commit();
	}


    /**
     * 查询某个key是否已经存在
     */
    public static boolean contains(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

	public static void putPref_listBoolean(Context context, String file, List<String> keyS, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// Every key in the list gets the same value in one editor, and a single commit writes them
		// all.
		for (String key:keyS){
			editor.putBoolean(key, value);
		}
		editor.commit();
	}

	public static void putPref_listInteger(Context context, String file,List<String> keyS, int value) {
		SharedPreferences pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		for (String key:keyS){
			editor.putInt(key, value);
		}
		editor.commit();
	}
}

/*
 * Static helpers over private SharedPreferences files, where the xml argument names the file.
 * Values are stored and read through typed accessors chosen by the runtime class of the value or
 * default passed in. Single puts use apply, which writes asynchronously. The list puts, remove and
 * clear use commit, which writes before returning, and all four ignore its result.
 */
package cn.galdefen.dualsignal.other.autotest.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class PerfXML {

    //存
    public static void putPref(Context context, String xml, String key, Object object) {
        // The branch is picked from the object's runtime class. Anything that is not Boolean,
        // Float, Integer or Long is cast to String, so a Double, for example, throws
        // ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean)object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, (String) object);
        }

        // apply returns at once, and the in-memory preferences are updated before it does, so a
        // following getPref already sees the value.
        editor.apply();
    }

    //批量存 Boolean
    public static void putPref_listBoolean(Context context, String xml, List<String> keys, boolean bool) {

        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every key receives the same value in a single edit, so they are written together by one
        // commit. An empty list commits no changes.
        for (String key : keys) {
            editor.putBoolean(key, bool);
        }
        editor.commit();
    }

    //批量存 Integer
    public static void putPref_listInteger(Context context, String xml, List<String> keys, int num) {

        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.putInt(key, num);
        }
        editor.commit();

    }


    //取
    //返回值时，类型转换一下
    public static Object getPref(Context context, String xml, String key, Object defaultObject) {
        // The default's class decides which getter runs. For example, passing 20 calls getInt and
        // returns an Integer. If the key was stored under another type, SharedPreferences throws
        // ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);

        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // Reached when the default is null or of any other type. A caller that casts this result
        // to a primitive would then get a NullPointerException.
        return null;
    }


    //移除
    public static void remove(Context context, String xml, String key) {
        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is absent changes nothing.
        editor.remove(key);
        editor.commit();
        // 移除此文件中的数据

    }

    //获取所有
    public static Map<String, ?> getAll(Context context, String xml) {

        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        // The map holds every key in the file with the values as stored.
        return sp.getAll();
        // 获取此文件中所有的数据

    }

    //清空
    public static void clear(Context context, String xml) {

        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        // 清空此SharedPreferences文件中所有的数据

    }

    //是否包含
    public static boolean contains(Context context, String xml, String key) {

        SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
        // Only presence is checked, whatever the stored type.
        return sp.contains(key);
    }
}

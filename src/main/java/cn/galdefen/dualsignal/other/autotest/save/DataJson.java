/*
 * Turns a list of recorded gesture steps into one JSON document for a script. The document has two
 * loop settings, read from the mysetting preferences through PerfXML, and a script array with one
 * object for each step of a known type. getJsonArray reads the list held since construction on
 * every call, so it always reflects the list's current contents. Any JSONException is rethrown as
 * a RuntimeException, so a caller gets either the complete object or an exception.
 */
package cn.galdefen.dualsignal.other.autotest.save;

import android.content.Context;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.ui.view.targetInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataJson {

    /**
     * Ordered steps of the script; the position of each step becomes its id in the output.
     */
    private ArrayList<targetInfo> targetInfos;
    private Context mContext;

    public DataJson(ArrayList<targetInfo> infos, Context context) {
        targetInfos = new ArrayList<>();
        // Holds the caller's list itself (a Java reference assignment), so entries added or
        // removed later show up in the next getJsonArray call.
        targetInfos = infos;
        mContext = context;
    }


    /**
     * Builds the result in three stages: the loop keys, then the step objects, then "script"
     * attached last. Example output:
     * {"loop_type":1,"loop_time":20,"script":[{"type":"type_tap","id":1,"interval":…,"duration":…,"x":…,"y":…}]}.
     */
    public JSONObject getJsonArray() {
        JSONObject jsonObject = new JSONObject();

        // The Boolean default makes getPref return a Boolean, so the cast holds. A true or missing
        // preference gives loop type 1, and false gives 3.
        boolean loop_type_indicator = (boolean) PerfXML.getPref(mContext, Const.mysetting,
                "xml_mysetting_loop_key", true);
        int looptype = 3;
        if (loop_type_indicator) looptype = 1;
        // An Integer default makes getPref return an Integer. The value is 20 when the key was
        // never stored.
        int looptime = (int) PerfXML.getPref(mContext, Const.mysetting,
                "xml_mysetting_loop_time_key", 20);

        try {
            jsonObject.put("loop_type", looptype);
            jsonObject.put("loop_time", looptime);
        } catch (JSONException e) {
            // Wraps the checked JSONException so that callers need no try block.
            throw new RuntimeException("getJsonSimple JSONException:" + e);
        }

        JSONArray jsonArray = new JSONArray();

        // Steps whose type matches no branch are skipped silently, but id still comes from i + 1.
        // For example, [tap, unknown, swipe] yields ids 1 and 3. Each location array must have at
        // least two elements, or indexing it throws ArrayIndexOutOfBoundsException.
        for (int i = 0; targetInfos.size() > i; i++) {
            // A tap step carries interval, duration and one target point.
            if (targetInfos.get(i).getType().equals("type_tap")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_tap");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalTap());
                    object.put("duration", targetInfos.get(i).getDuringTap());

                    // Index 0 is taken as x and index 1 as y.
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);

                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_swipe")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_swipe");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalSwipe());
                    object.put("duration", targetInfos.get(i).getDuringSwipe());

                    int[] data_from = targetInfos.get(i).getLocationStart();
                    int[] data_to = targetInfos.get(i).getLocationEnd();
                    object.put("xFrom", data_from[0]);
                    object.put("yFrom", data_from[1]);
                    object.put("xTo", data_to[0]);
                    object.put("yTo", data_to[1]);

                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_longpress")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_longpress");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalLongPress());
                    object.put("duration", targetInfos.get(i).getDuringLongPress());

                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);

                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_doubleclick")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_doubleclick");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalDoubleClick());

                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);

                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_back")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_back");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalBack());
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_home")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_home");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalHome());
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_recent")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_recent");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalRecent());
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_notification")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_notification");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalNotification());
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_assert")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_assert");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalAssert());
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);
                    object.put("assertB", targetInfos.get(i).isAssertBoolean());
                    object.put("textassert", targetInfos.get(i).getTextAssert());
                    object.put("idassert", targetInfos.get(i).getIdAssert());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            } else if (targetInfos.get(i).getType().equals("type_input")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "type_input");
                    object.put("id", i + 1);
                    object.put("interval", targetInfos.get(i).getIntervalInput());
                    object.put("inputtest", targetInfos.get(i).getInputText());
                    int[] data = targetInfos.get(i).getLocationTarget();
                    object.put("x", data[0]);
                    object.put("y", data[1]);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException("getJsonArray JSONException:" + e);
                }
            }
        }
        try {
            // Attached only after the loop has finished, so the array is complete before it goes
            // into the returned object.
            jsonObject.put("script", jsonArray);
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException("getJsonArray JSONException:" + e);
        }
    }
}

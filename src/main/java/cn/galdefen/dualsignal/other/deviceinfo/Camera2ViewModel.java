package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import androidx.core.util.Pair;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Camera tab for the camera at position index of CameraManager's id list.
 */
public class Camera2ViewModel extends BaseViewModel {

    public List<Pair<String, String>> getCameraInfo(Activity activity, int index) {
        List<Pair<String, String>> list = new ArrayList<>();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String id = manager.getCameraIdList()[index];
            CameraCharacteristics c = manager.getCameraCharacteristics(id);
            list.add(new Pair<>(activity.getString(R.string.deviceinfo_camera_id), id));
            Integer facing = c.get(CameraCharacteristics.LENS_FACING);
            String facingStr = activity.getString(R.string.deviceinfo_unknown);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                facingStr = activity.getString(R.string.deviceinfo_camera_front);
            } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                facingStr = activity.getString(R.string.deviceinfo_camera_back);
            } else if (facing != null) {
                facingStr = activity.getString(R.string.deviceinfo_camera_external);
            }
            list.add(new Pair<>(activity.getString(R.string.deviceinfo_camera_facing), facingStr));
            list.add(new Pair<>(activity.getString(R.string.deviceinfo_camera_orientation), c.get(CameraCharacteristics.SENSOR_ORIENTATION) + "°"));
            list.add(new Pair<>(activity.getString(R.string.deviceinfo_camera_flash), String.valueOf(c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))));
            list.add(new Pair<>(activity.getString(R.string.deviceinfo_camera_level), String.valueOf(c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL))));
            StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null && map.getOutputSizes(ImageFormat.JPEG) != null) {
                Size max = null;
                for (Size s : map.getOutputSizes(ImageFormat.JPEG)) {
                    if (max == null || (long) s.getWidth() * s.getHeight() > (long) max.getWidth() * max.getHeight()) {
                        max = s;
                    }
                }
                if (max != null) {
                    list.add(new Pair<>(activity.getString(R.string.deviceinfo_camera_max_size), max.getWidth() + " x " + max.getHeight()));
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }
}

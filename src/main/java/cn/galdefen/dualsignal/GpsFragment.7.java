package cn.galdefen.dualsignal;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.galdefen.dualsignal.tools.DilutionOfPrecision;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.NmeaUtils;
import cn.galdefen.dualsignal.tools.ShareUtils;
import cn.galdefen.dualsignal.tools.Utils;

import com.baidu.location.BDLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GpsFragment extends Fragment implements GpsInfoListener{
    private Handler mHandler;

    private Drawable isInUsed,noInUsed;
    private Drawable mFlagUsa, mFlagRussia, mFlagJapan, mFlagChina, mFlagEU, mFlagIndia, mFlagOther;

    private int num_GPS;
    private ArrayList<HashMap<String, Object>> infoGpsList = new ArrayList<>();
    private boolean isRecordGPSTimer = false;
    private long firstTimerGPS = 0L;
    private int lin_numGPS = 0;
    private String h_v_accuracy_h, h_v_accuracy_v, value_address_str;
    private String latitude, longitude, altitude, speed, speedAccuracy, bearing, bearingAccuracy, loctype,value_h_pod;
    private String latitude_gaode, longitude_gaode, locTypeSdk, value_pdop, value_v_pod,value_altitudeMsl;
    private View view;
    private boolean available = true;

    /**
     * LocationReceiver
     */
    @Override
    public void onBDLocationReceived(BDLocation loc) {
        // Skips the update while the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        // Posting keeps the callback's work on mHandler's thread, not the caller's.
        mHandler.post(runnable);
    }

    /**
     * GpsLocationReceiver
     */
    @Override
    public void onGpsLocationReceived(Location loc) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Time of the first fix is captured once; nothing here clears isRecordGPSTimer, so
                // later fixes keep the original start time.
                if (!isRecordGPSTimer) {
                    firstTimerGPS = System.currentTimeMillis();
                    isRecordGPSTimer = true;
                }
                value_address_str = "";
                locTypeSdk = "61";
                // 全球卫星定位系统坐标系转化百度系别
                double[] latlon = Utils.wgs84ToBd09(loc.getLatitude(), loc.getLongitude());
                // Index 0 of the converted pair is latitude and index 1 is longitude.
                latitude_gaode = String.valueOf(latlon[0]);
                longitude_gaode = String.valueOf(latlon[1]);

                // 计数超过 50 后重新开始
                if (num_GPS > 50) {
                    // Counter cycles 1..51: when a fix arrives with num_GPS at 51 it restarts at 1
                    // and lin_numGPS goes back to 0.
                    num_GPS = 0;
                    lin_numGPS = 0;
                    num_GPS += 1;
                } else {
                    num_GPS += 1;
                }
                longitude = String.valueOf(loc.getLongitude());
                latitude = String.valueOf(loc.getLatitude());
                loctype = getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE);
                h_v_accuracy_h = String.valueOf(Utils.formatFloat(1, loc.getAccuracy()));
                altitude = String.valueOf(Utils.formatDouble(1, loc.getAltitude()));

                speed = String.valueOf(loc.getSpeed());
                bearing = String.valueOf(loc.getBearing());
                // Vertical, speed and bearing accuracy getters exist only from API 26, so on older
                // devices these fields keep whatever they held before, null until first set.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    h_v_accuracy_v = String.valueOf(Utils.formatFloat(1, loc.getVerticalAccuracyMeters()));
                    speedAccuracy = String.valueOf(Utils.formatFloat(1, loc.getSpeedAccuracyMetersPerSecond()));
                    bearingAccuracy = String.valueOf(Utils.formatFloat(1, loc.getBearingAccuracyDegrees()));
                }
            }
        };
        // All location fields are written inside the posted runnable, on mHandler's thread rather
        // than the caller's.
        mHandler.post(runnable);
    }

    /**
     * 获取 GPS 的 PDOP HDOP VDOP
     * GPS 海拔高度
     * @param nmea
     */
    @Override
    public void onGpsNmeaReceived(String nmea) {
        if (getActivity() == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both GN- and GP-prefixed GSA sentences carry the DOP values; a null parse keeps
                // the previous PDOP/HDOP/VDOP strings.
                if (nmea.startsWith("$GNGSA") || nmea.startsWith("$GPGSA")) {
                    DilutionOfPrecision dilutionOfPrecision = NmeaUtils.getDop(nmea);
                    if (dilutionOfPrecision != null) {
                        value_pdop = String.valueOf(dilutionOfPrecision.getPositionDop());
                        value_h_pod = String.valueOf(dilutionOfPrecision.getHorizontalDop());
                        value_v_pod = String.valueOf(dilutionOfPrecision.getVerticalDop());
                    }
                }
                //$GPGGA/$GNGNS/$GNGGA // 海拔平均高度获取
                if (nmea.startsWith("$GPGGA") || nmea.startsWith("$GNGNS") ||nmea.startsWith("$GNGGA")) {
                    Double value_gga = NmeaUtils.getAltitudeMeanSeaLevel(nmea);
                    if (value_gga!=null){
                        value_altitudeMsl = String.valueOf(NmeaUtils.getAltitudeMeanSeaLevel(nmea));
                    }

                }
            }
        };
        // NMEA parsing and field updates run on mHandler's thread, not the caller's.
        mHandler.post(runnable);
    }

    /**
     * Exports the "geopoint" table to CSV and then shares the file. param[0] is the database path;
     * param[1] is a name that must contain a dot, otherwise substring throws, e.g. "track.db"
     * becomes "track_<millis>.csv".
     */
    public class viewDataGPSToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
            progressDialog.setTitle(getString(R.string.refreshDialogTitle));
            progressDialog.setMessage(getString(R.string.refreshDialogDisc));
            progressDialog.setIcon(R.mipmap.ic_launcher);// 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
            progressDialog.setIndeterminate(false);//设置进度条是否为不明确的
            progressDialog.setCancelable(true);//设置进度条是否可以按退回键取消
            progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(param[0], null);
            Cursor mCursor = db.query("geopoint", null, null,
                    null, null, null, null);
            String mName = param[1];
            // The millisecond suffix gives each export its own file name.
            String fileName = mName.substring(0,mName.lastIndexOf("."))
                    + "_" + System.currentTimeMillis() + ".csv";
            Logger.i("GpsFragment", "CSV filename------" + fileName);
            // This folder must match the one rebuilt in onPostExecute, which reopens the file by
            // name only.
            String filePath = getActivity().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            ShareUtils.dbGPSToCSV(getActivity(), mCursor, filePath, fileName);
            if (db != null) {
                db.close();
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Rebuilds the same directory used in doInBackground; result holds only the file name.
            String filePath = getActivity().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            String filePaths = filePath + result;
            Utils.shareFile(getActivity(), filePaths,
                    getString(R.string.rb_share_gps_via_csv_str));
        }
    }


    /**
     * Same flow as the GPS export, but reads the "satellite" table and uses the satellite share
     * title.
     */
    public class viewDataSatelliteToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
            progressDialog.setTitle(getString(R.string.refreshDialogTitle));
            progressDialog.setMessage(getString(R.string.refreshDialogDisc));
            progressDialog.setIcon(R.mipmap.ic_launcher);// 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
            progressDialog.setIndeterminate(false);//设置进度条是否为不明确的
            progressDialog.setCancelable(true);//设置进度条是否可以按退回键取消
            progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(param[0], null);
            Cursor mCursor = db.query("satellite", null, null,
                    null, null, null, null);
            String mName = param[1];
            String fileName = mName.substring(0,mName.lastIndexOf("."))
                    + "_" + System.currentTimeMillis() + ".csv";

            // Must stay identical to the folder built in onPostExecute.
            String filePath = getActivity().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            ShareUtils.dbSatelliteToCSV(getActivity(), mCursor, filePath, fileName);
            if (db != null) {
                db.close();
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            String filePath = getActivity().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            String filePaths = filePath + result;
            Utils.shareFile(getActivity(), filePaths,
                    getString(R.string.rb_share_satellite_via_csv_str));
        }
    }

    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 20dp at density 2.75 gives
        // 55.5, which becomes 56.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 按条目数设置 ListView 的高度，每条 20dp 加分隔线
     */
    public void setHegiht(ListView listView) {
        if (getActivity() == null) {
            return;
        }
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            totalHeight += Dp2Px(20) + listView.getDividerHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    /**
     * RecyclerView adapter
     */
    public class SatelliteStatusAdapter extends RecyclerView.Adapter<SatelliteStatusAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            View mView = mLayoutInflater.inflate(R.layout.listviewsatelliterefresh, parent, false);
            return new ViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Each row map holds "satellitetypeid" and "satelliteid" as numeric Strings; a
            // non-numeric value makes parseInt throw.
            HashMap<String, Object> map = infoGpsList.get(position);
            int satType = Integer.parseInt((String) map.get("satellitetypeid"));
            holder.getContryValue_iv().setScaleType(ImageView.ScaleType.FIT_START);

            int mSvId = Integer.parseInt((String) map.get("satelliteid"));
            // satType is compared with the GnssStatus constellation constants; SBAS and any
            // unknown type share the mFlagOther icon.
            switch (satType) {
                case GnssStatus.CONSTELLATION_GPS: {  // 美国
                    holder.getContryValue_iv().setImageDrawable(mFlagUsa);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_SBAS: {  // 全球其他区域增强系统
                    holder.getContryValue_iv().setImageDrawable(mFlagOther);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_GLONASS: { // 俄罗斯
                    holder.getContryValue_iv().setImageDrawable(mFlagRussia);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_QZSS: { // $ 亚洲日本
                    holder.getContryValue_iv().setImageDrawable(mFlagJapan);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_BEIDOU: { // 中国
                    holder.getContryValue_iv().setImageDrawable(mFlagChina);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_GALILEO: { // 欧洲
                    holder.getContryValue_iv().setImageDrawable(mFlagEU);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_IRNSS: { // 印度
                    holder.getContryValue_iv().setImageDrawable(mFlagIndia);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                default: {
                    holder.getContryValue_iv().setImageDrawable(mFlagOther);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                }

            }

            int get_ad_level = Utils.get_ad_level(getActivity());
            // The "CF" value is shown only on API 26 and up; older devices always show "-".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When available is false, values are shown only for ad level 0; any other level
                // shows the Lock text instead.
                if (available){
                    holder.getCf_tv().setText((String) map.get("CF"));
                }else {
                    if (get_ad_level == 0) {
                        holder.getCf_tv().setText((String) map.get("CF"));
                    }else {
                        holder.getCf_tv().setText(getString(R.string.Lock));
                    }
                }

            } else {
                holder.getCf_tv().setText("-");
            }

            // "inused" must be a non-null Integer. Values other than 0 or 1 leave the image from
            // the recycled holder untouched.
            if ((Integer) map.get("inused") == 1) {
                holder.getInUsedValue_iv().setImageDrawable(isInUsed);
            } else if ((Integer) map.get("inused") == 0) {
                holder.getInUsedValue_iv().setImageDrawable(noInUsed);
            }

            if (available){
                holder.getCn0Value_tv().setText((String) map.get("cn0"));
                // "Azimuth" and "Elevation" are stored as Float and shown with a degree sign.
                holder.getAzimuthValue_tv().setText(((Float) map.get("Azimuth")).floatValue() + "°");
                holder.getElevationValue_tv().setText(((Float) map.get("Elevation")).floatValue() + "°");
            }else{
                if (get_ad_level == 0) {
                    holder.getCn0Value_tv().setText((String) map.get("cn0"));
                    holder.getAzimuthValue_tv().setText(((Float) map.get("Azimuth")).floatValue() + "°");
                    holder.getElevationValue_tv().setText(((Float) map.get("Elevation")).floatValue() + "°");
                }else {
                    holder.getCn0Value_tv().setText(getString(R.string.Lock));
                    holder.getAzimuthValue_tv().setText(getString(R.string.Lock));
                    holder.getElevationValue_tv().setText(getString(R.string.Lock));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list so the adapter reports no rows instead of throwing.
            if (null == infoGpsList) {
                return 0;
            }
            return infoGpsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView contryValue_iv;
            private final TextView svidValue_tv, cn0Value_tv, cf_tv, azimuthValue_tv, elevationValue_tv;
            private final ImageView inUsedValue_iv;


            ViewHolder(View itemView) {
                super(itemView);
                contryValue_iv = itemView.findViewById(R.id.type_satellite_contry);
                svidValue_tv = itemView.findViewById(R.id.type_satellite_id);
                cn0Value_tv = itemView.findViewById(R.id.type_satellite_cn0);
                cf_tv = itemView.findViewById(R.id.type_satellite_cf);
                inUsedValue_iv = itemView.findViewById(R.id.type_satellite_used);
                azimuthValue_tv = itemView.findViewById(R.id.type_satellite_azimuth);
                elevationValue_tv = itemView.findViewById(R.id.type_satellite_elevation);
            }

            public ImageView getContryValue_iv() {
                return contryValue_iv;
            }

            public TextView getSvidValue_tv() {
                return svidValue_tv;
            }

            public TextView getCn0Value_tv() {
                return cn0Value_tv;
            }

            public TextView getCf_tv() {
                return cf_tv;
            }

            public ImageView getInUsedValue_iv() {
                return inUsedValue_iv;
            }

            public TextView getAzimuthValue_tv() {
                return azimuthValue_tv;
            }

            public TextView getElevationValue_tv() {
                return elevationValue_tv;
            }
        }
    }
}

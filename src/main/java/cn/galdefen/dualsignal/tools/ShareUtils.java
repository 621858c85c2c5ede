/*
 * Exports rows from database cursors to comma-separated text files: one method for network
 * records, one for GPS fixes and one for satellites. Each method deletes any file already at Path
 * + Name, then writes a header line followed by one line per row. Each method closes the cursor in
 * finally, so the caller hands the cursor over and must not use it afterwards. An IOException is
 * printed and swallowed, which can leave a partial file.
 */
package cn.galdefen.dualsignal.tools;

import android.content.Context;
import android.database.Cursor;

import cn.galdefen.dualsignal.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ShareUtils {
    // 网络信息的数据输出到CSV中
    public static void dbNetToCSV(Context mContext, Cursor cursor, String Path, String Name) {
        // Path and Name are joined with no separator, so Path must end with one; for example
        // "dir/" + "net.csv" gives "dir/net.csv".
        File f = new File(Path + Name);
        // Removes an earlier export. If no file exists, delete just returns false, and FileWriter
        // creates the file either way.
        f.delete();
        try {
            int counts = cursor.getCount();
            int columns = cursor.getColumnCount();
            try (FileWriter fw = new FileWriter(f);
                 BufferedWriter bw = new BufferedWriter(fw)) {
            // With no rows nothing is written, not even the header, so the export is an empty
            // file.
            if (counts > 0) {
                cursor.moveToFirst();
                // The header uses the cursor's own column names. Columns 1 and 31–35 are skipped,
                // and column 30 is written with no trailing comma. Example with 36 columns (0–35):
                // the line lists columns 0 and 2–29, each followed by a comma, and then column
                // 30's name ends the line.
                for (int i = 0; i < columns; i++) {
                    if (i == 1 ||i== 31 || i== 32 ||i== 33 || i==34 || i== 35 ||i==30) {
                        // 第30列不带逗号，其余这些列跳过
                        if (i == 30) { bw.write(cursor.getColumnName(i)); }
                        continue;
                    }
                    bw.write(cursor.getColumnName(i) + ",");
                }
                bw.newLine();

                for (int j = 0; j < counts; j++) {
                    //游标移到指定位置
                    cursor.moveToPosition(j);
                    // Values follow the same skip rule as the header, so each cell lines up under
                    // its name. A null cell becomes the text "null" through string concatenation.
                    for (int k = 0; k < columns; k++) {
                        String time;
                        if (k == 1 || k == 31 || k== 32 ||k== 33 || k==34 || k== 35 || k==30 ) {
                            if (k == 30) {
                                bw.write(""+cursor.getString(k));
                            }
                            continue;
                        }
                        // Column 2 holds a timestamp stored as a numeric string. It is parsed as a
                        // long and turned into "yyyy-MM-dd HH:mm:ss" text by Utils.formatUTC; a
                        // null becomes "null".
                        if (k == 2) {
                            //UTC time
                            time = cursor.getString(2);
                            if (time != null) {
                                time = Utils.formatUTC(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss");
                            } else {
                                time = "null";
                            }
                            bw.write(time + ",");
                        } else {
                            //指定游标每一列的值
                            bw.write(cursor.getString(k) + ",");
                        }
                    }

                    //换行
                    bw.newLine();
                }
            }

            bw.flush();
            bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the export finished, failed with IOException or threw another
            // exception, so the cursor never outlives the call.
            cursor.close();
        }
    }

    // GPS的数据输出到CSV中
    public static void dbGPSToCSV(Context mContext, Cursor cursor, String Path, String Name) {
        File f = new File(Path + Name);
        // Same delete-then-create sequence as the network export.
        f.delete();
        try {
            int counts = cursor.getCount();
            int columns = cursor.getColumnCount();
            try (FileWriter fw = new FileWriter(f);
                 BufferedWriter bw = new BufferedWriter(fw)) {

            // The header comes from 22 string resources. Every name, the last one included, ends
            // with a comma, and the column order is fixed here rather than taken from the cursor.
            if (counts > 0) {
                cursor.moveToFirst();
                //先写好列标
                bw.write(mContext.getString(R.string.str_share_gps_id) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_time) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_loctype) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_latitude_WGS) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_longitude_WGS) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_latitude_GCJ) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_longitude_GCJ) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_accuracy_h) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_accuracy_v) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_inused_count) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_inview_count) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_inused_cn0) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_inview_cn0) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_altitude) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_altitude_msl) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_speed) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_speedAccuracy) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_bearing) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_bearingAccuracy) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_time_PDOP) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_time_HDOP) + ",");
                bw.write(mContext.getString(R.string.str_share_gps_time_VDOP) + ",");
                bw.newLine();

                // Each row writes 22 cells in header order: column 0, the time from column 22
                // formatted like the network export, the location type derived from column 5,
                // columns 1–4, then columns 7–21. Column 6 is not exported.
                for (int j = 0; j < counts; j++) {
                    String time_str;
                    //游标移到指定位置
                    cursor.moveToPosition(j);

                    // id
                    bw.write(cursor.getString(0) + ",");

                    // 用UTC 时间表示
                    time_str = cursor.getString(22);
                    if (time_str != null) {
                        time_str = Utils.formatUTC(Long.parseLong(time_str), "yyyy-MM-dd HH:mm:ss");
                    } else {
                        time_str = "null";
                    }
                    bw.write(time_str + ",");

                    String loc_type = null;
                    // time_str is reused here to hold column 5. Only the four listed codes map to
                    // a label; any other value, or null, leaves loc_type null, and the cell reads
                    // "null".
                    time_str = cursor.getString(5);
                    if ((null != time_str) && (time_str.equals("161")) ) {
                        loc_type = mContext.getString(R.string.VALUE_LOCTYPE_GPS_WIFI);
                    } else if ( (null != time_str) && (time_str.equals("61")) ) {
                        loc_type = mContext.getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE);
                    } else if ( (null != time_str) && (time_str.equals("400")) )  {
                        loc_type = mContext.getString(R.string.VALUE_LOCTYPE_GPS_LOST);
                    } else if ( (null != time_str) && (time_str.equals("404")) )  {
                        loc_type = mContext.getString(R.string.VALUE_LOCTYPE_GPS_FAILED);
                    }

                    bw.write( loc_type + ",");

                    // WGS84(纬度)
                    bw.write(cursor.getString(1) + ",");
                    // WGS84(经度)
                    bw.write(cursor.getString(2) + ",");
                    // GCJ-02(纬度)
                    bw.write(cursor.getString(3) + ",");
                    // GCJ-02(经度)
                    bw.write(cursor.getString(4) + ",");

                    //指定游标每一列的值
                    bw.write(cursor.getString(7) + ",");
                    bw.write(cursor.getString(8) + ",");
                    bw.write(cursor.getString(9) + ",");
                    bw.write(cursor.getString(10) + ",");
                    bw.write(cursor.getString(11) + ",");
                    bw.write(cursor.getString(12) + ",");
                    bw.write(cursor.getString(13) + ",");
                    bw.write(cursor.getString(14) + ",");
                    bw.write(cursor.getString(15) + ",");
                    bw.write(cursor.getString(16) + ",");
                    bw.write(cursor.getString(17) + ",");
                    bw.write(cursor.getString(18) + ",");
                    bw.write(cursor.getString(19) + ",");
                    bw.write(cursor.getString(20) + ",");
                    // The last cell has no comma, unlike the header, whose last name is followed
                    // by one.
                    bw.write(""+cursor.getString(21));

                    //换行
                    bw.newLine();
                }
            }

            bw.flush();
            bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    // 卫星的数据输出到CSV中
    public static void dbSatelliteToCSV(Context mContext, Cursor cursor, String Path, String Name) {
        File f = new File(Path + Name);
        f.delete();
        try {
            int counts = cursor.getCount();
            int columns = cursor.getColumnCount();
            try (FileWriter fw = new FileWriter(f);
                 BufferedWriter bw = new BufferedWriter(fw)) {

            // The header has 12 names, each followed by a comma. Each row below writes 12 cells in
            // the same order, and every cell ends with a comma too.
            if (counts > 0) {
                cursor.moveToFirst();

                //先写好列标
                bw.write(mContext.getString(R.string.str_share_satellite_id) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_time) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_type) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_svid) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_cn0) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_baseband_cn0) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_cf) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_azimuth) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_elevation) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_if_used) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_ephemeris) + ",");
                bw.write(mContext.getString(R.string.str_share_satellite_Almanac) + ",");
                bw.newLine();

                for (int j = 0; j < counts; j++) {
                    String time_str;
                    String type_str;
                    int int_type;
                    //游标移到指定位置
                    cursor.moveToPosition(j);

                    // id
                    bw.write(cursor.getString(0) + ",");

                    // 用UTC 时间表示
                    time_str = cursor.getString(1);
                    // Satellite time sits in column 1 and is formatted the same way as in the
                    // other exports.
                    if (time_str != null) {
                        time_str = Utils.formatUTC(Long.parseLong(time_str), "yyyy-MM-dd HH:mm:ss");
                    } else {
                        time_str = "null";
                    }
                    bw.write(time_str + ",");

                    // type
                    type_str = cursor.getString(3);
                    // Column 3 must hold an integer string, because parseInt otherwise throws
                    // NumberFormatException. That exception is not caught here, so it reaches the
                    // caller after finally closes the cursor.
                    int_type = Integer.parseInt(type_str);
                    // Six codes (1, 3, 4, 5, 6, 7) each select their own label resource; every
                    // other code, 2 included, gets the _xx label. Example: 5 writes the text of
                    // str_share_satellite_type_cn, and 9 writes the text of
                    // str_share_satellite_type_xx.
                    switch (int_type) {
                        case 1: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_us);
                            break;
                        }

                        case 3: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_ru);
                            break;
                        }

                        case 5: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_cn);
                            break;
                        }

                        case 4: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_jp);
                            break;
                        }

                        case 6: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_eu);
                            break;
                        }

                        case 7: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_in);
                            break;
                        }

                        default: {
                            type_str = mContext.getString(R.string.str_share_satellite_type_xx);
                            break;
                        }
                    }
                    bw.write(type_str + ",");

                    //指定游标每一列的值
                    bw.write(cursor.getString(2) + ",");
                    bw.write(cursor.getString(4) + ",");
                    bw.write(cursor.getString(5) + ",");
                    bw.write(cursor.getString(6) + ",");
                    bw.write(cursor.getString(7) + ",");
                    bw.write(cursor.getString(8) + ",");
                    // 是否参与定位
                    if (cursor.getInt(9) == 1) {
                        // Columns 9–11 are read as ints: exactly 1 gives the used/yes label, and
                        // any other number gives the not-used/no label.
                        bw.write(mContext.getString(R.string.str_share_satellite_inInUsed) + ",");
                    } else {
                        bw.write(mContext.getString(R.string.str_share_satellite_notInUsed) + ",");
                    }

                    // 是否有星历
                    if (cursor.getInt(10) == 1) {
                        bw.write(mContext.getString(R.string.str_share_satellite_yes) + ",");
                    } else {
                        bw.write(mContext.getString(R.string.str_share_satellite_no) + ",");
                    }

                    // 是否有历书
                    if (cursor.getInt(11) == 1) {
                        bw.write(mContext.getString(R.string.str_share_satellite_yes) + ",");
                    } else {
                        bw.write(mContext.getString(R.string.str_share_satellite_no) + ",");
                    }
                    //换行
                    bw.newLine();
                }
            }

            bw.flush();
            bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
}

package cn.galdefen.dualsignal.map;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.DatabaseHelperGPS;
import cn.galdefen.dualsignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrackerActivityTest {

    @Test
    public void gpsTrackShowsItsLineAndStartEndMarkers() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        String name = "GPSInfo_20260101_10_00_00.db";
        String path = app.getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
        SQLiteDatabase db = new DatabaseHelperGPS(app, path).getWritableDatabase();
        for (int i = 0; i < 10; i++) {
            // the rows the GPS tab writes for a satellite fix
            ContentValues values = new ContentValues();
            values.put("latitude_sdk", String.valueOf(39.9100 + i * 0.0002));
            values.put("longitude_sdk", String.valueOf(116.3900 + i * 0.0003 * (i % 2 == 0 ? 1 : 0.8)));
            values.put("accuracy_h", 8.5f);
            values.put("LocType", "61");
            values.put("time", 1767232800000L + i * 1000);
            db.insert("geopoint", null, values);
        }
        db.close();

        // as the GPS cache list opens the track map
        Intent i = new Intent(app, TrackerActivity.class);
        i.putExtra("db_name", name);
        i.putExtra("db_path", path);
        i.putExtra("map_open_type", 5);
        TrackerActivity activity = Robolectric.buildActivity(TrackerActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/tracker-gps.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View map = activity.findViewById(R.id.mvgaode);
        int[] loc = new int[2];
        map.getLocationInWindow(loc);
        int line = 0, marker = 0;
        for (int y = loc[1]; y < loc[1] + map.getHeight(); y++) {
            for (int x = loc[0]; x < loc[0] + map.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.blue(c) > 150 && Color.red(c) < 120) line++;
                if (c == Color.RED) marker++;
            }
        }
        assertTrue("track line pixels: " + line, line > 100);
        assertTrue("marker pixels: " + marker, marker > 50);
    }

    @Test
    public void leavingWhileASinglePointTaskWaitsDoesNotFailIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getFilesDir().getPath() + File.separator + "GPSInfo_single.db";
        SQLiteDatabase db = new DatabaseHelperGPS(app, path).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("latitude_sdk", "39.91");
        values.put("longitude_sdk", "116.39");
        values.put("time", 1767232800000L);
        db.insert("geopoint", null, values);
        db.close();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failure.set(e));
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });

        // the user opens one GPS point and leaves before its task has run
        Intent i = new Intent(app, TrackerActivity.class);
        i.putExtra("db_path", path);
        i.putExtra("time", "1767232800000");
        i.putExtra("map_open_type", 7);
        ActivityController<TrackerActivity> controller = Robolectric.buildActivity(TrackerActivity.class, i).setup();
        controller.pause().stop().destroy();
        hold.countDown();
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(String.valueOf(failure.get()), failure.get());
    }
}

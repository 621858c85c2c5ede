package cn.galdefen.dualsignal.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CEP测试: collects the satellite fixes while open and shows the circular error probable around
 * their mean (CEP50: half of the fixes lie within, CEP95: 95 of 100), with the fixes and the mean
 * on the map. Clear starts a new series.
 */
public class CEPTest extends AppCompatActivity {

    private MapView mapView;
    private BaiduMap aMap;
    private TextView tv_cep_count, tv_cep_mean, tv_cep50, tv_cep95;
    private LocationManager locationManager;
    // {latitude, longitude} in WGS84, as the GPS provider reports them.
    private final List<double[]> fixes = new ArrayList<>();
    private final BitmapDescriptor bdPoint = BitmapDescriptorFactory.fromResource(R.drawable.v3_icon_zhongdian);
    private final BitmapDescriptor bdMean = BitmapDescriptorFactory.fromResource(R.drawable.v3_icon_qidian);

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fixes.add(new double[]{location.getLatitude(), location.getLongitude()});
            showCep();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceptest);
        TrackManager.track(ConstTracker.page_CEP, ConstTracker.tracker_Enter);
        mapView = (MapView) findViewById(R.id.cep_mapview);
        aMap = mapView.getMap();
        tv_cep_count = (TextView) findViewById(R.id.tv_cep_count);
        tv_cep_mean = (TextView) findViewById(R.id.tv_cep_mean);
        tv_cep50 = (TextView) findViewById(R.id.tv_cep50);
        tv_cep95 = (TextView) findViewById(R.id.tv_cep95);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_cep_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixes.clear();
                showCep();
            }
        });
        showCep();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (IfTest.gpsTest_checkPermission(this)) {
            startLocation();
        } else {
            // Request code 13, as on the other GPS screens.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 13);
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 13 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * {mean latitude, mean longitude, CEP50 m, CEP95 m} of the fixes; null without fixes. The radii
     * are the nearest-rank percentiles of the fixes' distances from the mean.
     */
    static double[] cep(List<double[]> points) {
        int n = points.size();
        if (n == 0) return null;
        double lat = 0, lon = 0;
        for (double[] p : points) {
            lat += p[0];
            lon += p[1];
        }
        lat /= n;
        lon /= n;
        double[] d = new double[n];
        float[] result = new float[1];
        for (int i = 0; i < n; i++) {
            Location.distanceBetween(lat, lon, points.get(i)[0], points.get(i)[1], result);
            d[i] = result[0];
        }
        Arrays.sort(d);
        return new double[]{lat, lon, d[(int) Math.ceil(0.5 * n) - 1], d[(int) Math.ceil(0.95 * n) - 1]};
    }

    private void showCep() {
        double[] c = cep(fixes);
        tv_cep_count.setText(getString(R.string.cep_count, fixes.size()));
        aMap.clear();
        if (c == null) {
            tv_cep_mean.setText(getString(R.string.cep_mean, "-", "-"));
            tv_cep50.setText(getString(R.string.cep_50, "-"));
            tv_cep95.setText(getString(R.string.cep_95, "-"));
            return;
        }
        tv_cep_mean.setText(getString(R.string.cep_mean, String.format("%.6f", c[0]), String.format("%.6f", c[1])));
        tv_cep50.setText(getString(R.string.cep_50, String.format("%.1f", c[2])));
        tv_cep95.setText(getString(R.string.cep_95, String.format("%.1f", c[3])));
        for (double[] p : fixes) {
            aMap.addOverlay(new MarkerOptions().position(toMap(p[0], p[1])).icon(bdPoint).zIndex(8));
        }
        LatLng mean = toMap(c[0], c[1]);
        aMap.addOverlay(new MarkerOptions().position(mean).icon(bdMean).zIndex(9));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mean).zoom(19.0f);
        aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    // The map shows Baidu coordinates; the fixes are WGS84.
    private static LatLng toMap(double lat, double lon) {
        double[] latlon = Utils.wgs84ToBd09(lat, lon);
        return new LatLng(latlon[0], latlon[1]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackManager.track(ConstTracker.page_CEP, ConstTracker.tracker_Exit);
        locationManager.removeUpdates(gpsListener);
        bdPoint.recycle();
        bdMean.recycle();
        mapView.onDestroy();
    }
}

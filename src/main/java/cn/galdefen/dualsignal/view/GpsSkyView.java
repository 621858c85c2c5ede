package cn.galdefen.dualsignal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.GnssStatus;
import android.util.AttributeSet;
import android.view.View;

/**
 * 卫星天空图: the satellites the GPS tab hands over, drawn by azimuth (north up, clockwise) and
 * elevation (horizon on the rim, zenith in the centre). Colour follows C/N0; a satellite used in
 * the fix is filled, one only in view is drawn as a ring; squares are GPS, triangles GLONASS,
 * diamonds BeiDou, circles the rest.
 */
public class GpsSkyView extends View {
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mPrns = new int[0];
    private int[] mConstellations = new int[0];
    private float[] mCn0s = new float[0];
    private float[] mElevs = new float[0];
    private float[] mAzims = new float[0];
    private boolean[] mUsed = new boolean[0];
    private int mCount;

    public GpsSkyView(Context context) {
        this(context, null);
    }

    public GpsSkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSatPaint.setStrokeWidth(2 * density);
    }

    public void setGnssStatus(int[] prns, int[] constellations, float[] cn0s, float[] elevs, float[] azims,
                              boolean[] used, int count) {
        mPrns = prns;
        mConstellations = constellations;
        mCn0s = cn0s;
        mElevs = elevs;
        mAzims = azims;
        mUsed = used;
        mCount = count;
        invalidate();
    }

    /**
     * Clears the plot; count is the number of satellites left to draw (the callers pass 0).
     */
    public void setGnssStatusNull(int count) {
        mCount = Math.min(count, mCount);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 12 * density;
        if (r <= 0) {
            return;
        }
        for (int e = 0; e < 90; e += 30) {
            canvas.drawCircle(cx, cy, r * (90 - e) / 90f, mGridPaint);
        }
        canvas.drawLine(cx - r, cy, cx + r, cy, mGridPaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, mGridPaint);
        canvas.drawText("N", cx, cy - r - 2 * density, mTextPaint);
        canvas.drawText("S", cx, cy + r + 10 * density, mTextPaint);
        canvas.drawText("E", cx + r + 6 * density, cy + 4 * density, mTextPaint);
        canvas.drawText("W", cx - r - 6 * density, cy + 4 * density, mTextPaint);

        float s = 6 * density;
        for (int i = 0; i < mCount; i++) {
            double d = r * (90 - Math.max(0, Math.min(90, mElevs[i]))) / 90f;
            double a = Math.toRadians(mAzims[i]);
            float x = (float) (cx + d * Math.sin(a));
            float y = (float) (cy - d * Math.cos(a));
            mSatPaint.setColor(cn0Color(mCn0s[i]));
            mSatPaint.setStyle(mUsed[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            switch (mConstellations[i]) {
                case GnssStatus.CONSTELLATION_GPS:
                    canvas.drawRect(x - s, y - s, x + s, y + s, mSatPaint);
                    break;
                case GnssStatus.CONSTELLATION_GLONASS:
                    canvas.drawPath(polygon(x, y, s, new float[]{0, -1, 1, 1, -1, 1}), mSatPaint);
                    break;
                case GnssStatus.CONSTELLATION_BEIDOU:
                    canvas.drawPath(polygon(x, y, s, new float[]{0, -1, 1, 0, 0, 1, -1, 0}), mSatPaint);
                    break;
                default:
                    canvas.drawCircle(x, y, s, mSatPaint);
                    break;
            }
            canvas.drawText(String.valueOf(mPrns[i]), x, y - s - 2 * density, mTextPaint);
        }
    }

    private static Path polygon(float x, float y, float s, float[] pts) {
        Path p = new Path();
        p.moveTo(x + pts[0] * s, y + pts[1] * s);
        for (int k = 2; k < pts.length; k += 2) {
            p.lineTo(x + pts[k] * s, y + pts[k + 1] * s);
        }
        p.close();
        return p;
    }

    private static int cn0Color(float cn0) {
        if (cn0 < 10) return Color.GRAY;
        if (cn0 < 20) return Color.RED;
        if (cn0 < 30) return Color.rgb(255, 160, 0);
        if (cn0 < 40) return Color.rgb(200, 200, 0);
        return Color.rgb(0, 170, 0);
    }
}

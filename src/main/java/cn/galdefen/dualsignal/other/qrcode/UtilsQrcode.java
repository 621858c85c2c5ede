package cn.galdefen.dualsignal.other.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the code images of the QR screens and writes them as JPEG files.
 */
public class UtilsQrcode {
    /**
     * Side of the image in pixels.
     */
    private static final int QR_SIZE = 500;

    public static Bitmap qr_code(Context context, String content, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Escapes text for a vCard or iCalendar value: backslash, comma, semicolon and line breaks.
     */
    public static String escapeText(String s) {
        return s.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")
                .replace("\r\n", "\\n").replace("\r", "\\n").replace("\n", "\\n");
    }

    /**
     * Clears a code that failed to encode, so the old one can be neither saved nor shared, and
     * tells the user.
     */
    public static void clearCode(Context context, ImageView image, View options) {
        image.setImageBitmap(null);
        image.setBackgroundColor(Color.TRANSPARENT);
        options.setVisibility(View.GONE);
        Toast.makeText(context, context.getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the image as dir + name, tells the media scanner and shows where it went.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, String dir, String name) {
        File file = saveImage(context, bmp, dir, name);
        if (file != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            Toast.makeText(context, context.getString(R.string.str_qrcode_saved, file.getPath()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the image as dir + name and hands that file to a share chooser.
     */
    public static void saveImageAndShare(Context context, Bitmap bmp, String dir, String name, String title) {
        File file = saveImage(context, bmp, dir, name);
        if (file != null) {
            Utils.shareImg(context, file.getPath(), title);
        }
    }

    private static File saveImage(Context context, Bitmap bmp, String dir, String name) {
        if (bmp == null) {
            Toast.makeText(context, context.getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
            return null;
        }
    }
}

package cn.galdefen.dualsignal.tools;

import cn.galdefen.dualsignal.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes count files of size MB or GB each under Const.otherPath_inflator_bigfile, filled with
 * real blocks so the space is taken on the storage. Runs on the caller's thread.
 */
public class CreateBigFile {
    private static final String TAG = "CreateBigFile";

    public enum FileUnit {MB, GB}

    public void createFile(int count, int size, FileUnit unit) {
        File dir = new File(Const.otherPath_inflator_bigfile);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long blocks = unit == FileUnit.GB ? (long) size * 1024 : size;
        byte[] block = new byte[1024 * 1024];
        String stamp = Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss");
        for (int i = 1; i <= count; i++) {
            try (FileOutputStream out = new FileOutputStream(newFile(dir, stamp))) {
                for (long b = 0; b < blocks; b++) {
                    out.write(block);
                }
            } catch (IOException e) {
                Logger.i(TAG, "createFile failed: " + e.getMessage());
                return;
            }
        }
    }

    /**
     * The first free bigfile_<stamp>_<n>.dat, taken at once, so that a fill started within the
     * same second never overwrites another fill's files.
     */
    private static File newFile(File dir, String stamp) throws IOException {
        for (int n = 1; ; n++) {
            File file = new File(dir, "bigfile_" + stamp + "_" + n + ".dat");
            if (file.createNewFile()) {
                return file;
            }
        }
    }
}

package cylatec.erniesoft.nl;

import android.content.Context;

import java.io.File;

/**
 * Deletes old scan image and PDF files from the app's internal storage.
 * Targets files with .jpg, .jpeg, .png, or .pdf extensions that are more than 7 whole days old.
 */
public class ScanCleanupUtil {

    private static final int DAYS_THRESHOLD = 7;
    private static final String[] FILE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".pdf"};

    /**
     * Scans the app's internal files directory and deletes files more than 7 whole days old
     * that match the allowed extensions.
     *
     * @param context Application or activity context
     */
    public static void cleanUpOldFiles(Context context) {
        File filesDir = context.getFilesDir();
        if (!filesDir.exists() || !filesDir.isDirectory()) return;

        long now = System.currentTimeMillis();
        long dayMillis = 24L * 60L * 60L * 1000L;

        for (File file : filesDir.listFiles()) {
            if (!file.isFile()) continue;

            if (!shouldDelete(file)) continue;

            long ageMillis = now - file.lastModified();
            // age in whole days
            if (ageMillis / dayMillis > DAYS_THRESHOLD) {
                if (file.delete()) {
                    android.util.Log.d("ScanCleanupUtil", "Deleted old file: " + file.getName());
                } else {
                    android.util.Log.e("ScanCleanupUtil", "Failed to delete file: " + file.getName());
                }
            }
        }
    }
    
    private static boolean shouldDelete(File file) {
        String name = file.getName().toLowerCase();
        for (String ext : FILE_EXTENSIONS) {
            if (name.endsWith(ext)) return true;
        }
        return false;
    }
}

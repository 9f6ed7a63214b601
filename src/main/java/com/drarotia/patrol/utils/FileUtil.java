package com.drarotia.patrol.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    public static boolean sdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A file named name in the folder dir of the external storage; the folder is created.
     */
    public static File newFile(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * A file in the external Pictures folder for the camera to write into. The caller deletes it
     * after copying the photo to Pictures/patrol/<taskLogId>/<checkPointId>.jpg.
     */
    public static File createImageFile() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}

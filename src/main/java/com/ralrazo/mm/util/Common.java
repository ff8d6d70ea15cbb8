/*
 * Computes, once when the class is first loaded, the external storage root and three paths nested
 * beneath it: an app folder, and temp and img folders inside that folder. Both branches of the
 * mount check read the same storage path.
 */
package com.ralrazo.mm.util;

import android.os.Environment;

import java.io.File;

public class Common {
    /**
     * 所有Sdcard的根目录
     */
    public static String SDCARD_DIR;
    /**
     * ACG目录
     */
    public static final String ACG_DIR;
    /**
     * 语音临时目录
     */
    public static final String TEMP_DIR;

    /**
     * 图片目录
     */
    public static final String IMG_DIR;

    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // A null root is replaced with an empty string, so the File constructors below always get
        // a non-null parent.
        if (SDCARD_DIR == null || SDCARD_DIR.equals(""))
            SDCARD_DIR = "";
        // Paths nest: a root of /x gives /x/dubbingshowACG, then /x/dubbingshowACG/temp and
        // /x/dubbingshowACG/img.
        ACG_DIR = new File(SDCARD_DIR, "dubbingshowACG").getPath();
        TEMP_DIR = new File(ACG_DIR, "temp").getPath();
        IMG_DIR = new File(ACG_DIR, "img").getPath();
    }

}

/*
 * Deletes a directory tree depth-first, children before their parent, and removes the given path
 * itself only when deleteThisPath is true.
 */
package com.ralrazo.mm.util;

import java.io.File;

public class Util {

    /**
     * 删除文件夹下的所有文件，deleteThisPath 为 true 时连同文件夹本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtil.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // For a plain file or a missing path listFiles gives null, so nothing recurses.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}

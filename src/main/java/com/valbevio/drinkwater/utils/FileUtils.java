/*
 * Deletes directory trees and single files, and copies an asset from the APK to a file path.
 * deleteDirectory removes files with delFile and recurses into subdirectories, so each directory
 * is deleted only after its contents are gone. copyAssetsToDst creates parent directories and
 * streams the asset into the destination.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    public static boolean deleteDirectory(String sPath) {
        try {
            // The trailing separator only changes the path text printed on success; File drops it
            // again when it parses the path.
            if (!sPath.endsWith(File.separator)) {
                sPath = sPath + File.separator;
            }
            File dirFile = new File(sPath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            boolean flag = true;
            File[] files = dirFile.listFiles();
            // Stops at the first entry that cannot be deleted, leaves the remaining entries and
            // the directory in place, and returns false.
            for (int i = 0; i < files.length; i++) {
                // 删除文件，或递归删除子目录
                if (files[i].isFile()) {
                    flag = delFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i]
                            .getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
            if (!flag) {
                System.out.println("\u5220\u9664\u76ee\u5f55\u5931\u8d25\uff01");
                return false;
            }
            if (dirFile.delete()) {
                System.out.println("\u5220\u9664\u76ee\u5f55" + sPath + "\u6210\u529f\uff01");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        // Any exception ends here with false, such as the one raised when listFiles returns null
        // for an unreadable directory.
        return false;
    }


    /* 删除单个文件，文件不存在时也返回true */
    public static boolean delFile(String fileName) {
        boolean deletedFlag = true;
        // A null name counts as nothing to delete and returns true.
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                deletedFlag = file.delete();
                if (deletedFlag == true) {
                    return true;
                } else {
                    return false;
                }

            }
        }
        return true;
    }

    /* 把assets中的文件复制到目标路径 */
    public static void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            File file = new File(dstPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            // Both streams are closed by try-with-resources; failures are only printed and logged,
            // and the method returns normally either way.
            try (InputStream inputStream = context.getAssets().open(srcPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte temp[] = new byte[1024];
                int i = 0;
                while ((i = inputStream.read(temp)) != -1) {
                    fileOutputStream.write(temp, 0, i);
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("deleteFile:");
        }
    }
}

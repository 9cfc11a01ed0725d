/*
 * Small file helpers: the external storage root path, reading a whole file into a String, and
 * writing a String over a file. Errors are swallowed after a stack trace is printed, so callers
 * get an empty string or a silent no-op instead of an exception.
 */
package com.pritedor.xzc.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static String getExternalStoragePath() {
        // Returned unchanged when storage is not mounted, so an empty string means no usable
        // external storage.
        String sdCardPath = "";
        boolean sdCardExisted = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardExisted) {
            sdCardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return sdCardPath;
    }

    public static String readFile(String filePathAndName) {
        return readFile(new File(filePathAndName));
    }

    public static String readFile(File f) {
        // A file that does not exist returns an empty string without opening anything.
        if (f.exists()) {
            String res = "";
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                ByteArrayOutputStream readInStr = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len = 0;
                // Copies 1024-byte chunks into memory until read returns -1, so the whole file is
                // held in memory at once.
                while ((len = fis.read(buffer)) > 0) {
                    readInStr.write(buffer, 0, len);
                }
                // The bytes are decoded with the platform default charset, the same charset
                // getBytes uses in saveInfoInFile.
                res = readInStr.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any data already read is dropped on failure, and the result is empty instead.
                res = "";
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return res;
        }
        return "";
    }

    /**
     * 将信息保存到指定文件中
     */
    public static void saveInfoInFile(String fullFileName, String message) {
        saveInfoInFile(new File(fullFileName), message);
    }

    /**
     * 将信息保存到指定文件中
     */
    public static void saveInfoInFile(File file, String message) {
        try {
            // Returns false instead of failing when the file already exists. The stream below
            // truncates it either way, so old content is replaced, not appended. A missing parent
            // folder makes this throw, and the catch below swallows it.
            file.createNewFile();
            // 保存新的数据
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = message.getBytes();
                out.write(buf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Checks for plain files, copies the bundled grammar database from the raw resources to a file
 * path, and opens numbered mp3 assets. copyFile creates the target directory first, then streams
 * the resource into the path. Failures are logged and rethrown to the caller. getMp3File returns
 * null instead of throwing when an asset cannot be opened.
 */
package cn.jp.grammar.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import cn.jp.grammar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {


    /**
     * 判断所给路径文件是否存在
     *
     * @param filename 路径字符串
     * @return 存在返回true
     */
    public static boolean checkFile(String filename) {
        File file = new File(filename);
        return file.exists() && file.isFile();
    }

    /**
     * 将 raw 资源中的数据库文件复制到指定路径
     *
     * @param path 目标文件路径
     * @param dir 目标目录，不存在时创建
     */
    public static void copyFile(Context context, String path, String dir)
            throws Exception {
        File extDirPath = new File(dir);
        // mkdir creates only the last directory. If a parent is missing, this fails and an
        // exception is thrown before any copying starts.
        if (!extDirPath.exists() && !extDirPath.mkdir()) {
            String errMsg = "Can't make the dir:"
                    + extDirPath.getAbsolutePath();
            Log.e("DaoAdapter", errMsg);
            throw new Exception(errMsg);
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Whatever file name the caller passes, the source is always this one raw resource.
            inputStream = context.getResources().openRawResource(
                    R.raw.grammar_n1);

            fileOutputStream = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            // Reading stops when read returns -1 at end of stream. Each write copies only the
            // count bytes filled in this pass.
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Log.e("DaoAdapter", e.getMessage());
            throw e;
        } finally {
            // Both streams are closed even after a failed copy. An error while closing is only
            // printed, so it cannot hide the rethrown exception.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static AssetFileDescriptor getMp3File(Context context, int mediaId) {
        final AssetManager assets = context.getAssets();

        AssetFileDescriptor afd = null;
        try {
            // A mediaId of 7 opens "idiom7.mp3". If it is missing, the IOException is ignored and
            // null is returned.
            afd = assets.openFd("idiom" + mediaId + ".mp3");
        } catch (IOException e) {
        }

        return afd;
    }
}

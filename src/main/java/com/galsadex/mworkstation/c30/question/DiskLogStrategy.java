/*
 * Appends timestamped text logs to external storage by two routes. logf writes synchronously on
 * the caller's thread to one c30.log under /c30, and writerC30HttpLog calls it only while
 * isSaveC30Log is true. writerFileLog posts the message to SubThread, whose single background
 * thread runs writerLog, so those writes happen one at a time in posting order. writerLog appends
 * a line built by formatLog to a size-capped CSV file chosen by getLogFile. Errors on both routes
 * are printed, not thrown.
 */
package com.galsadex.mworkstation.c30.question;

import android.os.Environment;

import com.galsadex.mworkstation.video.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * <p>
 * 日志输出到磁盘的策略
 * <p/>
 */
public class DiskLogStrategy{
    private static final String NEW_LINE = System.getProperty("line.separator");// 换行
    private static final String SEPARATOR = ",";// 分隔符
    private static final String NEW_LINE_REPLACEMENT = " <br> ";// 换行的替代符
    /**
     * 1024 * 500 = 512000 bytes; getLogFile starts a new CSV once the newest file reaches this
     * size.
     */
    private static final int maxFileSize = 1024 * 500;// 单个文件的最大限制
    private static final int MAX_TAG_LEN = 20;
    private static final String HEALTH_PATH = "/c30";
    private static final String LOG_FILE = "c30.log";
    /**
     * Defaults to false, so writerC30HttpLog writes nothing until a caller sets it.
     */
    public static boolean isSaveC30Log;// C30单独日志
    /**
     * Filled lazily by getC30RootPath and reused afterwards.
     */
    private static String c30LogFolder;// C30日志文件夹

    public static void writerC30HttpLog(String message) {
        if (isSaveC30Log) {
            logf("c30",message);
            // Fills the cached c30LogFolder on first use.
            getC30RootPath();

        }
    }

    /**
     * Builds a line of the form time, " --  ", info, "\n", creates the c30 folder (one level, via
     * mkdir) and the file when missing, then appends the bytes in the platform default charset.
     */
    public static void logf(String tag,String info) {
        String timeStr = StringUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        String content = timeStr + " --  " + info + "\n";
        String path = Environment.getExternalStorageDirectory().toString()+HEALTH_PATH;
        File pathf = new File(path);
        if (!pathf.exists()) {
            pathf.mkdir();
        }
        path=Environment.getExternalStorageDirectory().toString()+HEALTH_PATH+"/"+LOG_FILE;
        File f = new File(path);

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(f, true);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    private static String getC30RootPath() {
        if (c30LogFolder == null) {
            c30LogFolder = getC30HttpLogCachePath(Environment.getExternalStorageDirectory().getPath());
        }
        return c30LogFolder;
    }

    /**
     * Drops one trailing slash before joining, e.g. "/sdcard/" gives
     * "/sdcard/DCIM/C30/C30HttpLog/".
     */
    private static String getC30HttpLogCachePath(String externalStorageFile) {
        if (externalStorageFile.endsWith("/")) {
            externalStorageFile = externalStorageFile.substring(0, externalStorageFile.length() - 1);
        }
        return externalStorageFile + File.separator + "DCIM" + "/C30/" + "C30HttpLog/";
    }

    /**
     * 写入日志文件
     *
     * @param fileFolder 文件夹路径
     * @param fileName   文件名
     * @param message    日志内容
     */

    public static void writerFileLog(String fileFolder, String fileName, String message) {
        writerLogAsync(fileFolder, fileName, message);
    }

    /**
     * Appends the separator twice in a row, so each record reads like "time,,text" with an empty
     * middle field; line separators inside the message become " <br> " so a record stays on one
     * line.
     */
    public static String formatLog(String message) {
        String timeStr = StringUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");

        StringBuilder sb = new StringBuilder();
        sb.append(timeStr);
        sb.append(SEPARATOR);

        if (message.contains(NEW_LINE)) {
            message = message.replaceAll(NEW_LINE, NEW_LINE_REPLACEMENT);
        }
        sb.append(SEPARATOR);
        sb.append(message);

        sb.append(NEW_LINE);
        return sb.toString();
    }

    /**
     * Exceptions inside the task are caught and printed, so they do not escape into the background
     * thread's loop.
     */
    public static void writerLogAsync(final String fileFolder, final String fileName, final String message) {
        SubThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    writerLog(fileFolder, fileName, message);
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If writing fails it still tries to flush and close the writer, ignoring errors from that
     * cleanup.
     */
    public static void writerLog(String fileFolder, String fileName,String message) {
        FileWriter fileWriter = null;
        File logFile = getLogFile(fileFolder, fileName);
        try {
            fileWriter = new FileWriter(logFile, true);
            writeLog(fileWriter, formatLog(message));
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    private static void writeLog(FileWriter fileWriter,String logStr) throws IOException {
            fileWriter.append(logStr);
    }

    /**
     * Probes name_0.csv, name_1.csv and so on until an index is free; the last existing file is
     * reused while it is under maxFileSize, otherwise the free index starts a new file. E.g. with
     * name_0 and name_1 present and name_1 at 600000 bytes, name_2.csv is returned; with none
     * present, name_0.csv.
     */
    private static File getLogFile(String x_folder, String x_fileName) {
        File dir = new File(x_folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        int index = 0;
        File newFile = new File(dir, String.format("%s_%s.csv", x_fileName, index));
        File lastFile = null;
        while (newFile.exists()) {
            index++;
            lastFile = newFile;
            newFile = new File(dir, String.format("%s_%s.csv", x_fileName, index));
        }
        if (lastFile != null) {
            return lastFile.length() < maxFileSize ? lastFile : newFile;
        } else {
            return newFile;
        }
    }

}

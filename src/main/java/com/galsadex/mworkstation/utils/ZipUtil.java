/*
 * Extracts a zip archive into a directory, and packs a directory tree or a single file into a zip
 * archive, using the Ant zip classes and 1024-byte copy buffers. During extraction, any entry
 * whose resolved path leaves the target directory is rejected. Packing walks the tree recursively
 * with entry names relative to the source, and writes a trailing-slash entry for each subdirectory
 * so empty ones survive. Both public operations are synchronized on the one shared instance, so
 * extract and pack calls run one at a time.
 */
package com.galsadex.mworkstation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtil {
    private static final int BUFFEREDSIZE = 1024;
    private static ZipUtil mInstance;

    private ZipUtil() {

    }

    public static ZipUtil getInstance() {
        if (mInstance == null) {
            synchronized (ZipUtil.class) {
                mInstance = new ZipUtil();
            }
        }
        return mInstance;
    }

    /**
     * 解压缩zip
     *
     * @param inputPath zip文件路径
     * @param outputDir 解压目标目录
     * @throws IOException
     */
    public synchronized void unzip(String inputPath, String outputDir) throws IOException {
        File createDecompressionDirectory = new File(outputDir);
        //如果当前解压路径不存在，则创建
        if (!createDecompressionDirectory.exists()) {
            createDecompressionDirectory.mkdirs();
        }
        // The trailing separator makes the prefix check below match whole path segments. With an
        // output dir of /data/out, an entry that resolves to /data/outside/x gives
        // "/data/outside/x/", which does not start with "/data/out/".
        String canonicalDir = createDecompressionDirectory.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(inputPath);
        try {
        Enumeration e = zipFile.getEntries();
        while (e.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) e.nextElement();//列出来ZIP格式文件里面的内容
            //拒绝解压到目标目录之外的条目
            String entryPath = new File(createDecompressionDirectory, zipEntry.getName()).getCanonicalPath();
            // Appending a separator to the entry path too lets an entry that resolves to the
            // output directory itself pass. A ../ escape throws before anything is written for
            // that entry.
            if (!(entryPath + File.separator).startsWith(canonicalDir)) {
                throw new IOException("Illegal zip entry: " + zipEntry.getName());
            }
            if (zipEntry.isDirectory()) {
                String name = zipEntry.getName();
                // Drops the last character, which for a directory entry is its trailing slash, so
                // "a/b/" becomes the folder a/b under the output directory.
                String folderPath = name.substring(0, name.length() - 1);
                File file = new File(createDecompressionDirectory.getPath() + File.separator + folderPath);
                file.mkdirs();  //如果当前解压文件还是以/命名的，说明还有一层文件夹，还要继续创建
            } else {
                String outputFileName = createDecompressionDirectory.getPath() + File.separator + zipEntry.getName();
                File decompressionFile = new File(outputFileName);
                if (!decompressionFile.exists()) {//判断一下，根据要解压那个zip文件进行提前创建目录
                    String folderPath = "";
                    // For an entry "a/b/c.txt" the loop joins "a" and "b" into "a/b/" and creates
                    // that folder, since an archive need not list parent directories before their
                    // files.
                    String[] list = zipEntry.getName().split("/");//将每一个下级目录分割
                    for (int i = 0; i < list.length - 1; i++) {  //最后一个元素是文件名，此处我们舍去
                        folderPath += list[i] + File.separator;  //不断叠加路径
                    }
                    folderPath = createDecompressionDirectory.getPath() + File.separator + folderPath;
                    File file = new File(folderPath);
                    file.mkdirs();
                }
                decompressionFile.createNewFile();//创建这个文件的空壳，直接往这个里面写数据
                InputStream in = zipFile.getInputStream(zipEntry);
                // An existing file at this path is truncated and overwritten by the stream.
                FileOutputStream out = new FileOutputStream(decompressionFile);
                try {
                    byte[] buffer = new byte[BUFFEREDSIZE];//流的方式
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } catch (IOException exception) {
                    throw exception;
                } finally {
                    // Both streams are closed even when a read or write fails; the exception still
                    // propagates and stops the remaining entries.
                    out.close();
                    in.close();
                }

            }
        }
        } finally {
            zipFile.close();
        }
    }

    /**
     * 压缩目录下面的全部文件
     *
     * @param sourceDirPath 指定的目录名字
     * @param zipFilePath   压缩文件的目标文件名
     */
    public synchronized void zip(String sourceDirPath, String zipFilePath) throws IOException {
        File sourceFile = new File(sourceDirPath);
        zip(sourceFile, zipFilePath);
    }

    private synchronized void zip(File sourceFile, String zipFilePath) throws IOException {
        // Creates or truncates the output file here. It is closed in finally even if packing
        // fails, and closing also finishes the archive.
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
            zip(sourceFile, zipOutputStream, "");
        } catch (IOException e) {
            throw e;
        } finally {
            zipOutputStream.close();
        }
    }

    /**
     * The first call passes an empty name for the source root, so the root folder gets no entry of
     * its own and its children are named by their bare file names: a root holding a/b.txt gives
     * "a/" and then "a/b.txt". A single-file root is stored under its own name. The recursion
     * re-enters this synchronized method on the same monitor, which Java allows.
     */
    private synchronized void zip(File sourceFile, ZipOutputStream zipOutputStream, String zipEntryName) throws IOException {
        if (sourceFile.isDirectory()) {
            File[] list = sourceFile.listFiles();
            //创建了空的，保证空目录也不丢失
            if (zipEntryName.length() > 0) {
                zipOutputStream.putNextEntry(new ZipEntry(zipEntryName + "/"));
            }
            String tmpZipEntryName = zipEntryName.length() == 0 ? "" : zipEntryName + "/";
            for (int i = 0; i < list.length; i++) {
                zip(list[i], zipOutputStream, tmpZipEntryName + list[i].getName());
            }

        } else {
            if (zipEntryName.length() > 0) {
                zipOutputStream.putNextEntry(new ZipEntry(zipEntryName));
            } else {
                zipOutputStream.putNextEntry(new ZipEntry(sourceFile.getName()));
            }
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            try {
                byte[] buffer = new byte[BUFFEREDSIZE];
                int len;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, len);//将目录下面的全部文件都写入这个最终的zip包
                }
            } catch (IOException e) {
                throw e;
            } finally {
                fileInputStream.close();
            }
        }
    }
}

/*
 * Decides whether a newer app build is available. It parses updateinfo.xml from the app's private
 * files directory and compares the result with the installed package's versionName and
 * versionCode, which getVersion reads. The result is held in the updateInfo field, and
 * DialogHelper later reads its description, urls and ForceUpdating value. The class also launches
 * the system installer for a downloaded APK and compares dotted version strings.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Xml;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.entity.VersionInfo;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckUpUtils {
    /**
     * Kept between calls on the same instance. When the file is missing or parsing throws,
     * chekupVersion returns whatever an earlier call left here, which is null on a fresh instance.
     */
    UpdateInfo updateInfo;
    private Context mContext;

    public CheckUpUtils() {
        // Takes the application context, so the instance outlives any single activity.
        mContext = MyApplication.getInstance();
    }

    public UpdateInfo chekupVersion() {
        FileInputStream inputStream = null;
        try {
            File file = new File(mContext.getFilesDir().getPath(), "updateinfo.xml");
            if (file.exists()) {
                XmlPullParser parser = Xml.newPullParser();
                inputStream = new FileInputStream(file);
                parser.setInput(inputStream, "UTF-8");

                int type = parser.getEventType();
                while (type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        String tagName = parser.getName();
                        // An appType with id "5" starts a fresh UpdateInfo, and tags before it are
                        // ignored because updateInfo is still null. A later appType with another
                        // id does not stop collection, so the tags after it go into the same
                        // object.
                        if ("appType".equalsIgnoreCase(tagName)) {
                            String str = parser.getAttributeValue(null, "id");
                            if ("5".equals(str)) {
                                updateInfo = new UpdateInfo();
                            }
                        } else if (updateInfo != null) {
                            if ("version".equalsIgnoreCase(tagName)) {
                                updateInfo.setVersion(parser.nextText());
                            } else if ("versioncode".equalsIgnoreCase(tagName)) {
                                // Non-numeric text throws here. The generic catch then lets the
                                // method return the partly filled object with needUpdate never
                                // set.
                                updateInfo.setVersionCode(Integer.parseInt(parser.nextText()));
                            } else if ("url".equalsIgnoreCase(tagName)) {
                                // URLs are stored under their id attribute, so several can
                                // coexist. DialogHelper picks one by NetConfig.BASEPATHIP.
                                updateInfo.saveUrlToMap(parser.getAttributeValue(null, "id"), parser.nextText());
                            } else if ("description".equalsIgnoreCase(tagName)) {
                                updateInfo.setDescription(parser.nextText());
                            } else if("ForceUpdating".equalsIgnoreCase(tagName)){
                                // 强制更新的字段，"1"为强制
                                updateInfo.setForceUpdating(parser.nextText());
                            }
                        }

                    }
                    // nextText has already moved the parser to the matching end tag, so next
                    // continues after the element's text.
                    type = parser.next();
                }
                if (updateInfo == null) {
                    return null;
                }
                VersionInfo version = getVersion();

                // Both conditions must hold: the name differs and the code is larger. Installed
                // "1.2"/12 against file "1.3"/13 needs an update. File "1.3"/12 does not. A null
                // installed version also gives false.
                if (version != null && !version.getVersion().equals(updateInfo.getVersion()) && updateInfo.getVersionCode() > version.getVersioncode()) {
                    updateInfo.setNeedUpdate(true);
                } else {
                    //已经是最新版本
                    updateInfo.setNeedUpdate(false);
                }
                return updateInfo;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return updateInfo;
    }


    /**
     * Returns null when the package lookup fails, which chekupVersion treats as no update.
     */
    public VersionInfo getVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setVersion(info.versionName);
            versionInfo.setVersioncode(info.versionCode);
            return versionInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void installApk(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Adds NEW_TASK because the caller's context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  // Android 7.0+ 需通过FileProvider提供文件
            // The content URI authority comes from TConstant.getFileProviderName. The read grant
            // lets the installer open the file through that URI.
            Uri contentUri = FileProvider.getUriForFile(context, TConstant.getFileProviderName(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    // 比较两个点分版本号：前者大返回1，后者大返回-1，相等返回0
    public int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        } else {
            String[] parts1 = version1.split("\\.");
            String[] parts2 = version2.split("\\.");
            int minLength = Math.min(parts1.length, parts2.length);
            int index = 0;
            int diff = 0;

            // Advances while the numeric parts are equal and stops with diff holding the first
            // nonzero difference. "1.10" against "1.9" stops at 10 minus 9, giving 1. A
            // non-numeric part throws NumberFormatException.
            for (; index < minLength && (diff = Integer.parseInt(parts1[index]) - Integer.parseInt(parts2[index])) == 0; ++index) {
            }

            // With equal common parts, only a positive leftover part decides the result. "1.2.0"
            // against "1.2" returns 0, while "1.2.1" against "1.2" returns 1.
            if (diff == 0) {
                for (int i = index; i < parts1.length; ++i) {
                    if (Integer.parseInt(parts1[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = index; i < parts2.length; ++i) {
                    if (Integer.parseInt(parts2[i]) > 0) {
                        return -1;
                    }
                }

                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        }
    }

}

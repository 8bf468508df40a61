/*
 * Builds the XML request text sent for a chat message. A single lazily created instance wraps each
 * SosMsg in an APP element that holds the fixed SubmitEmergencyMsg method, the meid, the docid and
 * the type. It then adds a dataset whose child elements depend on the numeric type. Media types
 * read the local file the message points to and embed its bytes as Base64 through
 * file2StrByBase64. Doctor lists are flattened to comma-separated ids through getDocIds. Values
 * are appended exactly as the getters return them.
 */
package com.galsadex.mworkstation.tcp;

import android.util.Base64;

import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.vise.log.ViseLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class XmlProxy {
    /**
     * Marked volatile so that a thread passing the unlocked check in getInstance sees a fully
     * constructed object, not a half-published reference.
     */
    private volatile static XmlProxy proxy;

    private XmlProxy() {
    }

    /**
     * Uses double-checked creation. The outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one. The lock is the
     * SosMsgCreator class object, so it is shared with any code that synchronizes on that class.
     */
    public static XmlProxy getInstance() {
        if (proxy == null) {
            synchronized (SosMsgCreator.class) {
                if (proxy == null) {
                    proxy = new XmlProxy();
                }
            }
        }
        return proxy;
    }

    /**
     * Always opens with the same four header elements and closes dataset and APP. Only the dataset
     * body varies, and a type with no matching case leaves it empty.
     */
    public String msgSerealizeXml(SosMsg msg) {
        StringBuffer sb = new StringBuffer();
        sb.append("<APP>");
        sb.append("<Method>SubmitEmergencyMsg</Method>");
        sb.append("<meid>" + msg.getMeid() + "</meid>");
        sb.append("<docid>" + msg.getDocid() + "</docid>");
        sb.append("<type>" + msg.getType() + "</type>");
        sb.append("<dataset>");
        switch (msg.getType()) {
            case 101:
                sb.append("<txt>" + msg.getText() + "</txt>");
                break;
            case 102:
                // The picture bytes come from the path returned by getUrl. If no file exists
                // there, data is an empty element but width and heigt are still sent.
                sb.append("<picture>" +
                        "<data>" + file2StrByBase64(msg.getPicture().getUrl()) + "</data>" +
                        "<width>" + msg.getPicture().getWidth() + "</width>" +
                        "<heigt>" + msg.getPicture().getHeight() + "</heigt>" +
                        "</picture>");
                break;
            case 103:
            // Types 103 and 113 share the same mp3 layout.
            case 113:
                sb.append("<mp3>" +
                        "<mp3data>" + file2StrByBase64(msg.getMp3().getUrl()) + "</mp3data>" +
                        "<mp3duration>" + msg.getMp3().getDuration() + "</mp3duration>" +
                        "</mp3>");
                break;
            case 104:
                // Two files are embedded here: the video at getLocalPath and the image at
                // getLocalImgPath. A missing file yields an empty element for that part only.
                sb.append("<mp4>")
                        .append("<mp4data>")
                        .append(file2StrByBase64(msg.getMp4().getLocalPath()))
                        .append("</mp4data>")
                        .append("<mp4duration>")
                        .append(msg.getMp4().getDuration())
                        .append("</mp4duration>")
                        .append("<picdata>")
                        .append(file2StrByBase64(msg.getMp4().getLocalImgPath()))
                        .append("</picdata>")
                        .append("<width>")
                        .append(msg.getMp4().getWidth())
                        .append("</width>")
                        .append("<heigt>")
                        .append(msg.getMp4().getHeight())
                        .append("</heigt>")
                        .append("</mp4>");
                break;
            case 105:
                sb.append("<datadevice>")
                        .append(msg.getDatadevice())
                        .append("</datadevice>");
                break;
            case 106:
                // Types 106 and 107 use the same getDocIds join and differ only in the wrapping
                // element name.
                sb.append("<addlist>")
                        .append(getDocIds(msg.getDoclst()))
                        .append("</addlist>");
                break;
            case 107:
                sb.append("<deletelist>")
                        .append(getDocIds(msg.getDoclst()))
                        .append("</deletelist>");
                break;
            // Types 109 and 120 produce identical output.
            case 109:
                sb.append("<msgid>")
                        .append(msg.getMsgid())
                        .append("</msgid>");
                break;
            case 120:
                sb.append("<msgid>")
                        .append(msg.getMsgid())
                        .append("</msgid>");
                break;
            case 110:
                // The referral element carries the message meid, the same value already written in
                // the header.
                sb.append("<referral>")
                        .append(msg.getMeid())
                        .append("</referral>");
                break;
            case 119:
                // Type 119 combines the text and the joined doctor ids in one dataset.
                sb.append("<txt>")
                        .append(msg.getText())
                        .append("</txt><doclst>")
                        .append(getDocIds(msg.getDoclst()))
                        .append("</doclst>");
                break;
            case 121:
                sb.append("<notetip>")
                        .append(msg.getContent().getNotetip())
                        .append("</notetip>")
                        .append("<note>")
                        .append(msg.getContent().getNote())
                        .append("</note>")
                        .append("<sectionids>");
                // Section ids are joined with commas and no trailing comma, for example a list of
                // "3" and "7" gives "3,7". A null or empty list leaves an empty sectionids
                // element.
                List<String> officeIdList = msg.getContent().getOfficeIdList();
                if (officeIdList != null && !officeIdList.isEmpty()) {
                    for (int i = 0; i < officeIdList.size(); i++) {
                        sb.append(officeIdList.get(i));
                        if (i != officeIdList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("</sectionids>");
                break;
            case 122:
                sb.append("<noteid>")
                        .append(msg.getContent().getNoteid())
                        .append("</noteid>")
                        .append("<note>")
                        .append(msg.getContent().getNote())
                        .append("</note>");
                break;
            case 124:
                sb.append("<qrcode>")
                        .append(msg.getText())
                        .append("</qrcode>");
                break;
            case 125:
                // The ptype value comes from getText and the ptime value from getDocpic.
                sb.append("<ecg>")
                        .append("<msgid>")
                        .append(msg.getMsgid())
                        .append("</msgid>")
                        .append("<ptype>")
                        .append(msg.getText())
                        .append("</ptype>")
                        .append("<ptime>")
                        .append(msg.getDocpic())
                        .append("</ptime>")
                        .append("</ecg>");
                break;
            default:
                break;

        }
        sb.append("</dataset>");
        sb.append("</APP>");
        // Only type 125 is written to the log, at error level, after the full text is assembled.
        if (msg.getType() == 125) {
            ViseLog.e(sb.toString());
        }
        return sb.toString();
    }

    /**
     * Appends each doctor id followed by a comma, then drops the last character. Ids "a" and "b"
     * become "a,b," and then "a,b". An empty list gives "", and a null list throws from the
     * for-each.
     */
    public String getDocIds(List<Doctor> list) {
        StringBuilder sb = new StringBuilder();
        for (Doctor doctor : list) {
            sb.append(doctor.getDocid()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 读取文件并转换为Base64字符串
     *
     * @param filePath
     * @return
     */
    private String file2StrByBase64(String filePath) {
        // Returns "" when the path has no file. Otherwise it reads the whole file into memory in
        // 1024-byte chunks before encoding.
        File f = new File(filePath);
        String result = "";
        if (!f.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            int count = 0;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            byte[] data = out.toByteArray();
            // Flag 0 is Base64.DEFAULT, which breaks the output into lines of 76 characters. Any
            // read error skips this line, so the method returns "".
            result = Base64.encodeToString(data, 0);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file handle is released whether reading succeeded or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }


}

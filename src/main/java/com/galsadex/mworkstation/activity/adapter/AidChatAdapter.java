/*
 * Renders chat messages in a multi-type list, mapping each integer message type to a row layout
 * and filling that row's views. Received types use base codes and sent types use the same code
 * plus 10000, and each pair shares a layout or uses a rcv/snd variant. The constructor registers
 * layouts. convert fills a shared header (name, avatar, send status), dispatches on type to voice,
 * image, monitor, tip or text rendering, and then registers click listeners. Helpers size voice
 * bubbles and images, look for already-downloaded audio, start downloads and classify types for
 * convert.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.DrawableUtils;
import com.galsadex.mworkstation.utils.FileUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.List;

public class AidChatAdapter extends BaseMultiItemQuickAdapter<SosMsg, BaseViewHolder> implements SosMsgType {
    /**
     * Received text-style types, all bound to the received text layout. Both lists hold 18 entries
     * in the same order, and each entry in MSG_TYPE_TEXT_SND is the entry here plus 10000. Keep
     * both lists in step when adding a type.
     */
    public static final int[] MSG_TYPE_TEXT_RCV = new int[]{101, 105, 110, 200,
            201, 202, 203, 204, 205,
            206, 207, 208, 209, 210,
            211, 213, 119, 300};
    /**
     * Sent counterparts of MSG_TYPE_TEXT_RCV, bound to the sent text layout and shown with the
     * send-status views in convert.
     */
    private static final int[] MSG_TYPE_TEXT_SND = new int[]{10101, 10105, 10110, 10200,
            10201, 10202, 10203, 10204,
            10205, 10206, 10207, 10208,
            10209, 10210, 10211, 10213, 10119, 10300};
    //系统提示消息或提示类消息（可见可不见)
    private static final int[] MSG_TYPE_SYS = new int[]{
            106, 10106,
            107, 10107,
            108, 10108,
            115, 10115,
            116, 10116,
            117, 10117,
            109, 10109,
            121, 10121,
            122, 10122,
            180, 10180,
            124, 10124
    };

    /**
     * Each type code must be registered before it is bound. Types not registered here or in the
     * arrays below are given the system-message layout passed to setDefaultViewTypeLayout.
     */
    public AidChatAdapter(List<SosMsg> data) {
        super(data);
        // Voice types 103 and 113 share layouts. In convert and loadVoice, 113 differs only in its
        // send-status display and in the directory its audio is stored in.
        addItemType(103, R.layout.activity_aid_chat_item_voice_msg_rcv);
        addItemType(10103, R.layout.activity_aid_chat_item_voice_msg_snd);

        addItemType(102, R.layout.activity_aid_chat_item_image_msg_rcv);
        addItemType(10102, R.layout.activity_aid_chat_item_image_msg_snd);

        // Type 104 reuses the image layouts because it shows a video thumbnail, and loadImage
        // makes the play icon visible for it.
        addItemType(104, R.layout.activity_aid_chat_item_image_msg_rcv);
        addItemType(10104, R.layout.activity_aid_chat_item_image_msg_snd);

        addItemType(113, R.layout.activity_aid_chat_item_voice_msg_rcv);
        addItemType(10113, R.layout.activity_aid_chat_item_voice_msg_snd);

        // Monitor rows use one layout for both directions, so convert fills them without any
        // rcv/snd distinction.
        addItemType(114, R.layout.activity_aid_chat_item_real_time_monitor);
        addItemType(10114, R.layout.activity_aid_chat_item_real_time_monitor);

        addItemType(118, R.layout.activity_aid_chat_item_extra_tip);
        addItemType(10118, R.layout.activity_aid_chat_item_extra_tip);

        addItemType(123, R.layout.activity_aid_chat_item_apoplexy_msg);
        addItemType(10123, R.layout.activity_aid_chat_item_apoplexy_msg);

        // Registration happens after the fixed types above. None of these codes is registered
        // above, so no earlier mapping is replaced.
        for (int msgType : MSG_TYPE_TEXT_RCV) {
            addItemType(msgType, R.layout.activity_aid_chat_item_text_msg_rcv);
        }
        for (int msgType : MSG_TYPE_TEXT_SND) {
            addItemType(msgType, R.layout.activity_aid_chat_item_text_msg_snd);
        }
        for (int msgType : MSG_TYPE_SYS) {
            addItemType(msgType, R.layout.activity_aid_chat_item_sys_msg);
        }
        setDefaultViewTypeLayout(R.layout.activity_aid_chat_item_sys_msg);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SosMsg item) {
        try {
            // The header is filled only for the text lists and the 102, 103, 104 and 113 pairs.
            // isKnownMessage also accepts system types, but isSysInfo removes them, and the 123
            // pair is not accepted at all, so apoplexy rows get no header.
            if (isKnownMessage(item.getItemType()) && !isSysInfo(item.getItemType()) ) {
                helper.setText(R.id.txt_docname, item.getShownName("我"));
                // The avatar URL is the server base path joined with the doctor picture path,
                // cropped to a circle, with the default head image shown while it loads.
                Glide.with(mContext).load(NetConfig.getBasePath() + item.getDocpic())
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .crossFade(1000)
                        .placeholder(R.mipmap.ic_head_default)
                        .into(((ImageView) helper.getView(R.id.chat_portrait)));
                // Only sent types (code above 10000) show send state: status 0 means in progress
                // and -1 means failed. For example, a 10101 row with status -1 shows iv_fail and
                // hides pb_status. A 10113 row with status -1 instead keeps iv_fail hidden and
                // shows pb_status.
                if (item.getItemType() > 10000) {
                    if (item.getItemType() == 10113)
                        helper.setVisible(R.id.iv_fail, false)
                                .setVisible(R.id.pb_status, item.getStatus() == 0
                                        || item.getStatus() == -1);
                    else
                        helper.setVisible(R.id.pb_status, item.getStatus() == 0)
                                .setVisible(R.id.iv_fail, item.getStatus() == -1);
                }
            }
            helper.setText(R.id.aid_txt_date, item.getMsgsubmitTime());
            switch (item.getItemType()) {
                case 101:
                case 10101:
                case 119:
                case 10119:
                    try {
                        // Text for 101 and 119 arrives Base64-encoded with NO_WRAP, and the
                        // decoded bytes are read with the platform default charset. A decode error
                        // is caught here, so the date and listeners are still set for the row.
                        String content = new String(Base64.decode(item.getText().getBytes(), Base64.NO_WRAP));
                        helper.setText(R.id.aid_txt_detial, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 103:
                case 10103:
                case 113:
                case 10113:
                    // The first argument is true only for received codes 103 and 113. It picks the
                    // received voice icon.
                    loadVoice(item.getItemType() == 103 || item.getItemType() == 113,
                            helper, item);
                    break;
                case 102:
                case 10102:
                case 104:
                case 10104:
                    // Only codes 102 and 104 count as received. loadImage then branches on
                    // item.getType() to choose picture or video data.
                    loadImage(item.getItemType() == 102 || item.getItemType() == 104, helper, item);
                    break;
                case 114:
                case 10114:
                    // When datatype is present, a non-empty datatxt is shown as is. If it contains
                    // "绑定", the link text is set from dataurl. Without datatxt, a fixed string is
                    // chosen from the datatype code.
                    if (!TextUtils.isEmpty(item.getMonitor().getDatatype())) {
                        String dataType = item.getMonitor().getDatatype();
                        String dataTxt = item.getMonitor().getDatatxt();
                        if (!TextUtils.isEmpty(dataTxt)) {
                            if (dataTxt.contains("绑定"))
                                setViewData(helper, item.getMonitor().getDataurl());
                            helper.setText(R.id.tv_real_time_monitor, dataTxt);
                        } else {
                            // Two-step mapping from datatype code to string. For example, "4"
                            // becomes resultType 2, which shows the shown name plus the history
                            // wave text. An unknown code such as "7" keeps -1 and falls to the
                            // default monitor text.
                            int resultType = -1;
                            switch (dataType) {
                                case "2":
                                    resultType = 0;
                                    break;
                                case "3":
                                    resultType = 1;
                                    break;
                                case "4":
                                    resultType = 2;
                                    break;
                                case "5":
                                    resultType = 3;
                                    break;
                                case "6":
                                    resultType = 4;
                                    break;
                            }
                            switch (resultType) {
                                case 0:   //心电
                                    helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg_ecg);
                                    break;
                                case 1:   //测量结果
                                    helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg_test_result);
                                    break;
                                case 2:   //波形
                                    helper.setText(R.id.tv_real_time_monitor, item.getShownName("您")
                                            + mContext.getString(R.string.real_time_monitor_msg_history_wave));
                                    break;
                                case 3:   //电量
                                    helper.setText(R.id.tv_real_time_monitor, item.getShownName("您")
                                            + mContext.getString(R.string.real_time_monitor_msg_history_electrical));
                                    break;
                                case 4:   //图片数据
                                    helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg_picture_data);
                                    break;
                                default:
                                    helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg);
                            }
                        }
                        // This block runs after either branch above, so tv_click is always set
                        // again here. For "4" and "5" setViewData picks the label from dataurl.
                        // Other codes show the review text, gray when dataurl is empty and blue
                        // otherwise.
                        if ("4".equals(dataType) || "5".equals(dataType)) {
                            setViewData(helper, item.getMonitor().getDataurl());
                        } else {
                            helper.setText(R.id.tv_click, R.string.click_review)
                                    .setTextColor(R.id.tv_click, mContext.getResources()
                                            .getColor(TextUtils.isEmpty(item.getMonitor().getDataurl())
                                                    ? R.color.text_gray : R.color.main_blue));
                        }

                    } else {
                        // A missing datatype shows only the generic monitor text, and tv_click is
                        // not touched.
                        helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg);
                    }
                    break;
                case 118:
                case 10118:
                    // Each '&' in the extra tip becomes a line break, under the extra_tip label.
                    // For example, "a&b" shows the label, then "a" and "b" on separate lines. An
                    // empty tip clears the view.
                    helper.setText(R.id.tv_extra_tip, TextUtils.isEmpty(item.getContent().getExtratip()) ? "" :
                            mContext.getString(R.string.extra_tip) + "\n" + item.getContent().getExtratip().replaceAll("&", "\n"));
                    break;
                case 123:
                case 10123:
                    String notetip = item.getContent().getNotetip();
                    // The first three characters of the note are dropped. When the note is empty
                    // or three characters or fewer, the text view is not updated at all.
                    if (!TextUtils.isEmpty(notetip) && notetip.length() > 3)
                        helper.setText(R.id.tv_like_apoplexy_msg, notetip.substring(3));
                    break;
                case 105:
                case 10105:
                    helper.setText(R.id.aid_txt_detial, "我已绑定了一台" + item.getDatadevice());
                    break;
                case 124:
                case 10124:
                    helper.setText(R.id.tv_sys_msg, "本次会诊 " + item.getShownName("您") + " 已成功签到");
                    break;
                case 106: //邀请加入群组
                case 10106:
                    // Invited doctors are joined by getDoctorsName with "、" between names.
                    helper.setText(R.id.tv_sys_msg, item.getShownName("您") + "邀请" + getDoctorsName(item.getDoclst()) + "加入了群组");
                    break;
                case 107: //踢出群组
                case 10107:
                    helper.setText(R.id.tv_sys_msg, item.getShownName("您") + "将" + getDoctorsName(item.getDoclst()) + "移出了群组");
                    break;
                case 108: //退出群组
                case 10108:
                    helper.setText(R.id.tv_sys_msg, item.getShownName("您") + "退出了群组");
                    break;
                case 116: //视频通话
                case 10116:
                    helper.setText(R.id.tv_sys_msg, item.getShownName("我") + "发起了视频通话");
                    break;
                case 109: //撤回消息
                case 10109:
                    helper.setText(R.id.tv_sys_msg, item.getShownName("您") + "撤回了一条消息");
                    break;
                case 115:  //实时监测指令
                case 10115:
                    helper.setText(R.id.tv_sys_msg, "实时监测结束");
                    break;
                case 117:  //视频指令
                case 10117:
                    helper.setText(R.id.tv_sys_msg, "视频通话结束");
                    break;
                case 121:
                case 10121:
                case 122:
                case 10122:
                    // Types 121 and 122 show the server-provided note text verbatim.
                    helper.setText(R.id.tv_sys_msg, item.getContent().getNote());
                    break;
                case 110:
                case 10110:
                    helper.setText(R.id.aid_txt_detial, "我拒绝了转诊申请");
                    break;
                case 180:
                case 10180:
                    helper.setText(R.id.tv_sys_msg, item.getShownName("您") + item.getContent().getCtxt());
                    break;
                case 200:
                case 10200:
                    helper.setText(R.id.aid_txt_detial, "我创建了急救");
                    break;
                case 201:
                case 10201:
                    helper.setText(R.id.aid_txt_detial, "我修改了基本信息");
                    break;
                case 202:   //修改评分措施
                case 10202:
                    helper.setText(R.id.aid_txt_detial, "我修改了评分措施");
                    break;
                case 203:  //修改生命体征
                case 10203:
                    helper.setText(R.id.aid_txt_detial, "我修改了生命体征");
                    break;
                case 204:  //修改治疗措施
                case 10204:
                    helper.setText(R.id.aid_txt_detial, "我修改了治疗措施");
                    break;
                case 205: //修改时间节点
                case 10205:
                    helper.setText(R.id.aid_txt_detial, "我修改了时间节点");
                    break;
                case 206:  //修改病历资料
                case 10206:
                    helper.setText(R.id.aid_txt_detial, "我修改了病历资料");
                    break;
                case 207: //我结束急救
                case 10207:
                    helper.setText(R.id.aid_txt_detial, "我结束了急救");
                    break;
                case 208:  //发起转诊
                case 10208:
                case 213:
                case 10213:
                    helper.setText(R.id.aid_txt_detial, "我发起了转诊");
                    break;
                case 209: //取消转诊
                case 10209:
                    helper.setText(R.id.aid_txt_detial, "我取消了转诊");
                    break;
                case 211:
                case 10211:
                    helper.setText(R.id.aid_txt_detial, "我取消了会诊");
                    break;
                case 210:  //发起会诊
                case 10210:
                    helper.setText(R.id.aid_txt_detial, "我发起了会诊");
                    break;
                case 300:
                case 10300:
                    // Only type 300 checks content for null. A missing or empty tipcontent clears
                    // the text instead of leaving the previous value.
                    if (item.getContent() != null) {
                        String tipcontent = item.getContent().getTipcontent();
                        helper.setText(R.id.aid_txt_detial, TextUtils.isEmpty(tipcontent) ? "" : tipcontent);
                    } else {
                        helper.setText(R.id.aid_txt_detial, "");
                    }
                    break;
            }
            // The same set of child ids is registered for every row type, whichever of those views
            // the row's layout actually contains.
            helper.addOnClickListener(R.id.chat_portrait)
                    .addOnClickListener(R.id.dig_txt_lay)
                    .addOnClickListener(R.id.dig_voice_lay)
                    .addOnClickListener(R.id.image)
                    .addOnClickListener(R.id.iv_fail)
                    .addOnLongClickListener(R.id.dig_txt_lay)
                    .addOnLongClickListener(R.id.dig_voice_lay)
                    .addOnLongClickListener(R.id.image)
                    .addOnClickListener(R.id.tv_click)
                    .addOnLongClickListener(R.id.chat_portrait)
                    .addOnClickListener(R.id.tv_like_apoplexy_msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVoice(boolean isRcv, BaseViewHolder helper, SosMsg item) {
        // Duration is parsed as a whole number of seconds. A value such as "3.5" makes parseInt
        // throw, which is caught by convert's outer catch and leaves the rest of the row unfilled.
        int length = TextUtils.isEmpty(item.getMp3().getDuration()) ? 0 : Integer.parseInt(item.getMp3().getDuration());
        int width = measureVoiceWidth(length);
        // measureVoiceWidth clamps to 100..200 dp before converting, so this fallback to
        // WRAP_CONTENT applies only if that conversion yields 0.
        if (width == 0) {
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        helper.setImageResource(R.id.voice_image, isRcv ? R.mipmap.ic_chat_msg_voice_rcv_3
                : R.mipmap.ic_chat_msg_voice_snd_3);
        LinearLayout voiceLay = ((LinearLayout) helper.getConvertView().findViewById(R.id.dig_voice_lay));
        // New layout params are set on each bind, so a reused row gets the width for this
        // message's duration and a fixed 50 dp height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DisplayUtil.dip2px(mContext, 50));
        voiceLay.setLayoutParams(params);
        // The duration text shows the raw duration string with a ″ mark, or "0″" when none is set.
        helper.setText(R.id.text_voice_time, TextUtils.isEmpty(item.getMp3().getDuration()) ? "0″" :
                item.getMp3().getDuration() + "″");
        // A download starts only when no matching local file exists. The 113 pair stores audio in
        // REORD_DIR and the other voice types in AUDIO_DIR.
        if (isShouldLoad(item)) {
            if (item.getItemType() == 113 || item.getItemType() == 10113)
                downAudioFile(item.getMp3(), Constant.REORD_DIR, voiceLay);
            else
                downAudioFile(item.getMp3(), Constant.AUDIO_DIR, voiceLay);
        }
    }

    /**
     * Chooses the source and display size by item.getType(): 102 is a picture, 104 a video
     * thumbnail with the play icon shown. In both cases a local path is preferred over the base
     * path plus the remote URL.
     */
    private void loadImage(boolean isRcv, final BaseViewHolder helper, SosMsg item) {
        int width = 0;
        int height = 0;
        String url = "";
        if (item.getType() == 102) {
            width = getSizeInt(item.getPicture().getWidth(), item.getPicture().getHeight())[0];
            height = getSizeInt(item.getPicture().getWidth(), item.getPicture().getHeight())[1];
            url = TextUtils.isEmpty(item.getPicture().getLocalPath()) ? NetConfig.getBasePath() + item.getPicture().getUrl() :
                    item.getPicture().getLocalPath();
            helper.getView(R.id.iv_play).setVisibility(View.GONE);
        } else if (item.getType() == 104) {
            url = TextUtils.isEmpty(item.getMp4().getLocalImgPath()) ? NetConfig.getBasePath() + item.getMp4().getImageUrl() :
                    item.getMp4().getLocalImgPath();
            width = getSizeInt(item.getMp4().getWidth(), item.getMp4().getHeight())[0];
            height = getSizeInt(item.getMp4().getWidth(), item.getMp4().getHeight())[1];
            helper.getView(R.id.iv_play).setVisibility(View.VISIBLE);
        }
        // Final copies of the computed size, so the failure callback below can apply them.
        final int minWidth = width;
        final int minHeight = height;
        // The request is forced to the computed size and skips the memory cache. Corners are
        // rounded by 25 dp, with the corner type chosen by direction. The placeholder is the
        // bubble shape drawn at that same size, so the row keeps its final dimensions while
        // loading.
        Glide.with(mContext)
                .load(url)
                .override(width, height)
                .bitmapTransform(isRcv ? new RoundedCornersTransformation(mContext, DisplayUtil.dip2px(mContext, 25), 0,
                        RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT) :
                        new RoundedCornersTransformation(mContext, DisplayUtil.dip2px(mContext, 25), 0,
                                RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT))
                .skipMemoryCache(true)
                .placeholder(DrawableUtils.getSizedDrawableFromShape(mContext,
                        isRcv ? R.drawable.bg_shape_chat_msg_rcv : R.drawable.bg_shape_chat_msg_snd,
                        width, height))
                .error(isRcv ? R.drawable.bg_shape_chat_msg_rcv : R.drawable.bg_shape_chat_msg_snd)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On a failed load the image view keeps at least the computed size, so the
                        // bubble does not collapse.
                        helper.getView(R.id.image).setMinimumWidth(minWidth);
                        helper.getView(R.id.image).setMinimumHeight(minHeight);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide place the loaded drawable into the view as
                        // usual.
                        return false;
                    }
                })
                .into(((ImageView) helper.getView(R.id.image)));
    }


    /**
     * Returns true only when the voice item has a remote URL and no file with that URL's file name
     * exists yet. When the file already exists, the local path is recorded on the Mp3 and false is
     * returned. A null item, null Mp3 or empty URL also returns false.
     */
    private boolean isShouldLoad(SosMsg item) {
        if (null != item && item.getMp3() != null && !TextUtils.isEmpty(item.getMp3().getUrl())) {
            String url = item.getMp3().getUrl();
            String fName = FileUtils.getFileName(url);
            // The choice uses item.getType() == 113: a 113 file is looked up in REORD_DIR, and
            // every other type in AUDIO_DIR.
            if (item.getType() == 113) {
                File file = new File(Constant.REORD_DIR + fName);
                if (file.exists()) {
                    item.getMp3().setLocalUrl(Constant.REORD_DIR + fName);
                    return false;
                } else {
                    return true;
                }
            } else {
                File file = new File(Constant.AUDIO_DIR + fName);
                if (file.exists()) {
                    item.getMp3().setLocalUrl(Constant.AUDIO_DIR + fName);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * An empty data URL shows the "already reverted" text in gray. Any other value shows the
     * review text in main blue.
     */
    private void setViewData(final BaseViewHolder helper, String content) {
        if (TextUtils.isEmpty(content)) {
            helper.setText(R.id.tv_click, R.string.data_revert_already)
                    .setTextColor(R.id.tv_click, mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setText(R.id.tv_click, R.string.click_review)
                    .setTextColor(R.id.tv_click, mContext.getResources().getColor(R.color.main_blue));
        }
    }

    private void downAudioFile(final Mp3 mp3, final String dir, final View view) {
        // The bubble is dimmed to half opacity while downloading. Full opacity is restored when
        // the download ends, whether it succeeds or fails.
        view.setAlpha(0.5f);
        // The download goes through the application's request manager with the target directory.
        // The response string is ignored, and the local path is recorded only by isShouldLoad on a
        // later bind, once the file exists in dir.
        MyApplication.getInstance().getRequestManager().getVoice(mp3, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                view.setAlpha(1f);
            }

            @Override
            public void onResponse(String response) {
                view.setAlpha(1f);
            }
        }, dir);
    }


    /**
     * 语音消息长度与DP的转换
     *
     * @return px
     */
    private int measureVoiceWidth(int length) {
        // Width is 10 dp per second, clamped to 100..200 dp. For example, 3 s gives 30 and is
        // raised to 100, 15 s gives 150, 25 s gives 250 and is capped at 200, and 0 or a negative
        // value gives 100.
        length = (length > 0) ? (length * 10 < 100) ? 100 : (length * 10) : 100;
        length = (length <= 200) ? length : 200;
        return DisplayUtil.dip2px(mContext, length);
    }

    /**
     * 通过图片的宽高 得到相应的显示大小
     */
    private int[] getSizeInt(String width, String height) {
        // The base size is 100 dp in pixels. Missing or unparsable dimensions give a square of
        // that size, because a failed parse sets both sides equal to the base.
        int[] sizeInt = new int[2];
        int length = DisplayUtil.dip2px(mContext, 100);
        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
            sizeInt[0] = length;
            sizeInt[1] = length;
            return sizeInt;
        }
        int w = 0;
        int h = 0;
        try {
            w = (int) Double.parseDouble(width);
            h = (int) Double.parseDouble(height);
        } catch (Exception e) {
            e.printStackTrace();
            w = length;
            h = length;
        }
        // Scaling applies only when both sides exceed the base. Zero or small sizes fall to the
        // square in the else branch, so the later division by w never sees zero.
        if (w > length && h > length) {
            // Example with a screen width of 1080 and a base of 300: 2400x1600 becomes 400x266,
            // 1200x900 becomes 300x225, 600x800 becomes 300x400, and 400x600 keeps a width of 300
            // with a proportional height of 300*600/400 = 450.
            int screenWidth = CommonUtil.getScreenWidth(mContext);
            if (w >= screenWidth * 2) {
                sizeInt[0] = w / 6;
                sizeInt[1] = h / 6;
            } else if (w > screenWidth) {
                sizeInt[0] = w / 4;
                sizeInt[1] = h / 4;
            } else if (w >= screenWidth / 2) {
                sizeInt[0] = w / 2;
                sizeInt[1] = h / 2;
            } else {
                sizeInt[0] = length;
                int scaled = length * h / w;
                // The proportional height falls back to the base only if integer division rounds
                // it to 0.
                sizeInt[1] = (scaled == 0) ? length : scaled;
            }
        } else {
            sizeInt[0] = length;
            sizeInt[1] = length;
        }
        return sizeInt;
    }

    /**
     * Names are joined with "、" and the trailing separator is removed, so an empty list returns
     * "". A null list throws, and convert's outer catch handles it.
     */
    private String getDoctorsName(List<Doctor> doclst) {
        StringBuilder doctorsName = new StringBuilder("");
        for (Doctor doctor : doclst) {
            doctorsName.append(doctor.getShownName())
                    .append("、");
        }
        if (doctorsName.length() >= 1)
            doctorsName.deleteCharAt(doctorsName.length() - 1);
        return doctorsName.toString();
    }

    /**
     * True for every MSG_TYPE_SYS code plus the monitor (114) and extra tip (118) pairs. The 115
     * and 109 pairs are already in MSG_TYPE_SYS. convert uses it to skip the header.
     */
    private boolean isSysInfo(int msgType) {
        if (msgType == 115 || msgType == 10115 ||
                msgType == 114 || msgType == 10114 ||
                msgType == 118 || msgType == 10118 ||
                msgType == 109 || msgType == 10109)
            return true;
        else {
            for (int type : MSG_TYPE_SYS) {
                if (type == msgType)
                    return true;
            }
            return false;
        }
    }

    /**
     * True for system codes, both text lists, and the listed voice, image, monitor, extra-tip and
     * 121 codes (121 is also in MSG_TYPE_SYS). The apoplexy pair 123/10123 is not listed, so those
     * rows count as unknown here even though a layout is registered for them.
     */
    private boolean isKnownMessage(int msgType) {
        for (int type : MSG_TYPE_SYS) {
            if (type == msgType)
                return true;
        }
        for (int type : MSG_TYPE_TEXT_SND) {
            if (type == msgType)
                return true;
        }
        for (int type : MSG_TYPE_TEXT_RCV) {
            if (type == msgType)
                return true;
        }
        if (msgType == 103 ||
                msgType == 10103 ||
                msgType == 104 ||
                msgType == 10104 ||
                msgType == 102 ||
                msgType == 10102 ||
                msgType == 113 ||
                msgType == 10113 ||
                msgType == 114 ||
                msgType == 10114 ||
                msgType == 118 ||
                msgType == 10118 ||
                msgType == 121 ||
                msgType == 10121)
            return true;
        else return false;
    }
}

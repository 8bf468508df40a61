/*
 * Shows and edits a doctor's profile as a list bound by adapter position: the head image at 0,
 * item_normal rows whose field depends on position (1 status, 3 name, 4 sex, 6 title, 7
 * department, 9 password) and item_edittext rows for phone at 5 and skill at 8. One PersonalInfo
 * object holds the current values. Binding reads it, and the phone and skill watchers and the
 * status and sex rows write back to it. The screen pushes changes in through setHeaderImage,
 * setInfixText and refreshPersonalInfo, each of which rebinds rows. generateSubmitMap later turns
 * the same object plus the chosen head image into a string map for upload.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.PersonalInfoItemEntity;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.utils.FileUpload;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.utils.assist.Network;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息的adapter
 * <p>
 */
public class PersonalInfoAdapter extends BaseMultiItemQuickAdapter<PersonalInfoItemEntity, BaseViewHolder> {

    /**
     * 头像
     */
    public static final int HEADER = 0;

    /**
     * 状态
     */
    public static final int STATUS = 1;

    /**
     * 提示消息
     */
    public static final int HINT = 2;

    /**
     * 姓名
     */
    public static final int NAME = 3;

    /**
     * 性别
     */
    public static final int SEX = 4;

    /**
     * 电话
     */
    public static final int PHONE = 5;

    /**
     * 职位
     */
    public static final int JOBTITLE = 6;

    /**
     * 科室
     */
    public static final int DEPARTMENT = 7;

    /**
     * 擅长
     */
    public static final int SKILL = 8;

    /**
     * 修改密码
     */
    public static final int MODIFY_PASSWORD = 9;

    private Context context;

    /**
     * 更换头像时需更改的头像地址
     */
    public String headUrl;

    /**
     * 更改中间项的数据
     */
    public String newInfixMsg;
    /**
     * Read only together with newInfixMsg, which stays null until setInfixText sets both.
     */
    private int newInfixIndex;

    /**
     * 原始个人信息数据
     */
    private PersonalInfo mPersonalInfo;

    /**
     * 网络头像的bitmap
     */
    public Bitmap mNetHeadIconBitmap;

    /**
     * A null personalInfo is replaced by an empty PersonalInfo so convert and generateSubmitMap
     * can call its getters without null checks; the layouts are registered here, before any row is
     * bound.
     */
    public PersonalInfoAdapter(Context context, List<PersonalInfoItemEntity> data, PersonalInfo personalInfo) {
        super(data);
        this.context = context;
        mPersonalInfo = personalInfo == null ? new PersonalInfo() : personalInfo;
        addType();
    }

    /**
     * 添加个人信息布局
     */
    private void addType() {
        // Only these four view types are mapped to layouts; which profile field a row shows is
        // decided later in convert by its position, not by these constants.
        addItemType(HEADER, R.layout.item_head1);
        addItemType(STATUS, R.layout.item_normal);
        addItemType(NAME, R.layout.item_edittext);
        addItemType(SEX, R.layout.item_text);

    }

    @Override
    protected void convert(final BaseViewHolder helper, PersonalInfoItemEntity item) {
        // The view type picks the layout branch, but inside the STATUS and NAME branches the
        // layout position picks the field, so reordering the data list changes which field each
        // row shows.
        switch (helper.getItemViewType()) {
            case HEADER: {
                ImageView iv_head = helper.getView(R.id.iv_head);
                // 从相机或相册获取到的本地地址
                if (!TextUtils.isEmpty(headUrl)) {
                    // A local path from setHeaderImage wins over the server picture, so once the
                    // user picks a photo the server image is no longer loaded on rebind.
                    Glide.with(context)
                            .load(new File(headUrl))
                            .error(R.mipmap.ic_head_default)
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .crossFade(1000)
                            .into(iv_head);
                } else if (!TextUtils.isEmpty(mPersonalInfo.getDocpic())) { // 获取到的网络地址
                    // 保存网络头像的bitmap，提交时编码上传
                    Glide.with(mContext)
                            .load(NetConfig.getBasePath() + mPersonalInfo.getDocpic())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Filled asynchronously; until Glide delivers the bitmap it
                                    // stays null, and generateSubmitMap then sends an empty docpic
                                    // unless a local path is set.
                                    mNetHeadIconBitmap = resource;
                                }
                            });

                    // A second, separate request for the same URL draws the circular image into
                    // the view. When both headUrl and docpic are empty, no image is requested in
                    // this branch.
                    Glide.with(context)
                            .load(NetConfig.getBasePath() + mPersonalInfo.getDocpic())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.mipmap.ic_head_default)
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .crossFade(1000)
                            .into(iv_head);
                }
                break;
            }
            case STATUS: { // item_normal 布局
                String tv_prefix = item.getPrefixMsg(); // 前缀消息
                String tv_infix = "";                   // 中间消息
                String tv_parfix = "";                  // 后缀消息
                boolean isShowLineSmall = true;         // 分割线是否展示短线
                boolean isShowLineLarge = false;        // 分割线是否展示长线
                boolean isShowArrow = false;            // 箭头不展示时设置成invisible
                // newInfixMsg belongs to the row it was chosen for (newInfixIndex) only.
                if (newInfixMsg != null && !newInfixMsg.equals("") && helper.getLayoutPosition() == newInfixIndex) {
                    tv_infix = newInfixMsg;
                }
                // Positions without a case here keep an empty middle text, or newInfixMsg when it
                // was set for that exact position.
                switch (helper.getLayoutPosition()) {
                    case 1: // 状态设置
                        isShowArrow = true;
                        tv_infix = "";
                        if (!TextUtils.isEmpty(mPersonalInfo.getStatus())) {
                            // Server code "0" or stored text 隐身 shows 隐身, and "1" or 在线 shows
                            // 在线; any other value shows empty text.
                            if ("0".equals(mPersonalInfo.getStatus()) || "隐身".equals(mPersonalInfo.getStatus())) {
                                tv_infix = "隐身";
                            } else if ("1".equals(mPersonalInfo.getStatus()) || "在线".equals(mPersonalInfo.getStatus())) {
                                tv_infix = "在线";
                            }
                        }
                        // A pending status from setInfixText(1, ...) replaces the derived text as
                        // long as it is not null, even when it is an empty string.
                        tv_infix = newInfixMsg == null || newInfixIndex != 1 ? tv_infix : newInfixMsg;
                        // The display text is written back, so once this row is bound getStatus
                        // holds 隐身, 在线 or "". A server "0" becomes 隐身 and later submits "0", while
                        // an unknown code such as "5" becomes "" and submits "1", because
                        // generateSubmitMap maps only 隐身 to "0".
                        mPersonalInfo.setStatus(tv_infix);
                        break;
                    case 3: // 用户名
                        // The stored name replaces any newInfixMsg set for this position;
                        // positions 6 and 7 behave the same way.
                        tv_infix = TextUtils.isEmpty(mPersonalInfo.getDocname()) ? "" : mPersonalInfo.getDocname();
                        break;
                    case 4: // 性别
                        // Sex code 1 shows 男 and 2 shows 女; any other code shows nothing.
                        tv_infix = 1 == mPersonalInfo.getDocsex() ? "男" : 2 == mPersonalInfo.getDocsex() ? "女" : "";
                        if (newInfixMsg != null && newInfixIndex == 4) {
                            tv_infix = newInfixMsg;
                            // The chosen text is also written back as a code: 男 gives 1, and every
                            // other text, 女 included, gives 2. generateSubmitMap then sends that
                            // code as docsex.
                            mPersonalInfo.setDocsex("男".equals(tv_infix) ? 1 : 2);
                        }
                        break;
                    case 6: // 职务
                        tv_infix = TextUtils.isEmpty(mPersonalInfo.getDoctitle()) ? "" : mPersonalInfo.getDoctitle();
                        break;
                    case 7: // 科室
                        tv_infix = TextUtils.isEmpty(mPersonalInfo.getOfficename()) ? "" : mPersonalInfo.getOfficename();
                        break;
                    case 9: // 密码修改
                        tv_infix = "";
                        isShowLineSmall = false;
                        isShowLineLarge = true;
                        isShowArrow = true;
                        break;
                }
                helper.setText(R.id.tv_prefix, tv_prefix)
                        .setText(R.id.tv_infix, tv_infix)
                        .setText(R.id.tv_suffix, tv_parfix)
                        .setVisible(R.id.iv_line_small, isShowLineSmall)
                        .setVisible(R.id.iv_line_large, isShowLineLarge)
                        .addOnClickListener(R.id.tv_infix);
                // INVISIBLE rather than GONE keeps the arrow's space in the layout when it is
                // hidden.
                helper.getView(R.id.iv_arrow).setVisibility(isShowArrow ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            case NAME: { // item_edittext 布局
                String tv_prefix = item.getPrefixMsg(); // 前缀消息
                String inputMsg = "";                   // 输入框内容
                String inputHint = "";                  // 输入提示的信息
                // Rows other than 5 and 8 keep InputType.TYPE_NULL.
                int inputTypeNormal = InputType.TYPE_NULL; // phone:3,skill:1
                boolean isShowLineSmall = true;         // 分割线是否展示短线
                boolean isShowLineLarge = false;        // 分割线是否展示长线
                // Only positions 5 and 8 fill the input; any other row with this layout gets empty
                // text, no hint and TYPE_NULL.
                switch (helper.getLayoutPosition()) {
                    case 5: // 电话
                        inputHint = context.getString(R.string.edit_hint_phone);
                        inputMsg = TextUtils.isEmpty(mPersonalInfo.getDocphone()) ? "" : mPersonalInfo.getDocphone();
                        inputTypeNormal = InputType.TYPE_CLASS_PHONE;
                        break;
                    case 8: // 擅长
                        inputHint = context.getString(R.string.edit_hint_skill);
                        inputMsg = TextUtils.isEmpty(mPersonalInfo.getDocskill()) ? "" : mPersonalInfo.getDocskill();
                        isShowLineLarge = true;
                        isShowLineSmall = false;
                        inputTypeNormal = InputType.TYPE_CLASS_TEXT;
                        break;
                }
                helper.setText(R.id.tv_prefix, tv_prefix)
                        .setText(R.id.et_input_msg, inputMsg)
                        .setVisible(R.id.iv_line_small, isShowLineSmall)
                        .setVisible(R.id.iv_line_large, isShowLineLarge)
                        .addOnClickListener(R.id.et_input_msg);
                final EditText editText = helper.getView(R.id.et_input_msg);
                editText.setHint(inputHint);
                editText.setInputType(inputTypeNormal);
                // 监听
                Object oldWatcher = editText.getTag(R.id.et_input_msg);
                // Views are recycled, so the watcher from an earlier bind is kept in the view's
                // tag and removed here. Without this, each bind would add another watcher to the
                // same EditText.
                if (oldWatcher instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read when the text changes, not when the row was bound,
                        // and the text is trimmed before it is stored. Edits in rows other than 5
                        // and 8 are not stored.
                        String text = editText.getText().toString().trim();
                        if (5 == helper.getLayoutPosition()) { // 联系电话
                            mPersonalInfo.setDocphone(text);
                        } else if (8 == helper.getLayoutPosition()) { // 擅长
                            mPersonalInfo.setDocskill(text);
                        }
                    }
                };
                editText.addTextChangedListener(watcher);
                // Storing the watcher under the et_input_msg key lets the next bind of this view
                // find and remove it.
                editText.setTag(R.id.et_input_msg, watcher);
                break;
            }
            case SEX: // item_text 布局
                // Only the item's prefix text is shown for this type.
                helper.setText(R.id.tv_msg, item.getPrefixMsg());
                break;
        }
    }

    /**
     * 刷新个人信息界面
     */
    public void refreshPersonalInfo(PersonalInfo newPersonalInfo) {
        // A null value becomes an empty PersonalInfo. headUrl, newInfixMsg and newInfixIndex are
        // kept, so a chosen local photo and a pending status or sex still override the new data on
        // the full rebind.
        this.mPersonalInfo = newPersonalInfo == null ? new PersonalInfo() : newPersonalInfo;
        notifyDataSetChanged();
    }

    /**
     * 修改头像
     *
     * @param headUrl 新的图片路径(注意，这个是本地路径)
     */
    public void setHeaderImage(String headUrl) {
        this.headUrl = headUrl;
        // The HEADER constant, 0, is passed as the adapter position, so this reaches the header
        // only while it is the first row.
        notifyItemChanged(HEADER);
    }

    /**
     * 设置修改之后中间item的数据
     *
     * @param index         中间item的位置
     * @param newInfixMestg 新的消息内容
     */
    public void setInfixText(int index, String newInfixMestg) {
        // Only one pending value is kept: a later call replaces both message and index, and only
        // the new row is rebound. The status and sex rows also write the value into PersonalInfo
        // when bound, so it survives there, while rows 3, 6 and 7 show their stored field instead.
        this.newInfixMsg = newInfixMestg;
        this.newInfixIndex = index;
        notifyItemChanged(index);
    }

    /**
     * 生成需要上传的map集合
     */
    public HashMap<String, String> generateSubmitMap() {
        // 优先判断网络的问题
        if (!Network.isConnected(mContext)) {
            // Returns null after the toast when offline, so callers must check for null before
            // submitting.
            ToastHint.getInstance().showHint("网络无法连接");
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // 优先取出本地相机或相册的头像
        if (!TextUtils.isEmpty(headUrl)) {
            File file = new File(headUrl);
            // A local path that no longer points to a file sends an empty docpic; it does not fall
            // back to the server bitmap.
            if (file.exists() && file.isFile()) {
                map.put("docpic", FileUpload.Bitmap2StrByBase64(file));
            } else {
                map.put("docpic", "");
            }
        } else if (mNetHeadIconBitmap != null) { // 从网络获取的话，换回去也是base64编码的
            // The server picture is re-encoded from the bitmap captured in convert; if that load
            // has not finished, the last branch sends an empty docpic.
            map.put("docpic", FileUpload.Bitmap2StrByBase64(mNetHeadIconBitmap));
        } else {
            map.put("docpic", "");
        }
        // A missing docid is sent as an empty string; the other fields are put in the map as
        // PersonalInfo returns them.
        map.put("docid", mPersonalInfo.getDocid() == null ? "" : mPersonalInfo.getDocid());
        map.put("officeid", String.valueOf(mPersonalInfo.getOfficeid()));
        map.put("status", "隐身".equals(mPersonalInfo.getStatus()) ? "0" : "1");
        map.put("docname", mPersonalInfo.getDocname());
        map.put("docsex", String.valueOf(mPersonalInfo.getDocsex()));
        map.put("title", mPersonalInfo.getDoctitle());
        map.put("docmobilephone", mPersonalInfo.getDocphone());
        map.put("skill", mPersonalInfo.getDocskill());
        return map;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}

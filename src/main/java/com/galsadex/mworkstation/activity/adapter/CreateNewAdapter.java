/*
 * Drives a form built from CreateNewItem rows, where each row's type selects one of five layouts.
 * Every row gets its label. Double-text rows show the value in black or the hint in gray. Tapping
 * one either writes a fixed value or opens a popup list chosen by the row's adapter position, and
 * stores the choice in the item. Other rows except titles bind an EditText whose watcher copies
 * typed text back into the item, so the item list itself holds the entered form state.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.utils.IdCardChecker;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;

import java.util.List;

public class CreateNewAdapter extends BaseMultiItemQuickAdapter<CreateNewAdapter.CreateNewItem,BaseViewHolder> {

    /**
     * Created on the first double-text bind by initSpan and reused for every later row.
     */
    private ForegroundColorSpan mBlackSpan,mGraySpan;
    private IdCardChecker mIdCardChecker;

    public CreateNewAdapter(List<CreateNewItem> data) {
        super(data);

        // Each constant must match the type an item returns from getItemType, or its row has no
        // registered layout.
        addItemType(CreateNewItem.CREATE_TITLE, R.layout.create_new_title_layout);
        addItemType(CreateNewItem.CREATE_DOUBLE_TEXT, R.layout.create_new_doule_textview_layout);
        addItemType(CreateNewItem.CREATE_TEXT_EDIT, R.layout.create_new_text_edit_layout);
        addItemType(CreateNewItem.CREATE_TEXT_EDIT_IV, R.layout.create_new_text_edit_iv_layout);
        addItemType(CreateNewItem.CREATE_TEXT_BIG_EDIT,R.layout.create_new_text_and_big_edit_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateNewItem item) {

        // Every registered layout, the title layout included, needs this label id.
        helper.setText(R.id.create_new_item_label_tv,item.getLabel());
        String curValue = item.getValue();

        if(CreateNewItem.CREATE_DOUBLE_TEXT == item.getItemType()) {
            //双textview
            initSpan();
            SpannableString ss ;
            // A null or empty value shows the hint in gray. Once a value is set it is shown in
            // black instead.
            if(TextUtils.isEmpty(curValue)) {
                //hint
                ss = new SpannableString(item.getHint());
                ss.setSpan(mGraySpan,0,ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else{
                ss = new SpannableString(curValue);
                ss.setSpan(mBlackSpan,0,ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Final so that the click and popup handlers can write the chosen text into this row's
            // view.
            final TextView tv = (TextView) helper.getView(R.id.create_new_item_value_tv);
            tv.setText(ss);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int popLabel ;
                    // Rows are identified by their adapter position at tap time. Position 5 is
                    // gender, 8 a fixed value, 9 symptoms and 10 severity. Reordering the item
                    // list changes which popup opens. Any other position does nothing on tap.
                    switch (helper.getAdapterPosition()){
                        case 5:
                            //性别
                            popLabel = R.array.gender;
                            break;
                        case 8:
                            // No popup opens here; the row is filled at once with "本院", both in
                            // the view and in the item.
                            popLabel = -1;
                            SpannableString ss = new SpannableString("本院");
                            ss.setSpan(mBlackSpan,0,ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.setText(ss);
                            item.setValue(ss.toString());
                            break;
                        case 9:
                            //主要症状
                            popLabel = R.array.firstAidSymptom;
                            break;
                        case 10:
                            //严重程度
                            popLabel = R.array.severity;
                            break;
                        default:
                            popLabel = -1;
                            break;
                    }
                    if (-1 != popLabel ) {
                        // The popup is anchored to the row and lists the string array resource.
                        // The choice is written to the view and to the item so that the item and
                        // the view stay in step.
                        new CommonListPopupWindow(mContext, helper.itemView,
                                mContext.getResources().getStringArray(popLabel),
                                new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                            @Override
                            public void OnItemClick(int position, String content) {
                                SpannableString ss = new SpannableString(content);
                                ss.setSpan(mBlackSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                tv.setText(ss);
                                item.setValue(ss.toString());
                            }
                        }).show();
                    }
                }
            });

        } else {
            // Title rows have no edit box, so they get only the label.
            if(CreateNewItem.CREATE_TITLE != item.getItemType()) {
                //标题无编辑框
                EditText etv = (EditText) helper.getView(R.id.create_new_item_value_edt);
                // Recycled EditTexts keep the watcher from their previous row. Removing it first
                // stops this row's text from being written into the previous row's item.
                Object oldWatcher = etv.getTag(R.id.create_new_item_value_edt);
                if (oldWatcher instanceof TextWatcher) {
                    etv.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // A null value becomes empty text so the previous row's text is not left behind.
                // The new watcher is added only after this call, so binding does not write "" back
                // into an item whose value is null.
                etv.setText(curValue == null ? "" : curValue);
                etv.setHint(item.getHint());
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setValue(s.toString());
                    }
                };
                etv.addTextChangedListener(watcher);
                // The watcher is stored under the edit box id so the next bind of this view can
                // find and remove it.
                etv.setTag(R.id.create_new_item_value_edt, watcher);
                // Reset to plain text first, because a recycled box may still carry a number type
                // from another row.
                etv.setInputType(InputType.TYPE_CLASS_TEXT);
                switch (item.getItemType()) {
                    case CreateNewItem.CREATE_TEXT_EDIT:
                        // Plain edit rows take numbers, except the row labelled "姓名".
                        if(!"姓名".equals(item.getLabel())) {
                            etv.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        break;
                    case CreateNewItem.CREATE_TEXT_EDIT_IV:
                        ImageView iv = (ImageView) helper.getView(R.id.create_new_item_suffix_iv);
                        // The row labelled "身份证号" accepts only the ten digits and x or X.
                        if ("身份证号".equals(item.getLabel())){
                            etv.setInputType(InputType.TYPE_CLASS_NUMBER);
                            etv.setKeyListener(new DigitsKeyListener() {
                                @Override
                                protected char[] getAcceptedChars() {
                                    return"0123456789xX".toCharArray();
                                }

                                @Override
                                public int getInputType() {
                                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                                }
                            });
                            // The suffix icon differs between the ID-number row and every other
                            // icon row.
                            iv.setImageResource(R.mipmap.ic_identify);
                        } else {
                            iv.setImageResource(R.mipmap.ic_scan);
                        }
                        break;
                    case CreateNewItem.CREATE_TEXT_BIG_EDIT:
                        // Large edit rows allow multi-line text.
                        etv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        break;
                    default:break;
                }

            }
        }

    }

    /**
     * Each span is built once, using a color read from the adapter's context.
     */
    private void initSpan() {
        if(mBlackSpan == null) {
            mBlackSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_black));
        }

        if(mGraySpan == null) {
            mGraySpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }
    }

    /**
     * One form row. The value starts null, is shown as the hint until filled, and is updated in
     * place by the watchers and popups.
     */
    public static class CreateNewItem implements MultiItemEntity {

        public static final int CREATE_TITLE = 0;
        public static final int CREATE_DOUBLE_TEXT = 1;
        public static final int CREATE_TEXT_EDIT = 2;
        public static final int CREATE_TEXT_EDIT_IV = 3;
        //大文本框录入
        public static final int CREATE_TEXT_BIG_EDIT = 4;

        private int itemType;
        private String label;
        private String value;
        private String hint;

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        /**
         * The value is left null here, so a new row shows its hint until the user fills it.
         */
        public CreateNewItem(int itemType, String label, String hint) {
            this.itemType = itemType;
            this.label = label;
            this.hint = hint;
        }
    }
}

/*
 * A top title bar with a left icon, two right icons, a centered title and a bottom divider,
 * inflated from layout_title and configured from the TitleLayout XML attributes. init sets the
 * icons and title from those attributes, then makes the left icon finish the hosting activity
 * until setOnLeftImgClickListener replaces that handler. The other methods expose the children,
 * switch between a light and a dark color scheme, and cap the title width after layout for two
 * pages.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.utils.DensityUtil;

/**
 * 自定义顶部标题栏
 */

public class TitleLayout extends RelativeLayout {

    private ImageView mImgLeft, mImgRight, mImgRightSecond;
    private TextView mTitle;
    private View mRootView;
    private View mBottomLineView;
    private Context mContext;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout to this view and returns it, so
        // mRootView is the TitleLayout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        mRootView.setBackgroundResource(R.color.white);
        mImgLeft = (ImageView) findViewById(R.id.iv_left);
        mImgRight = (ImageView) findViewById(R.id.iv_right);
        mImgRightSecond = (ImageView) findViewById(R.id.iv_right_second);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBottomLineView = findViewById(R.id.bottom_line_v);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            // Cases are positions within R.styleable.TitleLayout. Only attributes set in XML are
            // visited, so an icon without an attribute keeps the layout's own visibility, while
            // one whose value yields no resource id (-1) is hidden.
            switch (index) {
                case 0:
                    // left icon
                    int id = array.getResourceId(index, -1);
                    if (id != -1) {
                        mImgLeft.setVisibility(VISIBLE);
                        mImgLeft.setImageResource(id);
                    } else {
                        mImgLeft.setVisibility(GONE);
                    }
                    break;
                case 1:
                    // right icon
                    int rightId = array.getResourceId(index, -1);
                    if (rightId != -1) {
                        mImgRight.setVisibility(VISIBLE);
                        mImgRight.setImageResource(rightId);
                    } else {
                        mImgRight.setVisibility(GONE);
                    }
                    break;
                case 2:
                    // second right icon
                    int rightSecondId = array.getResourceId(index, -1);
                    if (rightSecondId != -1) {
                        mImgRightSecond.setVisibility(VISIBLE);
                        mImgRightSecond.setImageResource(rightSecondId);
                    } else {
                        mImgRightSecond.setVisibility(GONE);
                    }
                    break;
                case 3:
                    // title text
                    String title = array.getString(index);
                    mTitle.setText(title);
                    break;
            }
        }

        array.recycle();

        // This handler casts mContext to BaseActivity, so it works only when the bar is created
        // with a BaseActivity context.
        mImgLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).finish();
            }
        });
    }

    public void setTitle(CharSequence text) {
        this.mTitle.setText(text);
    }

    public void setTitle(int id) {
        this.mTitle.setText(id);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getImgLeft() {
        return mImgLeft;
    }

    public ImageView getImgRight() {
        return mImgRight;
    }

    public ImageView getImgRightSecond() {
        return mImgRightSecond;
    }

    public void setOnLeftImgClickListener(OnClickListener listener) {
        mImgLeft.setOnClickListener(listener);
    }

    public void setOnRightImgCLickListener(OnClickListener listener) {
        mImgRight.setOnClickListener(listener);
    }

    public void setRightImgShow(boolean isShow) {
        mImgRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOnSecondRightImgClickListener(OnClickListener listener) {
        mImgRightSecond.setOnClickListener(listener);
    }

    public void setLeftImageRes(int id) {
        mImgLeft.setImageResource(id);
    }


    /**
     * Background, title color and divider switch together; the divider becomes INVISIBLE rather
     * than GONE, so it keeps its space in the layout.
     */
    public void enableDarkBgTitle(boolean isDark) {
        if (isDark) {
            mRootView.setBackgroundResource(R.color.manual_input_black_alpha);
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mBottomLineView.setVisibility(INVISIBLE);
        } else {
            mRootView.setBackgroundResource(R.color.white);
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.main_black));
            mBottomLineView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置时间节点页面头部标题最大宽度
     */
    public void changeTimeNodePageTitleWidth() {
        // Reserves the left icon's width on both sides so the title stays centered: a 1080 px bar
        // with a 120 px icon gives 840 px. getWidth is 0 before layout, so this must run after the
        // bar is measured.
        int titleMaxWidth = getWidth() - getImgLeft().getWidth() * 2;
        TextView title = getTitle();
        int width = title.getWidth();
        // The width is changed only when the text is wider than the title's current width; a title
        // that fits keeps its width.
        if (DensityUtil.getTextWidth(title) > width) {
            title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            title.setWidth(titleMaxWidth);
        }
    }

    /**
     * 设置智能会话页面头部标题最大宽度
     */
    public void changeAidChatPageTitleWidth() {
        int titleMaxWidth;
        // This is the sum of both right icons' widths; if both are zero wide, for example GONE,
        // the left icon's width is reserved instead.
        int titleWidth = getImgRight().getWidth() + getImgRightSecond().getWidth();
        if (titleWidth > 0) {
            // The space between the center and the icons is doubled to keep the title centered. A
            // 1080 px bar with two 100 px icons gives (540 - 200) * 2 = 680 px; with no right
            // icons and a 120 px left icon it gives (540 - 120) * 2 = 840 px.
            titleMaxWidth = (getWidth() / 2 - titleWidth) * 2;
        } else {
            titleMaxWidth = (getWidth() / 2 - getImgLeft().getWidth()) * 2;
        }
        TextView title = getTitle();
        int width = title.getWidth();
        if (DensityUtil.getTextWidth(title) > width) {
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setWidth(titleMaxWidth);
        }
    }
}

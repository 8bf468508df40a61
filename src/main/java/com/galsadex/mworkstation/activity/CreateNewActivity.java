/*
 * Shows a fixed form for a new medical record in a vertical RecyclerView and turns the entered
 * values into a text summary when confirm is tapped. onCreate builds the item list once and gives
 * that same list to CreateNewAdapter, so generateSubmit reads whatever values the items hold at
 * submit time. generateSubmit skips items with a null hint, stops at the first empty value or at
 * an ID number that IdCardChecker does not rate CORRECT, and otherwise joins one "label:value"
 * line per item. A touch that lands outside the focused EditText hides the soft keyboard.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.CreateNewAdapter;
import com.galsadex.mworkstation.utils.IdCardChecker;
import com.galsadex.mworkstation.utils.ToastHint;

import java.util.ArrayList;
import java.util.List;

/**该类作用：新建病历页面
 */
public class CreateNewActivity extends BaseActivity {
    /**
     * The same list instance is held by the adapter, so values stored in its items are visible
     * here in generateSubmit.
     */
    private List<CreateNewAdapter.CreateNewItem> mList;//数据项列表

    /**
     * Created lazily on the first ID number check and reused on later submits via setIdCardNum.
     */
    private IdCardChecker mIdCardChecker;//身份证校验对象,校验身份证号码是否合法

    private CreateNewAdapter mAdapter;//新建列表项适配器

    @BindView(R.id.create_new_confirm_btn)//确认提交按钮
    Button mConfirmBtn;

    @BindView(R.id.create_new_exit_iv)//退出按钮
    ImageView mExitIv;

    @BindView(R.id.create_new_recycler_view)//新建列表RecyclerView
    RecyclerView mRecyclerView;



    @Override//activity生命周期：创建时调用该方法，用于初始化界面、数据等
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must exist before the adapter is built, and mRecyclerView must already be bound
        // when super.onCreate returns, or the calls below fail.
        mList = generateItemList();//获取数据列表，保存进mList
        mAdapter = new CreateNewAdapter(mList);//新建适配器，并将数据列表传进去

        //设置RecyclerView布局方式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置数据适配器
        mRecyclerView.setAdapter(mAdapter);
    }



    @OnClick({R.id.create_new_exit_iv, R.id.create_new_confirm_btn})//点击事件监听绑定：判断退出按钮或提交按钮
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_new_exit_iv://退出按钮：结束该页面
                finish();
                break;
            case R.id.create_new_confirm_btn://提交按钮：拼接输入框内的数据，并显示
                // A null result means a check failed and a hint was already shown, so nothing more
                // is shown here.
                String hintMsg = generateSubmit();
                if (hintMsg != null) {
                    ToastHint.getInstance().showHint(hintMsg);
                }
                break;
        }
    }





    /**
     * 生成提交的数据
     * @return 合成需要显示的数据
     */
    public String generateSubmit() {
        // Setting builder to null is how a failed check is reported; the return line maps it to
        // null.
        StringBuilder builder = new StringBuilder();

        for (CreateNewAdapter.CreateNewItem item : mList) {
            // Section entries are built with a null hint, so they never need a value and add no
            // line.
            if (item.getHint() == null) {//忽略分类数据
                continue;
            }

            String value = item.getValue();

            // TextUtils.isEmpty is true for both null and "", and the item's own hint is shown,
            // e.g. "请输入姓名" for the name field.
            if (TextUtils.isEmpty(value)) {//数据为空，找出该数据提示用户
                ToastHint.getInstance().showHint(item.getHint());
                builder = null;
                break;
            }

            //检查输入的证件号码
            if ("身份证号".equals(item.getLabel())) {
                if (mIdCardChecker == null) {
                    mIdCardChecker = new IdCardChecker(value);
                } else {
                    mIdCardChecker.setIdCardNum(value);
                }
                // Any result other than IdCardChecker.CORRECT fails the whole submit.
                if (mIdCardChecker.isCorrect() != IdCardChecker.CORRECT) {
                    ToastHint.getInstance().showHint("请填写正确的证件号码！");
                    builder = null;
                    break;
                }
            }

            // For label "年龄" and value "35" this appends "年龄:35" followed by CRLF.
            builder.append(item.getLabel() + ":" + value);
            builder.append("\r\n");
        }

        return builder != null ? builder.toString() : null;
    }



    /**
     * 生成数据项
     * @return 数据项
     */
    private List<CreateNewAdapter.CreateNewItem> generateItemList() {
        // List order is display order; the two entries with a null hint head the groups after them
        // and are skipped on submit.
        List<CreateNewAdapter.CreateNewItem> list = new ArrayList<>();

        list.add(new CreateNewAdapter.CreateNewItem(0, "基本信息", null));

        list.add(new CreateNewAdapter.CreateNewItem(3, "病历编号", "请输入病历编号"));
        list.add(new CreateNewAdapter.CreateNewItem(3, "身份证号", "请输入身份证号"));
        list.add(new CreateNewAdapter.CreateNewItem(2, "姓名", "请输入姓名"));
        list.add(new CreateNewAdapter.CreateNewItem(2, "年龄", "请输入年龄"));
        list.add(new CreateNewAdapter.CreateNewItem(1, "性别", "请选择性别"));
        list.add(new CreateNewAdapter.CreateNewItem(2, "患者电话", "请输入患者电话"));

        list.add(new CreateNewAdapter.CreateNewItem(0, "病患信息", null));

        list.add(new CreateNewAdapter.CreateNewItem(1, "接诊医院", "请选择接诊医院"));
        list.add(new CreateNewAdapter.CreateNewItem(1, "急救症状", "请选择急救症状"));
        list.add(new CreateNewAdapter.CreateNewItem(1, "严重程度", "请选择严重程度"));
        list.add(new CreateNewAdapter.CreateNewItem(4, "文字描述", "请输入文字描述"));

        return list;
    }



    //点击外围区域，隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN, and always passes the event on so normal touch handling still
        // happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput returns false for a null v, so v is non-null when the keyboard is
            // hidden.
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否应该隐藏键盘（如果是EditText，且触击位置不在EditText内的话，需要隐藏键盘）
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText can trigger hiding; any other focused view, or none, leaves the
        // keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Example: an EditText at (100, 200) sized 300x80 spans x 100 to 400 and y 200 to 280;
            // a touch at (150, 230) keeps the keyboard, one at (50, 230) hides it.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (ev.getRawX() > left && ev.getRawX() < right
                    && ev.getRawY() > top && ev.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null token means the view has no window, so the call is skipped.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    @Override
    protected int getViewLayout() {
        return R.layout.activity_create_new;
    }
}

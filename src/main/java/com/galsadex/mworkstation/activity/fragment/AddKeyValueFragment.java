/*
 * Shows a modal dialog for entering one key and one value. It saves the pair through
 * SimpleKeyValueManager and, when the save succeeds, passes the new pair to the listener
 * registered with setOnAddListener. Fields are bound to the inflated layout in onCreateDialog and
 * released in onDestroyView.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.utils.ToastHint;

public class AddKeyValueFragment extends DialogFragment {
    private OnAddListener mOnAddListener;
    private Unbinder mUnbinder;
    @BindView(R.id.et_key)
    protected EditText mKeyEt;
    @BindView(R.id.et_value)
    protected EditText mValueEt;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.SearchDialogStyle);
        // Outside taps and cancel are disabled, so the close icon, confirm and the back-key
        // handler below are the only ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_key_value_dialog, null, false);
        mUnbinder = ButterKnife.bind(this, view);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 获取对话框的window
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (params != null) {
            // 设置dialog 的宽度
            params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;

            dialog.getWindow().setAttributes(params);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //   拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Null when onCreateDialog never ran, so views are unbound only if they were bound.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.iv_add_close, R.id.tv_confirm})
    void onClic(View view) {
        switch (view.getId()) {
            case R.id.iv_add_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                String key = mKeyEt.getText().toString();
                String value = mValueEt.getText().toString();
                // Both fields are required; on failure a toast is shown and the dialog stays open.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    ToastHint.getInstance().showHint("键和值不能为空");
                    return;
                }
                SimpleKeyValue keyValue = new SimpleKeyValue(key, value);
                boolean saveOK = SimpleKeyValueManager.saveOrReplace(keyValue);
                // The dialog closes whether or not the save succeeded; only a successful save
                // reaches the listener.
                if (saveOK && mOnAddListener != null) {
                    mOnAddListener.onAdd(keyValue);
                }

                dismiss();
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing on hide lets the same fragment be shown again with empty fields.
        if (hidden) {
            mKeyEt.setText(null);
            mValueEt.setText(null);
        }
    }

    public void setOnAddListener(OnAddListener onAddListener) {
        mOnAddListener = onAddListener;
    }

    public interface OnAddListener {
        void onAdd(SimpleKeyValue keyValue);
    }
}

/*
 * Lets the user edit the address that call data is uploaded to and manage a list of key-value
 * pairs, both stored through database managers. The address field starts from the stored address,
 * or from the network base path when none is stored. Every edit schedules a save one second later
 * through mHandler, so a burst of typing ends in a single write. mUrlSaved tracks whether an edit
 * is still waiting, and onDestroy writes it before the screen goes away. Pairs are shown in a
 * list: a long press asks to delete one, and the add fragment either updates a matching pair or
 * appends a new one.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.SetCallWhenCreateAdapter;
import com.galsadex.mworkstation.activity.fragment.AddKeyValueFragment;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.CallUploadUrlManager;
import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.entity.CallUploadUrl;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.utils.SimplePaddingDecoration;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;

import java.util.ArrayList;
import java.util.List;

public class SetCallWhenCreateActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_call_url)
    protected EditText mUrlEt;
    private AddKeyValueFragment mAddKeyValueFragment;
    @BindView(R.id.rv_key_value)
    protected RecyclerView mRecyclerView;
    private List<SimpleKeyValue> mList;
    private SetCallWhenCreateAdapter mAdapter;
    /**
     * True when the field matches what was last written. It starts true because the field is
     * filled from storage or the base path before any edit is possible.
     */
    private boolean mUrlSaved = true;
    private static final int CODE_SAVE_URL = 0x295;
    /**
     * Only CODE_SAVE_URL messages are handled; any other message is reported as not handled. The
     * save reads the field's current text rather than the string carried in the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_SAVE_URL:
                    saveUrlToDb();
                    return true;
            }
            return false;
        }
    });

    @Override
    protected int getViewLayout() {
        return R.layout.activity_set_call_when_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallUploadUrl callUrl = CallUploadUrlManager.getCallUploadUrlByDocid();
        if (callUrl != null && !TextUtils.isEmpty(callUrl.getUrl())) {
            mUrlEt.setText(callUrl.getUrl());
        } else {
            mUrlEt.setText(NetConfig.getBasePath());
        }
        mUrlEt.setSelection(mUrlEt.getText().length());
        // The listener is attached after the initial setText and setSelection, so filling the
        // field here does not mark it unsaved or schedule a save.
        mUrlEt.addTextChangedListener(this);
        // The manager's result is copied into a new list, so rows can be added and removed here
        // without changing the list the manager returned.
        mList = new ArrayList<>(SimpleKeyValueManager.getAllKeyValueByDocid());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SetCallWhenCreateAdapter(mList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener<SimpleKeyValue>() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter<SimpleKeyValue, ? extends BaseViewHolder> adapter, View view, final int position) {
                // position is fixed when the dialog opens. The pair is deleted from storage first,
                // and only if that succeeds is it dropped from the list and its row removed; a
                // failure only shows a toast.
                new MDialog.Builder(context)
                        .setMessage("确定要删除这条键值对数据吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SimpleKeyValue simpleKeyValue = mList.get(position);
                                if (SimpleKeyValueManager.delete(simpleKeyValue)) {
                                    mList.remove(simpleKeyValue);
                                    mAdapter.notifyItemRemoved(position);
                                    ToastHint.getInstance().showHint("删除成功");
                                } else {
                                    ToastHint.getInstance().showHint("删除失败");
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build().show();
                return true;
            }
        });
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(this, 1));
    }

    @Override
    protected void onDestroy() {
        // Pending delayed saves are dropped before the handler is cleared, and any edit still
        // unsaved is then written directly instead.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (!mUrlSaved) {
            saveUrlToDb();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                showAddFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Runs before every change to the field, deletions included, so any edit flags the address
        // as pending.
        mUrlSaved = false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each change cancels the pending save and posts a new one 1000 ms out. Typing three
        // characters 300 ms apart yields one save, one second after the last character.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CODE_SAVE_URL, editable.toString()), 1000);
    }

    private void showAddFragment() {
        // The fragment and its listener are created on the first tap and reused on later taps.
        if (mAddKeyValueFragment == null) {
            mAddKeyValueFragment = new AddKeyValueFragment();
            mAddKeyValueFragment.setOnAddListener(new AddKeyValueFragment.OnAddListener() {
                @Override
                public void onAdd(SimpleKeyValue simpleKeyValue) {
                    // indexOf relies on SimpleKeyValue's equals to find an existing pair. A match
                    // only has its value replaced and its row refreshed. Otherwise the pair is
                    // appended and the new last row, at index size - 1, is announced to the
                    // adapter.
                    int index = mList.indexOf(simpleKeyValue);
                    if (index >= 0) {
                        mList.get(index).setValue(simpleKeyValue.getValue());
                        mAdapter.notifyItemChanged(index);
                    } else {
                        mList.add(simpleKeyValue);
                        mAdapter.notifyItemInserted(mList.size() - 1);
                    }
                }
            });
        }
        mAddKeyValueFragment.show(getSupportFragmentManager(), AddKeyValueFragment.class.getSimpleName());
    }

    private void saveUrlToDb() {
        // Updates the stored record if one exists, otherwise creates one. Either way it writes the
        // field's current text and clears the pending flag.
        CallUploadUrl bean = CallUploadUrlManager.getCallUploadUrlByDocid();
        if (bean == null) {
            bean = new CallUploadUrl();
        }
        bean.setUrl(mUrlEt.getText().toString());
        CallUploadUrlManager.save(bean);
        mUrlSaved = true;
    }
}

/*
 * Shows a dialog in which the user filters a list of Emergency records by name text and an
 * optional start/end time window, picks ascending or descending time order, and passes the
 * filtered, sorted list to an OnSearchCompleteListener. Clicks routed to onClic either open one of
 * two TimePickerView pickers or run search. The pickers share a single select listener, which
 * writes mStartDate or mEndDate according to mSelectStartDate. search filters on a new thread and
 * sorts with EmergencyComparator, then on the main thread hands the results to the listener, hides
 * the host's progress dialog and dismisses itself. One SimpleDateFormat is used by the worker
 * thread, the comparator and the picker listener, so each use locks on it.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.pickerview.TimePickerView;
import com.galsadex.mworkstation.utils.ToastHint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description: 电子病历搜索列表框
 */

@SuppressLint("ValidFragment")
public class SearchDialogFragment extends DialogFragment {
    /**
     * Bound in onCreateDialog and set to null by the unbinder in onDestroyView, so search checks
     * each for null and keeps the last values it read when the views are gone.
     */
    @BindView(R.id.et_search_key) protected EditText mSearchEt;
    @BindView(R.id.rg_search_by_time) protected RadioGroup mSearchByTimeRg;
    @BindView(R.id.tv_start_date) protected TextView mStartDateTv;
    @BindView(R.id.line4) protected View mLine4;
    @BindView(R.id.tv_end_date) protected TextView mEndDateTv;
    @BindView(R.id.rg_date_order) protected RadioGroup mDateOrderRg;
    private Unbinder mUnbinder;
    private String mSearchKey;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * True only when the "select time" radio button was checked at the last search; when false,
     * the date bounds are ignored even if set.
     */
    private boolean mIsTimeRangeValid;
    /**
     * Pattern "yyyy-MM-dd HH:mm:ss" is used both to parse record times and to format picked dates;
     * SimpleDateFormat is not thread-safe, so every use synchronizes on this instance.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private Subscription mSearchSubscription;
    /**
     * Volatile because the reference is read on the search worker thread.
     */
    private volatile List<Emergency> mEmergencies;
    public  static final String ACTION_DIMISS_SEARCH_DIALOG = "com.galsadex.mworkstation.action_dismiss_search_dialog";
    private OnSearchCompleteListener mListener;

    /**
     * Tells the shared time-select listener which bound a picked date fills; onClic sets it before
     * showing a picker.
     */
    private boolean mSelectStartDate = true;

    /**
     * The same list instance is handed to the listener on every search and refilled in place, so a
     * listener holding it also sees later clears.
     */
    private List<Emergency> mSearchResultList = new ArrayList<>();

    private EmergencyComparator mComparator = new EmergencyComparator();

    /**
     * The last flag is false, which makes MyOnTimeSelectListener cut picked times down to the
     * whole minute.
     */
    private static final boolean[] DATE_ITEM_SHOW = new boolean[]{true, true, true, true, true, false};

    /**
     * Built once and reused; the limited picker below is rebuilt on each show because its range
     * depends on the other bound.
     */
    private TimePickerView mCommonTimePicker;
    private TimePickerView mLimitTimePicker;
    private TimePickerView.OnTimeSelectListener mOnTimeSelectListener = new MyOnTimeSelectListener();

    /**
     * Lets reSearch run only after a search has started; onSearchCanceled resets it.
     */
    private boolean mHasSearched = false;

    /**
     * Keeps the given list reference and searches it directly; the non-default constructor is why
     * the ValidFragment lint warning is suppressed.
     */
    public SearchDialogFragment(List<Emergency> emergencies) {
        mEmergencies = emergencies;
        mSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    public void setListener(OnSearchCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside touches cannot cancel the dialog; the key listener below handles Back
        // instead.
        Dialog dialog = new Dialog(getActivity(), R.style.SearchDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_dialog, null, false);
        // Binding must come before the radio group listener is set, because that listener and the
        // group are bound fields.
        mUnbinder = ButterKnife.bind(this, contentView);

        mSearchByTimeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Hiding the date fields does not clear mStartDate or mEndDate; search ignores
                // them through mIsTimeRangeValid instead.
                int visibility = checkedId == R.id.rb_select_time ? View.VISIBLE : View.GONE;
                mStartDateTv.setVisibility(visibility);
                mEndDateTv.setVisibility(visibility);
                mLine4.setVisibility(visibility);
            }
        });

        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (params != null) {
            // 4:5
            params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
            dialog.getWindow().setAttributes(params);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed whatever the host is, so it never reaches the dialog's default
                // handling; an EmergencyListActivity host is asked to cancel the search.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (getActivity() instanceof EmergencyListActivity) {
                        ((EmergencyListActivity) getActivity()).cancelSearch(false);
                    }
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * Reads the inputs, rejects a reversed range, then filters and sorts off the main thread;
     * scrollToFirst is passed through untouched, true from the confirm button and false from
     * reSearch.
     */
    private void search(final boolean scrollToFirst) {
        // Stops a search still running, so its worker quits at the next isUnsubscribed check and
        // its results are never delivered.
        checkSubscirptionNull();
        if (mSearchEt != null) {
            mSearchKey = mSearchEt.getText().toString();
        }
        final boolean isSearchKeyEmpty = TextUtils.isEmpty(mSearchKey);
        if (mSearchByTimeRg != null) {
            mIsTimeRangeValid = mSearchByTimeRg.getCheckedRadioButtonId() == R.id.rb_select_time;
        }
        // A reversed range stops here, before the progress dialog or any state change.
        if (mIsTimeRangeValid && mStartDate != null && mEndDate != null) {
            if (mStartDate.getTime() > mEndDate.getTime()) {
                ToastHint.getInstance().showHint("开始时间不能大于结束时间");
                return;
            }
        }
        // Either bound alone enables time filtering; the missing side is left open.
        final boolean isTimeRangeSet = mStartDate != null || mEndDate != null;
        if (mDateOrderRg != null) {
            mComparator.setTimeAsc(mDateOrderRg.getCheckedRadioButtonId() == R.id.rb_asc);
        }

        // Progress dialog shown here is hidden in both the success and the error callback.
        mHasSearched = true;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showDialog("正在查询");
        }
        mSearchResultList.clear();
        // Filled only on the worker thread and copied into mSearchResultList only in the
        // main-thread callback, so the shared list is not written from two threads.
        final List<Emergency> results = new ArrayList<>();
        mSearchSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                for (Emergency emergency : mEmergencies) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    String name = emergency.getAccountName();
                    String createdTime = emergency.getCreateTime();
                    // Records with an offline entity take name and time from its JSON; a
                    // JSONException keeps whichever values were already set, so a missing
                    // "StartTime" leaves the record's own time.
                    if (emergency.getOfflineMedicalEntity() != null) {
                        OfflineMedicalEntity entity = emergency.getOfflineMedicalEntity();
                        try {
                            JSONObject jsonObject = new JSONObject(entity.getJson());
                            name = jsonObject.getString("00000001");
                            createdTime = jsonObject.getString("StartTime");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty key keeps every record, including unnamed ones; otherwise the name
                    // must contain the key as a case-sensitive substring.
                    if (isSearchKeyEmpty || (!TextUtils.isEmpty(name) && name.contains(mSearchKey))) {
                        // With time filtering on, a record with an empty or unparsable time is
                        // dropped.
                        if (!mIsTimeRangeValid || !isTimeRangeSet) {
                            results.add(emergency);
                        } else if (!TextUtils.isEmpty(createdTime)) {
                            Date createdDate = null;
                            try {
                                synchronized (mSimpleDateFormat) {
                                    createdDate = mSimpleDateFormat.parse(createdTime);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Both bounds are inclusive: a record whose time in milliseconds
                            // equals mEndDate is kept.
                            if (createdDate != null && (mStartDate == null || createdDate.getTime() >= mStartDate.getTime())
                                    && (mEndDate == null || createdDate.getTime() <= mEndDate.getTime())) {
                                results.add(emergency);
                            }
                        }
                    }
                }
                // Sorting also runs on the worker; the direction was set on mComparator before
                // subscribing.
                Collections.sort(results, mComparator);
                // A single 0 signals completion; its value is ignored and onCompleted is never
                // sent.
                subscriber.onNext(0);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Replaces the shared list's contents with this run's results.
                        mSearchResultList.clear();
                        mSearchResultList.addAll(results);
                        Log.e("searchsearch", "size : " + mSearchResultList.size());
                        checkSubscirptionNull();
                        if (mListener != null) {
                            mListener.onSearchComplete(mSearchResultList, scrollToFirst);
                        }
                        BaseActivity activity = (BaseActivity) getActivity();
                        if (activity != null) {
                            activity.hideDialog();
                        }
                        // The dialog closes after every successful search, reSearch included.
                        SearchDialogFragment.this.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the listener is not called and the dialog stays open.
                        Log.e("searchsearch", "search failed", throwable);
                        checkSubscirptionNull();
                        BaseActivity activity = (BaseActivity) getActivity();
                        if (activity != null) {
                            activity.hideDialog();
                        }
                    }
                });
    }

    /**
     * Unsubscribes only a live subscription; one that has already finished keeps its reference.
     */
    private void checkSubscirptionNull() {
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
            mSearchSubscription = null;
        }
    }

    /**
     * For a date field, if the other bound is already set the limited picker opens so the range
     * cannot be inverted; otherwise the plain picker opens.
     */
    @OnClick({R.id.iv_search_close, R.id.tv_confirm, R.id.tv_start_date, R.id.tv_end_date})
    void onClic(View view) {
        switch (view.getId()) {
            case R.id.iv_search_close:
                if (getActivity() instanceof EmergencyListActivity) {
                    ((EmergencyListActivity) getActivity()).cancelSearch(false);
                }
                break;
            case R.id.tv_confirm:
                search(true);
                break;
            case R.id.tv_start_date:
                // Set before the picker opens because the listener reads it only when a time is
                // selected.
                mSelectStartDate = true;
                if (mEndDate == null) {
                    showCommonTimePicker();
                } else {
                    showLimitTimePicker(false);
                }
                break;
            case R.id.tv_end_date:
                mSelectStartDate = false;
                if (mStartDate == null) {
                    showCommonTimePicker();
                } else {
                    showLimitTimePicker(true);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    /**
     * Repeats the search with the current inputs, but only if one has run since the last cancel.
     */
    public void reSearch() {
        if (mHasSearched) {
            search(false);
        }
    }
    /**
     * Clears bounds, results and mHasSearched; the date labels and radio buttons keep their text
     * and state.
     */
    public void onSearchCanceled() {
        if (mCommonTimePicker != null) {
            mCommonTimePicker.dismiss();
        }
        if (mLimitTimePicker != null) {
            mLimitTimePicker.dismiss();
            // The limited picker is dropped since it is rebuilt on each show; the plain picker is
            // kept for reuse.
            mLimitTimePicker = null;
        }
        mStartDate = null;
        mEndDate = null;
        mSearchResultList.clear();
        mHasSearched = false;
    }

    private void showCommonTimePicker() {
        if (mCommonTimePicker == null) {
            @ColorInt int accentColor = ContextCompat.getColor(getActivity(), R.color.blue);
            mCommonTimePicker = new TimePickerView.Builder(getActivity(), mOnTimeSelectListener)
                    .setContentSize(17)
                    .isDialog(true, Gravity.BOTTOM)
                    .setOutSideCancelable(false)
                    .setSubmitColor(accentColor)
                    .setCancelColor(accentColor)
                    .setType(DATE_ITEM_SHOW)
                    .build();
        }
        // The plain picker always opens at the current time, not at the previous selection.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        mCommonTimePicker.setDate(calendar);
        mCommonTimePicker.show();
    }

    /**
     * isEndLimit true makes mStartDate the lower limit for picking the end; false makes mEndDate
     * the upper limit for picking the start. onClic calls this only when that date is set.
     */
    private void showLimitTimePicker(boolean isEndLimit) {
        @ColorInt int accentColor = ContextCompat.getColor(getActivity(), R.color.blue);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        Calendar rangeEnd = Calendar.getInstance();
        Calendar[] rangeEnds;
        if (isEndLimit) {
            rangeEnd.setTime(mStartDate);
            rangeEnds = new Calendar[]{rangeEnd, null};
        } else {
            rangeEnd.setTime(mEndDate);
            rangeEnds = new Calendar[]{null, rangeEnd};
        }

        mLimitTimePicker = new TimePickerView.Builder(getActivity(), mOnTimeSelectListener)
                .setContentSize(17)
                .isDialog(true, Gravity.BOTTOM)
                .setDate(calendar)
                .setRangDate(rangeEnds[0], rangeEnds[1])
                .setOutSideCancelable(false)
                .setSubmitColor(accentColor)
                .setCancelColor(accentColor)
                .setType(DATE_ITEM_SHOW)
                .build();
        mLimitTimePicker.show();
    }

    /**
     * Unbinding sets the bound view fields to null and removes their click listeners.
     */
    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    public interface OnSearchCompleteListener {
        /**
         * Receives the shared mSearchResultList and whether the list should scroll to its first
         * item.
         */
        void onSearchComplete(List<Emergency> emergencies, boolean scrollToFirst);
    }

    /**
     * Orders records by the same time source search filters on, using the JSON "StartTime" for
     * offline records.
     */
    private class EmergencyComparator implements Comparator<Emergency> {
        private boolean timeAsc = true;
        public void setTimeAsc(boolean timeAsc) {
            this.timeAsc = timeAsc;
        }
        @Override
        public int compare(Emergency lhs, Emergency rhs) {
            String lhsCreatedTime = getEmergencyCreateTime(lhs);
            String rhsCreatedTime = getEmergencyCreateTime(rhs);
            // An empty or unparsable time sorts last whatever the sort direction.
            Date lhsDate = parseCreatedTime(lhsCreatedTime);
            Date rhsDate = parseCreatedTime(rhsCreatedTime);
            if (lhsDate == null || rhsDate == null) {
                // Returning here, before the timeAsc negation at the end, is what keeps null times
                // last in both directions.
                return lhsDate == null ? (rhsDate == null ? 0 : 1) : -1;
            }
            // Reduced to a sign rather than cast to int, because the millisecond gap can exceed
            // int range: 30 days is 2,592,000,000 ms, above 2,147,483,647.
            long subtract = lhsDate.getTime() - rhsDate.getTime();
            int result = 0;
            if (subtract < 0) {
                result = -1;
            } else if (subtract > 0) {
                result = 1;
            }
            return timeAsc ? result : -result;
        }
        private Date parseCreatedTime(String createdTime) {
            if (TextUtils.isEmpty(createdTime)) {
                return null;
            }
            try {
                synchronized (mSimpleDateFormat) {
                    return mSimpleDateFormat.parse(createdTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        private String getEmergencyCreateTime(Emergency emergency) {
            String createdTime = emergency.getCreateTime();
            if (emergency.getOfflineMedicalEntity() != null) {
                OfflineMedicalEntity entity = emergency.getOfflineMedicalEntity();
                try {
                    JSONObject jsonObject = new JSONObject(entity.getJson());
                    createdTime = jsonObject.getString("StartTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return createdTime;
        }
    }

    /**
     * Shared by both pickers; the field it fills depends on mSelectStartDate at selection time.
     */
    private class MyOnTimeSelectListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date, int position, View v) {
            if (!DATE_ITEM_SHOW[DATE_ITEM_SHOW.length - 1]) {
                // Drops the seconds, e.g. 125,000 ms becomes 125,000 − 5,000 = 120,000 ms.
                date = new Date(date.getTime() - date.getTime() % (60 * 1000));
            }
            StringBuilder dateStrBuilder;
            synchronized (mSimpleDateFormat) {
                dateStrBuilder = new StringBuilder(mSimpleDateFormat.format(date));
            }
            if (mSelectStartDate) {
                // The label is prefixed with the start or end text string before the formatted
                // time.
                dateStrBuilder.insert(0, getActivity().getString(R.string.start_time));
                mStartDateTv.setText(dateStrBuilder);
                mStartDate = date;
            } else {
                dateStrBuilder.insert(0, getActivity().getString(R.string.end_time));
                mEndDateTv.setText(dateStrBuilder);
                mEndDate = date;
            }
        }
    }
}

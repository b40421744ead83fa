/*
 * Lets the user pick one day, or a start and an end day, on a DatePicker and hands the choice back
 * over the default EventBus. In range mode every picker change goes to onDatePicked, which fills
 * whichever end mEditingEnd points at. showRange then repaints both labels and highlights that
 * end, and confirmRange checks both ends before finishing and posting.
 */
package com.velbevio.weinicaishuicommonbusiness.features.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择日期
 * <p>
 * "extra:mode": MODE_SINGLE posts the picked day as a Calendar, MODEL_RANGE posts a List of the
 * start and end Calendar. The screen finishes before it posts, so the page that opened it is the
 * top one again when the answer arrives.
 */
public class RangeDateSelectActivity extends BaseActivity implements View.OnClickListener {

    public static final int MODE_SINGLE = 1;
    public static final int MODEL_RANGE = 2;

    DatePicker mDatePicker;
    TextView mTvStartDate;
    TextView mTvEndDate;

    private int mMode;
    private Calendar mStart;
    private Calendar mEnd;
    // 范围模式下日历正在设置的一端
    private boolean mEditingEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_range_date_select;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // Any value other than MODEL_RANGE, including a missing extra, acts as single mode, since
        // every branch tests only for MODEL_RANGE.
        mMode = getIntent().getIntExtra("extra:mode", MODE_SINGLE);
        mDatePicker = findViewById(R.id.date_picker);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mTvEndDate = findViewById(R.id.tv_end_date);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Re-initialising with the picker's own current day keeps the shown date and only attaches
        // the change listener.
        mDatePicker.init(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                (view, year, monthOfYear, dayOfMonth) -> onDatePicked(toCalendar(year, monthOfYear, dayOfMonth)));
        if (mMode == MODEL_RANGE) {
            findViewById(R.id.ll_range).setVisibility(View.VISIBLE);
            mTvStartDate.setOnClickListener(this);
            mTvEndDate.setOnClickListener(this);
            // The start begins as the picker's current day with mEditingEnd false, so the first
            // pick replaces the start and then moves editing to the end.
            mStart = pickerDay();
            showRange();
        }
    }

    private void onDatePicked(Calendar day) {
        if (mMode != MODEL_RANGE) {
            return;
        }
        // Once editing the end, further picks keep replacing it; only a tap on the start label
        // sends the next pick back to the start.
        if (mEditingEnd) {
            mEnd = day;
        } else {
            mStart = day;
            // 开始日期定好后接着选结束日期
            mEditingEnd = true;
        }
        showRange();
    }

    private void showRange() {
        mTvStartDate.setText(getString(R.string.date_start) + "\n" + (mStart == null ? "" : format(mStart)));
        mTvEndDate.setText(getString(R.string.date_end) + "\n" + (mEnd == null ? "" : format(mEnd)));
        // Exactly one label is highlighted: the end being edited gets date_range_editing and the
        // other gets date_range_idle.
        mTvStartDate.setBackgroundResource(mEditingEnd ? R.color.date_range_idle : R.color.date_range_editing);
        mTvEndDate.setBackgroundResource(mEditingEnd ? R.color.date_range_editing : R.color.date_range_idle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_start_date) {
            mEditingEnd = false;
            showRange();
        } else if (id == R.id.tv_end_date) {
            mEditingEnd = true;
            showRange();
        } else if (id == R.id.btn_confirm) {
            if (mMode == MODEL_RANGE) {
                confirmRange();
            } else {
                // Single mode reads the picker only here, because onDatePicked ignores changes
                // outside range mode.
                Calendar day = pickerDay();
                finish();
                EventBus.getDefault().post(day);
            }
        }
    }

    private void confirmRange() {
        // The start is set in init and only ever replaced by a non-null day, so in range mode only
        // an end that was never picked reaches this toast.
        if (mStart == null || mEnd == null) {
            showToast(getString(R.string.date_pick_end));
            return;
        }
        // The check is strict, so a range whose start and end are the same day passes.
        if (mEnd.getTimeInMillis() < mStart.getTimeInMillis()) {
            showToast(getString(R.string.date_end_before_start));
            return;
        }
        finish();
        EventBus.getDefault().post(Arrays.asList(mStart, mEnd));
    }

    private Calendar pickerDay() {
        return toCalendar(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    }

    /**
     * @param month 0-11, as DatePicker gives it
     */
    private static Calendar toCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        // DatePicker months run 0-11 while the stored month is 1-based, so picker month 0 is
        // stored as 1.
        calendar.setMonth(month + 1);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * yyyy-MM-dd
     */
    public static String format(Calendar calendar) {
        // Each field is zero-padded, so year 5, month 3 and day 7 print as 0005-03-07.
        return String.format(java.util.Locale.CHINA, "%04d-%02d-%02d",
                calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }
}

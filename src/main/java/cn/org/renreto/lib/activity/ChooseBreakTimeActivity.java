/*
 * Lets the user pick the start and end dates of a leave request and returns them as a BreakInfo. A
 * BreakInfo passed in under "startData" pre-fills both lines; otherwise a fresh one is created.
 * Each of the two date pickers writes its date into mBreak and shows it in its line. The right
 * title button then checks both dates, computes leaveDays and finishes with the BreakInfo under
 * "resData".
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.entity.BreakInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.EditInfoLine;
import cn.qqtheme.framework.picker.DatePicker;

import java.util.Calendar;

public class ChooseBreakTimeActivity  extends BaseActivity implements View.OnClickListener {


    /**
     * The one object that both pickers write into and the confirm button reads, so it is made
     * non-null in onCreate before any picker can fire.
     */
    private BreakInfo mBreak;
    private DatePicker mStartPicker;
    private DatePicker mEndPicker;

    private EditInfoLine lineStart;
    private EditInfoLine lineEnd;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_break_time);


        mBreak = (BreakInfo) getIntent().getSerializableExtra("startData");


        tv_title.setText("请假");
        btn_right.setText("确定");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        lineStart = (EditInfoLine) getViewById(R.id.line_start);
        lineEnd = (EditInfoLine) getViewById(R.id.line_end);

        if(mBreak == null) {
            mBreak = new BreakInfo();
        } else {
            lineStart.setContent(TimeUtils.g_long_2_str(mBreak.start));
            lineEnd.setContent(TimeUtils.g_long_2_str(mBreak.end));
        }

        Calendar calendar = Calendar.getInstance();
        mStartPicker = new DatePicker(mThis);
        // Calendar.MONTH is zero-based, so the +1 gives the calendar month number; starting the
        // range at today keeps earlier days from being picked.
        mStartPicker.setRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        mStartPicker.setTitleText("选择请假开始时间");
        mStartPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined with slashes, and the same text is both parsed into
                // mBreak.start and shown in the line.
                String s_time = year + "/" + month + "/" + day;
                mBreak.start = TimeUtils.g_str_2_long(s_time);
                lineStart.setContent(s_time);
            }
        });

        mEndPicker = new DatePicker(mThis);
        mEndPicker.setRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        mEndPicker.setTitleText("选择请假结束时间");
        mEndPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String s_time = year + "/" + month + "/" + day;
                mBreak.end = TimeUtils.g_str_2_long(s_time);
                lineEnd.setContent(s_time);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.line_start) {
            mStartPicker.show();
        } else if(id == R.id.line_end) {
            mEndPicker.show();
        } else if(id == R.id.btn_right) {
            // A value of 0 means that date has not been picked yet.
            if(mBreak.start == 0 || mBreak.end == 0){
                NToast.shortToast(mThis, "请选择请假时间");
            } else {
                long start = mBreak.start;
                long end = mBreak.end;
                if(end < start) {
                    NToast.shortToast(mThis, "结束时间不能小于开始时间");
                } else {
                    // Whole days between the dates plus one, so both ends count: equal dates give
                    // 0 + 1 = 1 day, and an end 172800000 ms after the start gives 2 + 1 = 3.
                    // Integer division drops any partial day.
                    long days = (end - start) / (24 * 60 * 60 * 1000) + 1;
                    mBreak.leaveDays = (int) days;
                    setResult(RESULT_OK, new Intent().putExtra("resData", mBreak));
                    finish();
                }
            }
        }
    }
}

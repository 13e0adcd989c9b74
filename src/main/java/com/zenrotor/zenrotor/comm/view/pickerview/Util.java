package com.zenrotor.zenrotor.comm.view.pickerview;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 弹出时间选择器的工具
 */
public class Util {

    /**
     * Result of alertTimerPicker: the picked time formatted with the given pattern, and the close
     * of the picker (after a pick or a cancel).
     */
    public interface TimerPickerCallBack {
        void onTimeSelect(String date);

        void onDismiss();
    }

    /**
     * 弹出时间选择
     *
     * @param type     要显示的字段 TimePickerView.Type
     * @param format   结果的格式, e.g. "yyyy-MM-dd HH:mm"
     * @param date     初始选中的时间
     * @param callBack 选择结果回调
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format, Date date, final TimerPickerCallBack callBack) {
        TimePickerView pvTime = new TimePickerView(context, type);
        pvTime.setTime(date);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                callBack.onTimeSelect(sdf.format(date));
            }
        });
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                callBack.onDismiss();
            }
        });
        pvTime.show();
    }
}

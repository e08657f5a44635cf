/*
 * Picks one of four format patterns from string resources by comparing the date's calendar year
 * and day-of-year with now, then formats the date with that pattern.
 */
package com.bc.shuifu.activity.chat.chatui.utils;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class DateUtils {

    /**
     * 今天只显示时分，昨天显示“昨天 时:分”，今年显示月日，更早显示年月日
     *
     * @param date 时间
     * @return 显示的时间文字
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        int pattern;
        // Years are compared first, so a message from 31 December seen on 1 January uses the
        // other-year pattern, not the yesterday one.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = R.string.im_date_other_year;
        } else {
            // Same-year differences of 2 or more, and negative values from future times, both fall
            // to the this-year pattern.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? R.string.im_date_today
                    : days == 1 ? R.string.im_date_yesterday : R.string.im_date_this_year;
        }
        // Patterns come from the application instance, so BaseApplication must already be
        // initialized.
        String format = BaseApplication.getInstance().getString(pattern);
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}

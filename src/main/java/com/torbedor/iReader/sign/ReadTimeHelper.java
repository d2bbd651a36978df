/*
 * Computes and saves the weekly reading minutes shown by ReadTimeLayout, using the SPHelperTemp
 * keys defined on SignController. With a network, updateReadTime takes readingTime from
 * SignController's SignInfo and saves it with the current time and the goal. Offline, it adds
 * local reading time to the saved value if that value was saved this week; otherwise it shows an
 * error and clears the saved minutes. Shown values are capped at one week of minutes.
 * resetReadTime puts the keys back to their empty state.
 */
package com.torbedor.iReader.sign;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;
import java.util.Date;

public class ReadTimeHelper {
    /**
     * True when date and now fall in the same Monday-first week of the same week year; null gives
     * false.
     */
    public static boolean isSameWeek(Date date) {
        boolean same = false;
        if (date != null) {
            Calendar createDay = Calendar.getInstance();
            Calendar nowday = Calendar.getInstance();
            createDay.setFirstDayOfWeek(Calendar.MONDAY);
            nowday.setFirstDayOfWeek(Calendar.MONDAY);
            createDay.setTime(date);
            nowday.setTime(new Date());
            // Both calendars start the week on Monday, so their week numbers agree. Comparing
            // getWeekYear as well keeps week 1 of two different years apart.
            int createWeek = createDay.get(Calendar.WEEK_OF_YEAR);
            int nowWeek = nowday.get(Calendar.WEEK_OF_YEAR);
            if (createWeek == nowWeek && createDay.getWeekYear() == nowday.getWeekYear()) {
                same = true;
            }
        }

        return same;
    }

    public static void updateReadTime(ReadTimeLayout readTimeLayout) {
        if (readTimeLayout != null) {
            // One week in minutes, 7 × 24 × 60 = 10080, is the upper bound for any shown reading
            // time.
            int weekMinutes = 7 * 24 * 60;
            // A net type of -1 is taken as no network. Only then is the locally saved value used
            // instead of SignInfo.
            if (Device.getNetType() == -1) {
                int newReadTime = 0;
                int currentReadTime = SPHelperTemp.getInstance().getInt(SignController.SHELF_READ_TIME_KEY, newReadTime);
                // With no saved date the default is now, so the first offline call counts as the
                // same week.
                long lastReadDate = SPHelperTemp.getInstance().getLong(SignController.SHELF_READ_DATE_KEY, System.currentTimeMillis());
                // The long quotient is capped at one week if it reaches Integer.MAX_VALUE, so the
                // int cast below can't overflow.
                long totalTime = Util.getLocalAllReadingTime() / 60;
                if (totalTime >= Integer.MAX_VALUE) {
                    newReadTime = weekMinutes;
                } else {
                    newReadTime = (int) totalTime;
                }
                Date date = Util.transferLongToDate("MM/dd/yyyy", lastReadDate);
                // A null Date makes isSameWeek false, so the error path runs.
                if (isSameWeek(date)) {
                    int currentTime = currentReadTime + newReadTime;
                    // Example: 600 saved plus 9600 local gives 10200, which is cut to 10080.
                    if (currentTime > weekMinutes) {
                        currentTime = weekMinutes;//大于一周按一周的时长来
                    }
                    readTimeLayout.setReadMinutes(currentTime);
                } else {
                    // A value saved in an earlier week is stale: the error view replaces the count
                    // and the saved minutes restart at 0, while the saved date stays unchanged.
                    readTimeLayout.showError();
                    SPHelperTemp.getInstance().setInt(SignController.SHELF_READ_TIME_KEY, 0);
                }
            } else {
                SignInfo info = SignController.getInstance().getSignInfo();
                if (info == null) {
                    // Without SignInfo the layout shows 0 and nothing is saved.
                    readTimeLayout.setReadMinutes(0);
                } else {
                    int readingTime = 0;
                    // A negative readingTime from the server counts as 0.
                    if (info.readingTime >= 0) {
                        readingTime = info.readingTime;
                    }
                    if (readingTime > weekMinutes) {
                        readingTime = weekMinutes;//大于一周按一周的时长来
                    }
                    readTimeLayout.setReadMinutes(readingTime);

                    //保存时长
                    int totalTime = -1;
                    // A goal of 0 or less is saved as one week, 10080.
                    if (info.totalTime > 0) {
                        totalTime = info.totalTime;
                    } else {
                        totalTime = weekMinutes;
                    }
                    // Saving now as the date lets a later offline call in the same week add to
                    // this readingTime.
                    SPHelperTemp.getInstance().setLong(SignController.SHELF_READ_DATE_KEY, System.currentTimeMillis());
                    SPHelperTemp.getInstance().setInt(SignController.SHELF_READ_TIME_KEY, readingTime);
                    SPHelperTemp.getInstance().setInt(SignController.SHELF_TOTAL_TIME_KEY, totalTime);
                }
            }

        }
    }

    /**
     * 传入的时间比当前服务器时间早
     */
    static boolean isBeforeServerTime(String endTime) {
        // An endTime that does not parse in this pattern yields false, as if the time had not
        // passed yet.
        Date date = Util.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            long timeInMillis = date.getTime();
            // True only if the parsed time is strictly earlier, in epoch milliseconds.
            return timeInMillis < Util.getServerTimeOrPhoneTime();
        } else {
            return false;
        }
    }

    /**
     * 重置时长数据
     */
    static void resetReadTime() {
        // A stored date of 0 falls in a past week, so the next offline updateReadTime shows the
        // error instead of adding minutes.
        SPHelperTemp.getInstance().setLong(SignController.SHELF_READ_DATE_KEY, 0);
        SPHelperTemp.getInstance().setInt(SignController.SHELF_READ_TIME_KEY, 0);
        SPHelperTemp.getInstance().setInt(SignController.SHELF_TOTAL_TIME_KEY, -1);
    }
}

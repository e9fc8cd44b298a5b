/*
 * Builds lists of CalendarDay objects grouped one list per calendar month, for a month-by-month
 * calendar view. The no-argument constructor covers 12 or 13 months starting from the current
 * month. The other constructor covers a range given as two date strings and can clamp the range to
 * today. Both work out the weekday of the first shown month's day 1 and carry it forward day by
 * day through the following months. Days outside the wanted range are still added but marked
 * otherMonth.
 */
package com.ixdelin.mobile.module.common.util;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarMonth {

    /**
     * Month lengths indexed by month minus 1; the second array gives February 29 days.
     */
    int daysInMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int daysInLeapMonth[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Each inner list holds every day of one month, not of one week.
     */
    private ArrayList<ArrayList<CalendarDay>> weeks;

    public CalendarMonth() {
        weeks = new ArrayList<ArrayList<CalendarDay>>();
        Calendar c = Calendar.getInstance();
        int yearInt = c.get(Calendar.YEAR);
        int monthInt = c.get(Calendar.MONTH) + 1;
        int dayInt = c.get(Calendar.DAY_OF_MONTH);
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        // Thirteen months are built when today is not the 1st, so the part of the current month
        // before today is covered again in the 13th month; starting on the 1st needs only 12.
        int weekSize = dayInt != 1 ? 13 : 12;
        // DAY_OF_WEEK runs 1 (Sunday) to 7, and this turns today's value into the weekday of day
        // 1, counted 0 for Sunday to 6 for Saturday. For Wednesday the 10th: (35 + 4 - 10 + 1) % 7
        // - 1 = 1, Monday. Adding 35 keeps the sum positive for any day up to 31.
        weekDay = (35 + weekDay - dayInt + 1) % 7 - 1;
        // A Saturday on day 1 gives -1 above, which is corrected to 6 here.
        weekDay = weekDay < 0 ? weekDay + 7 : weekDay;
        for (int weekInt = 1; weekInt <= weekSize; weekInt++) {
            int dayCount;
            // February's length is chosen by whether the year is divisible by 4.
            if (yearInt % 4 == 0)
                dayCount = daysInLeapMonth[monthInt - 1];
            else
                dayCount = daysInMonth[monthInt - 1];
            ArrayList<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
            for (int day = 1; day <= dayCount; day++) {
                // Days before today in the first month, and days from today's day number onward in
                // the 13th month, are marked otherMonth, so together they form a 12-month window
                // starting today.
                if ((weekInt == 1 && day < dayInt) || (
                        weekInt == 13 && day >= dayInt))
                    calendarDays.add(new CalendarDay(yearInt, monthInt, day, weekDay, true));
                else
                    calendarDays.add(new CalendarDay(yearInt, monthInt, day, weekDay));
                weekDay = (weekDay + 1) % 7;
            }
            weeks.add(calendarDays);
            // Rolls the month from 12 to 1 and bumps the year: 12 + 1 = 13, 13 % 12 = 1, so the
            // year increases; 11 + 1 = 12 gives 0, which is mapped back to 12.
            monthInt++;
            monthInt = monthInt % 12;
            if (monthInt == 0) {
                monthInt = 12;
            } else if (monthInt == 1) {
                yearInt++;
            }
        }
    }

    /**
     * The start and end strings are parsed as yyyyMMdd numbers after removing dashes, so they must
     * be dashed dates such as 2024-03-05; anything else makes Integer.valueOf throw. When
     * progressive is true, a start before today moves to today, and an end before today leaves the
     * weeks list empty.
     */
    public CalendarMonth(String start, String end, boolean progressive) {
        int startDate = Integer.valueOf(start.replaceAll("-", ""));
        int endDate = Integer.valueOf(end.replaceAll("-", ""));

        weeks = new ArrayList<ArrayList<CalendarDay>>();
        Calendar c = Calendar.getInstance();
        // Today is encoded in the same yyyyMMdd form, so dates can be compared as plain integers.
        int nowDate = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        if (progressive && nowDate > startDate) {
            startDate = nowDate;
        }
        if (progressive && nowDate > endDate)
            return;

        c.set(startDate / 10000, startDate / 100 % 100 - 1, startDate % 100);
        int yearInt = c.get(Calendar.YEAR);
        int monthInt = c.get(Calendar.MONTH) + 1;
        int dayInt = c.get(Calendar.DAY_OF_MONTH);
        int weekDay = c.get(Calendar.DAY_OF_WEEK);

        // The month count is the month difference between the two dates, plus one when the start
        // is not the 1st. For 2024-01-15 to 2024-03-10 that is 2 + 1 = 3 months, January to March.
        int weekSize = 0;
        if (dayInt == 1)
            weekSize = (endDate / 10000 - startDate / 10000) * 12 + endDate / 100 % 100 - startDate / 100 % 100;
        else
            weekSize = (endDate / 10000 - startDate / 10000) * 12 + endDate / 100 % 100 - startDate / 100 % 100 + 1;

        // A count of zero or less is raised by 12.
        weekSize = weekSize <= 0 ? weekSize + 12 : weekSize;

        weekDay = (35 + weekDay - dayInt + 1) % 7 - 1;
        weekDay = weekDay < 0 ? weekDay + 7 : weekDay;
        for (int weekInt = 1; weekInt <= weekSize; weekInt++) {
            int dayCount;
            if (yearInt % 4 == 0)
                dayCount = daysInLeapMonth[monthInt - 1];
            else
                dayCount = daysInMonth[monthInt - 1];
            ArrayList<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
            boolean matchEndDay = false;
            int day = 1;
            for (day = 1; day <= dayCount; day++) {
                // A day is marked otherMonth when it is before today, before the start day in the
                // first month, on or after the start day number in a 13th month, or after the end
                // date.
                if ((nowDate > yearInt * 10000 + monthInt * 100 + day) || (weekInt == 1 && day < dayInt) || (
                        weekInt == 13 && day >= dayInt) || matchEndDay)
                    calendarDays.add(new CalendarDay(yearInt, monthInt, day, weekDay, true));
                else
                    calendarDays.add(new CalendarDay(yearInt, monthInt, day, weekDay));
                weekDay = (weekDay + 1) % 7;
                // The end day itself is added before this flag is set, so it stays selectable; the
                // remaining days of that month are marked, and the loop stops after the month is
                // added.
                if (yearInt == endDate / 10000 && monthInt == endDate / 100 % 100 && day == endDate % 100) {
                    matchEndDay = true;
                }
            }
            weeks.add(calendarDays);
            if (matchEndDay)
                return;
            monthInt++;
            monthInt = monthInt % 12;
            if (monthInt == 0) {
                monthInt = 12;
            } else if (monthInt == 1) {
                yearInt++;
            }
        }
    }

    public ArrayList<ArrayList<CalendarDay>> getWeeks() {
        return weeks;
    }

    /**
     * Inner (non-static) class, so instances are created only through a CalendarMonth. weekDay
     * uses 0 for Sunday to 6 for Saturday, and otherMonth defaults to false with the four-argument
     * constructor.
     */
    public class CalendarDay {
        private int year, month, day;
        private int weekDay;
        private boolean otherMonth;


        public CalendarDay(int year, int month, int day, int weekDay) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.weekDay = weekDay;
        }

        public CalendarDay(int year, int month, int day, int weekDay, boolean otherMonth) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.weekDay = weekDay;
            this.otherMonth = otherMonth;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int getWeekDay() {
            return weekDay;
        }

        public boolean isOtherMonth() {
            return otherMonth;
        }
    }
}

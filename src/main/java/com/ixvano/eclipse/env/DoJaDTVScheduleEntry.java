/*
 * Holds one digital TV booking, watch or record, read from a nine-line text file, and formats its
 * fields for display. load reads the lines in a fixed order and validates the schedule type and
 * the repeat type. setCalendarDate then turns the start and end strings into Calendar values,
 * moving recurring bookings forward to their next occurrence after the current time. Only record
 * bookings get an end time; watch bookings leave endTime null. The path of the last loaded file is
 * kept so that remove can delete it.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DoJaDTVScheduleEntry {

    // 予約ID
    private int id = 0;

    // 予約種別
    private String scheduleType = null;

    // サービス名
    private String serviceName = null;

    // サービスID
    private String serviceId = null;

    // 周波数
    private String frequency = null;

    // 系列ID
    private String affiliationId = null;

    // 開始日時
    private Calendar startTime = null;

    // 終了日時
    private Calendar endTime = null;

    // 番組名
    private String eventName = null;

    // リピートタイプ
    private String repeatType = null;

    // チェックボックスの選択状態
    private boolean selectFlg = false;

    // 予約種別
    private static final int TYPE_WATCH = 0;
    /**
     * Schedule types as written in decimal on the first line of a booking file; TYPE_RECORD is the
     * only type that has an end time.
     */
    private static final int TYPE_RECORD = 1;

    // リピートタイプ
    private static final int REPEAT_TYPE_ONETIME = 1;
    /**
     * The repeat types are distinct bit values, but every check in this class compares them as
     * exact values, never as combined flags.
     */
    private static final int REPEAT_TYPE_DAILY = 2;
    private static final int REPEAT_TYPE_WEEKLY = 4;
    private static final int REPEAT_TYPE_MONTHLY = 8;
    private static final int REPEAT_TYPE_YEARLY = 16;

    // 年の最小値、最大値
    private static final int YEAR_MIN = 1970;
    /**
     * Inclusive bounds, checked only for the year field of one-time dates.
     */
    private static final int YEAR_MAX = 2500;

    // ファイルパス
    private String path = "";

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getScheduleType() {
        return this.scheduleType;
    }


    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getServiceName() {
        return this.serviceName;
    }


    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


    public String getServiceId() {
        return this.serviceId;
    }


    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }


    public String getFrequency() {
        return this.frequency;
    }


    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }


    public String getAffiliationId() {
        return this.affiliationId;
    }


    public void setAffiliationId(String affiliationId) {
        this.affiliationId = affiliationId;
    }


    public Calendar getStartTime() {
        return this.startTime;
    }


    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }


    public Calendar getEndTime() {
        return this.endTime;
    }


    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }


    public String getEventName() {
        return this.eventName;
    }


    public void setEventName(String eventName) {
        this.eventName = eventName;
    }


    public String getRepeatType() {
        return this.repeatType;
    }


    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }


    public boolean isSelected() {
        return this.selectFlg;
    }


    public void setSelected(boolean selectFlg) {
        this.selectFlg = selectFlg;
    }


    /**
     * 指定されたファイルから予約情報を読み込みます。
     * @return 0:成功 1:ファイルなし 2:読み込みエラー 3:内容の不正
     */
    public int load(String path) {
        // The path is recorded before the file is opened, so remove targets this file even when
        // loading fails.
        this.path = path;
        BufferedReader reader = null;
        InputStreamReader isReader = null;
        FileInputStream fiStream = null;

        Calendar now = Calendar.getInstance();
        int retVal = 0;
        try {
            fiStream = new FileInputStream(path);
            isReader = new InputStreamReader(fiStream);
            reader = new BufferedReader(isReader);

            // 予約種別
            this.scheduleType = reader.readLine();
            // A missing or non-numeric first line makes parseInt throw, which, like an unknown
            // type, ends in return code 3.
            if (!this.isScheduleType(this.scheduleType)) {
                throw new IllegalArgumentException(); // IllegalArgumentExceptionが
                                                      // 投げられる
            }

            // サービス名
            this.serviceName = reader.readLine();

            // サービスID
            this.serviceId = reader.readLine();

            // 周波数
            this.frequency = reader.readLine();

            // 系列ID
            this.affiliationId = reader.readLine();

            // 開始日時
            String start = reader.readLine();

            // 終了日時
            String end = reader.readLine();

            // 番組名
            this.eventName = reader.readLine();

            // リピートタイプ
            this.repeatType = reader.readLine();
            // The repeat type must be 1, 2, 4, 8 or 16. It is checked before the dates because
            // getDateVal decides which fields to parse from it.
            if (!this.isRepeatType(this.repeatType)) {
                throw new IllegalArgumentException(); // IllegalArgumentExceptionが
                                                      // 投げられる
            }

            // 開始日時・終了日時のCalendarオブジェクト
            this.startTime = Calendar.getInstance();
            // Both Calendars start at the current moment; setCalendarDate overwrites only the
            // fields the repeat type defines, so the other fields keep today's values.
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                this.endTime = Calendar.getInstance();
            }
            this.setCalendarDate(start, this.startTime, end, this.endTime);

            // A record booking whose end is not strictly after its start is rejected. For
            // recurring types, setCalendarDate has already moved such an end to the following day,
            // so only one-time bookings can fail here.
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD
                && (this.endTime.before(this.startTime) || this.endTime
                    .equals(this.startTime))) {
                throw new IllegalArgumentException(); // IllegalArgumentExceptionが
                                                      // 投げられる
            }
        } catch (FileNotFoundException e) {
            // Return codes are 1 for a missing file, 2 for other I/O errors and 3 for any parse or
            // validation failure, including the exceptions thrown above. Fields read before the
            // failure keep their new values.
            retVal = 1;
        } catch (IOException e) {
            retVal = 2;
        } catch (Exception e) {
            retVal = 3;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isReader != null) {
                    isReader.close();
                }
                if (fiStream != null) {
                    fiStream.close();
                }
            } catch (IOException e) {
            }
        }
        return retVal;
    }

    /**
     * 予約種別を表示用の文字列に変換する。
     * @return 表示用文字列
     */
    public String getScheduleTypeStringForDisplay() {
        String scheduleTypeString = "";
        // Compares the raw text, so only exactly "0" or "1" map to a label; anything else yields
        // an empty string.
        if (String.valueOf(TYPE_WATCH).equals(this.scheduleType)) {
            scheduleTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.booking.type.watch");
        } else if (String.valueOf(TYPE_RECORD).equals(this.scheduleType)) {
            scheduleTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.booling.type.record");
        }
        return scheduleTypeString;
    }

    /**
     * 日時を表示用の「yyyy/MM/dd(EEE) HH:mm」形式の文字列に変換する。
     * @return 表示用文字列
     */
    public String getDateStringForDisplay(Calendar calDate) {
        String dateString = "";
        // A watch booking has no end time, so passing its endTime here yields an empty string.
        if (calDate == null) {
            return dateString;
        }

        // The English locale fixes the weekday abbreviation, such as Mon or Fri, whatever the
        // default locale; a new formatter is built on each call.
        SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy/MM/dd(EEE) HH:mm", Locale.ENGLISH);
        dateString = sdf.format(calDate.getTime());
        return dateString;
    }

    /**
     * リピートタイプを表示用の文字列に変換する。
     * @return 表示用文字列
     */
    public String getRepeatTypeStringForDisplay(String type) {
        String repeatTypeString = "";
        // Non-numeric text makes parseInt throw NumberFormatException to the caller; a number that
        // matches none of the five types gives an empty string.
        switch (Integer.parseInt(type)) {
        case REPEAT_TYPE_ONETIME:
            repeatTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.repeat.type.onetime");
            break;
        case REPEAT_TYPE_DAILY:
            repeatTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.repeat.type.daily");
            break;
        case REPEAT_TYPE_WEEKLY:
            repeatTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.repeat.type.weekly");
            break;
        case REPEAT_TYPE_MONTHLY:
            repeatTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.repeat.type.monthly");
            break;
        case REPEAT_TYPE_YEARLY:
            repeatTypeString =
                IAppliDevKitPlugin
                    .getResourceString("DoJaDTVSchedule.repeat.type.yearly");
            break;
        default:
            break;
        }
        return repeatTypeString;
    }

    /**
     * 「/」区切りの日時文字列を数値の配列に変換する。<br>
     * リピートタイプで使わない項目は0のままとなる。
     * @param dateString 日時文字列
     * @return 年、月、曜日、日、時、分の配列
     */
    private int[] getDateVal(String dateString) {
        // The string has six '/'-separated fields: year, month (0–11, as Calendar counts months),
        // day of week, day of month, hour and minute. All six must be present even when the repeat
        // type ignores some of them.
        int ret[] = new int[6];

        // 区切り文字の位置を求める
        int currentPos = 0;

        int sepIndex[] = new int[5];
        // Exactly five separators are located, and fewer throws IllegalArgumentException;
        // everything after the fifth is taken as the minute.
        for (int i = 0; i < sepIndex.length; i++) {
            int pos = dateString.indexOf('/', currentPos);
            if (pos == -1) {
                throw new IllegalArgumentException();
            }
            sepIndex[i] = pos;
            currentPos = pos + 1;
        }

        // The cases fall through. One-time parses year, month and day; yearly parses month and
        // day; monthly parses only the day; weekly parses only the day of week; daily parses none.
        // For example, one-time "Y/3/0/15/21/30" gives month 3 and day 15 with the day of week
        // left 0.
        switch (Integer.parseInt(this.repeatType)) {
        case REPEAT_TYPE_ONETIME:
            // 年がある
            ret[0] = Integer.parseInt(dateString.substring(0, sepIndex[0]));
            if (ret[0] < YEAR_MIN || ret[0] > YEAR_MAX) {
                throw new IllegalArgumentException();
            }
        case REPEAT_TYPE_YEARLY:
            // 月がある
            ret[1] = Integer.parseInt(dateString.substring(sepIndex[0] + 1, sepIndex[1]));
            if (ret[1] < 0 || ret[1] > 11) {
                throw new IllegalArgumentException();
            }
        case REPEAT_TYPE_MONTHLY:
            // 日がある
            ret[3] = Integer.parseInt(dateString.substring(sepIndex[2] + 1, sepIndex[3]));
            if (ret[3] < 1 || ret[3] > 31) {
                throw new IllegalArgumentException();
            }
            break;
        case REPEAT_TYPE_WEEKLY:
            // The day of week is later compared with Calendar.DAY_OF_WEEK, where 1 is Sunday and 7
            // is Saturday.
            ret[2] = Integer.parseInt(dateString.substring(sepIndex[1] + 1, sepIndex[2]));
        case REPEAT_TYPE_DAILY:
            break;
        }
        // すべてのリピートタイプが持つ時分
        ret[4] = Integer.parseInt(dateString.substring(sepIndex[3] + 1, sepIndex[4]));
        if (ret[4] < 0 || ret[4] > 23) {
            throw new IllegalArgumentException();
        }
        ret[5] = Integer.parseInt(dateString.substring(sepIndex[4] + 1));
        if (ret[5] < 0 || ret[5] > 59) {
            throw new IllegalArgumentException();
        }

        return ret;
    }

    /**
     * 開始日時・終了日時のCalendarオブジェクトへ値を設定する。
     */
    private void setCalendarDate(
        String startTimeStr,
        Calendar startTime,
        String endTimeStr,
        Calendar endTime) {

        // The end string is parsed only for record bookings; for watch bookings endArray and
        // endTime stay null, and every end step below is skipped.
        int startArray[] = getDateVal(startTimeStr);
        int endArray[] = null;

        if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
            endArray = getDateVal(endTimeStr);
        }

        // Because the start's seconds and milliseconds are zeroed, a start in the current minute
        // counts as already passed in the comparisons with now.
        Calendar now = Calendar.getInstance();
        // 開始日時
        startTime.set(Calendar.HOUR_OF_DAY, startArray[4]);
        startTime.set(Calendar.MINUTE, startArray[5]);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        // 終了日時
        if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
            // record
            endTime.set(Calendar.HOUR_OF_DAY, endArray[4]);
            endTime.set(Calendar.MINUTE, endArray[5]);
            endTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.MILLISECOND, 0);
        }

        // repeat typeに応じて日付を設定する
        switch (Integer.parseInt(this.repeatType)) {
        // One-time bookings take year, month and day from the file as given, without comparing
        // them to now.
        case REPEAT_TYPE_ONETIME: // 1回のみ
            startTime.set(Calendar.YEAR, startArray[0]);
            startTime.set(Calendar.MONTH, startArray[1]);
            startTime.set(Calendar.DAY_OF_MONTH, startArray[3]);
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                endTime.set(Calendar.YEAR, endArray[0]);
                endTime.set(Calendar.MONTH, endArray[1]);
                endTime.set(Calendar.DAY_OF_MONTH, endArray[3]);
            }
            break;
        case REPEAT_TYPE_DAILY: // 毎日

            // Daily keeps today's date unless the time has passed, and then both times move to
            // tomorrow. For example, at 10:00 a 09:30 start becomes 09:30 tomorrow.
            if (startTime.before(now)) {
                startTime.add(Calendar.DAY_OF_MONTH, 1);
                if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                    endTime.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            break;
        case REPEAT_TYPE_WEEKLY: // 毎週

            // 次にその曜日となる日までの日数を求める
            int dayOfWeek_s = startArray[2];
            // With now on a Wednesday (4): a Friday target (6) adds 6-4=2 days, and a Monday
            // target (2) adds 7-(4-2)=5. A Wednesday target adds 0, or 7 if the time has passed.
            int todayWeek = now.get(Calendar.DAY_OF_WEEK);

            int add = 0;
            if (dayOfWeek_s > todayWeek) {
                // 今週のうちに来る曜日
                add = dayOfWeek_s - todayWeek;
            } else if (dayOfWeek_s == todayWeek) { // 今日と同じ曜日
                // 時刻が過ぎているときは翌週
                if (startTime.before(now)) {
                    add = 7 - (todayWeek - dayOfWeek_s);
                }
            } else { // dayOfWeek_s < todayWeek
                // 翌週
                add = 7 - (todayWeek - dayOfWeek_s);
            }

            // 開始日時と終了日時を進める
            startTime.add(Calendar.DAY_OF_MONTH, add);
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                endTime.add(Calendar.DAY_OF_MONTH, add);
            }
            break;
        // Monthly places the day from the file in the current month and year; if that moment has
        // passed, both times move on one month.
        case REPEAT_TYPE_MONTHLY: // 毎月
            // 日をセット
            startTime.set(Calendar.DAY_OF_MONTH, startArray[3]);
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                endTime.set(Calendar.DAY_OF_MONTH, endArray[3]);
            }

            if (startTime.before(now)) {
                startTime.add(Calendar.MONTH, 1);
                if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                    endTime.add(Calendar.MONTH, 1);
                }
            }

            break;

        // Yearly places the month and day in the current year; if that moment has passed, both
        // times move to the next year.
        case REPEAT_TYPE_YEARLY: // 毎年

            // 月をセット
            startTime.set(Calendar.MONTH, startArray[1]);
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                endTime.set(Calendar.MONTH, endArray[1]);
            }

            // 日をセット
            startTime.set(Calendar.DAY_OF_MONTH, startArray[3]);
            if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                endTime.set(Calendar.DAY_OF_MONTH, endArray[3]);
            }

            if (startTime.before(now)) {
                startTime.add(Calendar.YEAR, 1);
                if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
                    endTime.add(Calendar.YEAR, 1);
                }
            }

            break;
        default:
            break;
        }

        // For recurring records, an end at or before the start is taken to cross midnight. The end
        // becomes the start's date plus one day, at the end's hour and minute. For example, a
        // 23:00 start with a 01:00 end gives an end of 01:00 the following day.
        if (Integer.parseInt(this.scheduleType) == TYPE_RECORD) {
            // Check the time
            if (Integer.parseInt(this.repeatType) != REPEAT_TYPE_ONETIME
                && (endTime.equals(startTime) || endTime.before(startTime))) {
                Calendar work = Calendar.getInstance();
                // date is from start + one day time is end
                work.setTime(startTime.getTime());
                work.add(Calendar.DAY_OF_MONTH, 1);
                work.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
                work.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
                endTime.setTime(work.getTime());
            }
        }
    }

    /**
     * 予約種別の値をチェックします。
     * @param pType 予約種別<br>
     *        {@link #TYPE_WATCH TYPE_WATCH}<br>
     *        {@link #TYPE_RECORD TYPE_RECORD}
     */
    private boolean isScheduleType(String pType) {
        // parseInt throws NumberFormatException for null or non-numeric text instead of returning
        // false, and load maps that to code 3.
        int type = Integer.parseInt(pType);
        if (type != TYPE_WATCH && type != TYPE_RECORD) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * リピートタイプの値をチェックします。
     * @param pType リピートタイプ<br>
     */
    private boolean isRepeatType(String pType) {
        int type = Integer.parseInt(pType);
        if ((type != REPEAT_TYPE_ONETIME) && (type != REPEAT_TYPE_DAILY)
            && (type != REPEAT_TYPE_WEEKLY) && (type != REPEAT_TYPE_MONTHLY)
            && (type != REPEAT_TYPE_YEARLY)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Deletes the file given to the last load call; the boolean result of delete is ignored.
     */
    public void remove() {
        File file = new File(this.path);
        file.delete();
    }
}

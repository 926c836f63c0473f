/*
 * Holds one schedule entry (an id, a description, an alarm flag and a ScheduleDate) and converts
 * it to and from a four-line text file. The four lines are the type number, the description, a
 * slash-separated date and "1" or "0" for the alarm. save writes the date with getDateString, and
 * load parses the same six-field layout back through ScheduleDate.set, so the two must change
 * together. Both return a status code instead of throwing. getDateString and the type and date
 * display getters read scheduleInfo, so a ScheduleDate must be set or loaded before they are
 * called.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class ScheduleEntry {
  private int id;
  private String description;
  private boolean alarmState;
  private ScheduleDate scheduleInfo;

  public ScheduleEntry() {
    id = 0;
    description = null;
    scheduleInfo = null;
    alarmState = false;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public void setAlarmState(boolean alarmState) {
    this.alarmState = alarmState;
  }

  public boolean getAlarmState() {
    return alarmState;
  }

  public void setScheduleDate(ScheduleDate scheduleInfo) {
    this.scheduleInfo = scheduleInfo;
  }

  public ScheduleDate getScheduleDate() {
    return scheduleInfo;
  }

  /**
   * Returns 0 on success, 1 when the file cannot be opened and 2 on other I/O errors. It returns 3
   * for anything else, such as a missing line, a non-numeric field, an unknown type or a bad alarm
   * flag. Fields assigned before a failure keep their new values.
   */
  public int load(String file) {
    int retval = 0;
    BufferedReader reader = null;
    try {
      // Reads with the platform default charset, the same default that save writes with.
      reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file)));

      scheduleInfo = new ScheduleDate((new Integer(reader.readLine())).intValue());
      description = reader.readLine();

      String date = reader.readLine();
      int[] slashList = new int[5];
      int current = 0;
      // Locates the first five slashes whatever the type; fewer than five throws, which load
      // reports as 3.
      for (int i = 0; i < slashList.length; i++) {
        int slash = date.indexOf('/', current);
        if (slash == -1) {
          throw new IllegalArgumentException();
        } else {
          slashList[i] = slash;
          current = slash + 1;
        }
      }

      // year/month/dayOfWeek/date/hour/minute; cases fall through intentionally
      switch (scheduleInfo.getType()) {
        // ONETIME falls through YEARLY, MONTHLY and DAILY, so each type reads its own fields plus
        // all later ones. YEAR and MONTH are set before DATE, so the month change clamps against
        // the current day before the exact day is applied. WEEKLY has its own branch because it
        // needs the day-of-week field and skips the date. Example: the WEEKLY line "//2//9/5" has
        // slashes at 0, 1, 3, 4 and 6, giving day of week 2, hour 9 and minute 5.
        case ScheduleDate.ONETIME:{
          scheduleInfo.set(Calendar.YEAR, (new Integer(date.substring(0, slashList[0]))).intValue());
        }
        case ScheduleDate.YEARLY:{
          scheduleInfo.set(Calendar.MONTH,
                           (new Integer(date.substring(slashList[0] + 1, slashList[1]))).intValue());
        }
        case ScheduleDate.MONTHLY:{
          scheduleInfo.set(Calendar.DATE,
                           (new Integer(date.substring(slashList[2] + 1, slashList[3]))).intValue());
        }
        case ScheduleDate.DAILY:{
          scheduleInfo.set(Calendar.HOUR_OF_DAY,
                           (new Integer(date.substring(slashList[3] + 1, slashList[4]))).intValue());
          scheduleInfo.set(Calendar.MINUTE,
                           (new Integer(date.substring(slashList[4] + 1))).intValue());
          break;
        }
        case ScheduleDate.WEEKLY:{
          scheduleInfo.set(Calendar.DAY_OF_WEEK,
                           (new Integer(date.substring(slashList[1] + 1, slashList[2]))).intValue());
          scheduleInfo.set(Calendar.HOUR_OF_DAY,
                           (new Integer(date.substring(slashList[3] + 1, slashList[4]))).intValue());
          scheduleInfo.set(Calendar.MINUTE,
                           (new Integer(date.substring(slashList[4] + 1))).intValue());
          break;
        }
      }
      // Only an exact "1" or "0" is accepted; anything else, including a missing line, ends in
      // status 3.
      String alarm = reader.readLine();
      if (alarm.equals("1")) {
        alarmState = true;
      } else if (alarm.equals("0")) {
        alarmState = false;
      } else {
        throw new IllegalArgumentException();
      }
      reader.close();
    } catch (FileNotFoundException e) {
      retval = 1;
    } catch (IOException e) {
      retval = 2;
    } catch (Exception e) {
      retval = 3;
    }
    return retval;
  }

  /**
   * Returns 0 on success, 1 on an I/O error and 2 on any other exception, such as a null
   * scheduleInfo. Lines end in \n on every platform.
   */
  public int save(String file) {
    int retval = 0;
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(
          new OutputStreamWriter(new FileOutputStream(file)));

      writer.write((new Integer(scheduleInfo.getType())).toString() + "\n");
      // A null description is written as an empty line so the file keeps four lines; load reads it
      // back as an empty string, not null.
      if (description != null) {
        writer.write(description);
      }
      writer.write("\n");
      writer.write(getDateString() + "\n");
      if (alarmState) {
        writer.write("1\n");
      } else {
        writer.write("0\n");
      }
      writer.close();
    } catch (IOException e) {
      retval = 1;
    } catch (Exception e) {
      retval = 2;
    }
    return retval;
  }

  /**
   * Always yields six fields joined by five slashes, leaving unused fields empty so that load can
   * find each field by position. The month stays 0-based as Calendar stores it, and load passes it
   * back unchanged. Example: DAILY at 23:00 gives "////23/0".
   */
  public String getDateString() {
    String dateString = "";

    int type = scheduleInfo.getType();
    if (type == ScheduleDate.ONETIME) {
      dateString += ((Integer) (scheduleInfo.get(Calendar.YEAR))).toString()
          + "/";
    } else {
      dateString += "/";
    }
    if ((type == ScheduleDate.ONETIME) || (type == ScheduleDate.YEARLY)) {
      dateString += ((Integer) (scheduleInfo.get(Calendar.MONTH))).toString()
          + "/";
    } else {
      dateString += "/";
    }
    if (type == ScheduleDate.WEEKLY) {
      dateString += ((Integer) (scheduleInfo.get(Calendar.DAY_OF_WEEK))).
          toString() + "/";
    } else {
      dateString += "/";
    }
    if ((type == ScheduleDate.ONETIME) || (type == ScheduleDate.YEARLY) ||
        (type == ScheduleDate.MONTHLY)) {
      dateString += ((Integer) (scheduleInfo.get(Calendar.DATE))).toString()
          + "/";
    } else {
      dateString += "/";
    }
    dateString += ((Integer) (scheduleInfo.get(Calendar.HOUR_OF_DAY))).
        toString() + "/";
    dateString += ((Integer) (scheduleInfo.get(Calendar.MINUTE))).
        toString();

    return dateString;
  }

  public String getAlarmStateStringForDisplay() {
    String retval = null;
    if (alarmState) {
      retval = "on";
    } else {
      retval = "off";
    }
    return retval;
  }

  /**
   * Each label is padded to seven characters so listed types line up.
   */
  public String getTypeStringForDisplay() {
    String retval = null;
    switch (scheduleInfo.getType()) {
      case ScheduleDate.ONETIME:
        retval = "ONETIME";
        break;
      case ScheduleDate.DAILY:{
        retval = "DAILY  ";
        break;
      }
      case ScheduleDate.WEEKLY:{
        retval = "WEEKLY ";
        break;
      }
      case ScheduleDate.MONTHLY:{
        retval = "MONTHLY";
        break;
      }
      case ScheduleDate.YEARLY:{
        retval = "YEARLY ";
        break;
      }
    }
    return retval;
  }

  /**
   * Builds a line such as "Monday 09:05" for a WEEKLY entry with day of week 2, hour 9 and minute
   * 5. Month names follow the 0-based Calendar index, day names count Sunday as 1, and hour and
   * minute are padded to two digits.
   */
  public String getDateStringForDisplay() {
    String dateStringForDisplay = "";

    int type = scheduleInfo.getType();
    if (type == ScheduleDate.ONETIME) {
      dateStringForDisplay +=
          ((Integer) (scheduleInfo.get(Calendar.YEAR))).toString() + " ";
    }
    if ((type == ScheduleDate.ONETIME) || (type == ScheduleDate.YEARLY)) {
      switch (scheduleInfo.get(Calendar.MONTH)) {
        case 0:
          dateStringForDisplay += "January ";
          break;
        case 1:
          dateStringForDisplay += "February ";
          break;
        case 2:
          dateStringForDisplay += "March ";
          break;
        case 3:
          dateStringForDisplay += "April ";
          break;
        case 4:
          dateStringForDisplay += "May ";
          break;
        case 5:
          dateStringForDisplay += "June ";
          break;
        case 6:
          dateStringForDisplay += "July ";
          break;
        case 7:
          dateStringForDisplay += "August ";
          break;
        case 8:
          dateStringForDisplay += "September ";
          break;
        case 9:
          dateStringForDisplay += "October ";
          break;
        case 10:
          dateStringForDisplay += "November ";
          break;
        case 11:
          dateStringForDisplay += "December ";
          break;
      }
    }
    if (type == ScheduleDate.WEEKLY) {
      switch (scheduleInfo.get(Calendar.DAY_OF_WEEK)) {
        case 1:
          dateStringForDisplay += "Sunday ";
          break;
        case 2:
          dateStringForDisplay += "Monday ";
          break;
        case 3:
          dateStringForDisplay += "Tuesday ";
          break;
        case 4:
          dateStringForDisplay += "Wednesday ";
          break;
        case 5:
          dateStringForDisplay += "thursday ";
          break;
        case 6:
          dateStringForDisplay += "Friday ";
          break;
        case 7:
          dateStringForDisplay += "Saturday ";
          break;
      }
    }
    if ((type == ScheduleDate.ONETIME) || (type == ScheduleDate.YEARLY) ||
        (type == ScheduleDate.MONTHLY)) {
      dateStringForDisplay +=
          ((Integer) (scheduleInfo.get(Calendar.DATE))).toString() + " ";
    }

    String hourString = ((Integer) (scheduleInfo.get(Calendar.HOUR_OF_DAY))).
        toString();
    if (hourString.length() == 1) {
      hourString = "0" + hourString;
    }
    String minuteString = ((Integer) (scheduleInfo.get(Calendar.MINUTE))).
        toString();
    if (minuteString.length() == 1) {
      minuteString = "0" + minuteString;
    }

    dateStringForDisplay += hourString + ":" + minuteString;

    return dateStringForDisplay;
  }
}

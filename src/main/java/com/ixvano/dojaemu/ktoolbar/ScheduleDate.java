/*
 * Holds the time of one schedule entry in a Calendar initialised to the current moment, together
 * with a type that decides which fields count. get and set accept only the fields of the current
 * type and throw IllegalArgumentException for any other; for example, DAILY allows just
 * HOUR_OF_DAY and MINUTE. get reads straight from the Calendar. set goes through setField, which
 * checks day-of-week values, keeps the date inside the month when MONTH changes and refreshes the
 * cached int copies. The type is fixed at construction.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.util.Calendar;

class ScheduleDate {
  // MONTHLYのmonthは7固定。

  public final static int ONETIME  = 1;
  public final static int DAILY    = 2;
  public final static int WEEKLY   = 4;
  public final static int MONTHLY  = 8;
  public final static int YEARLY   = 16;

  /**
   * Holds the values that get returns; the int fields below are copies refreshed only by setField.
   */
  private Calendar cal;
  private int type;
  private int year   = 0;    // field_number=Calendar.YEAR
  private int month  = 0;    // field_number=Calendar.MONTH,       0-based.
  private int week   = 0;    // field_number=Calendar.DAY_OF_WEEK  Sunday=1.
  private int day    = 0;    // field_number=Calendar.DATE,        #(1-31)
  private int hour   = 0;    // field_number=Calendar.HOUR_OF_DAY, 24-hour clock
  private int minute = 0;    // field_number=Calendar.MINUTE

  /**
   * Any type other than the five constants throws IllegalArgumentException. MONTHLY pins the
   * Calendar to month 7, which is August in Calendar's 0-based numbering and has 31 days, so every
   * DATE from 1 to 31 fits without spilling into the next month.
   */
  public ScheduleDate(int type) {
    cal = Calendar.getInstance();
    switch(type) {
      case ONETIME:
      case DAILY:
      case WEEKLY:
      case YEARLY:     this.type = type;break;
      case MONTHLY:    {this.type = type;cal.set(Calendar.MONTH,7);break;}
      default:      { throw new IllegalArgumentException("Invalid date type");}
    }
    year   = cal.get(Calendar.YEAR);
    month  = cal.get(Calendar.MONTH);
    week   = cal.get(Calendar.DAY_OF_WEEK);
    day    = cal.get(Calendar.DATE);
    hour   = cal.get(Calendar.HOUR_OF_DAY);
    minute = cal.get(Calendar.MINUTE);
  }
  public int getType() {
    return type;
  }


  /**
   * The value comes from the Calendar, so a lenient rollover caused by an earlier set is visible
   * here. Fields outside the type throw even though the Calendar holds them, e.g. DATE for DAILY.
   */
  public int get(int field_number) {
    int ret=0;
    switch(type) {
      case ONETIME:
        if((field_number == Calendar.YEAR )||
           (field_number == Calendar.MONTH)||
           (field_number == Calendar.DATE )||
           (field_number == Calendar.HOUR_OF_DAY)||
           (field_number == Calendar.MINUTE)) {
           ret = cal.get(field_number);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      case DAILY:
        if((field_number == Calendar.HOUR_OF_DAY)||
           (field_number == Calendar.MINUTE)) {
           ret = cal.get(field_number);
        } else {throw new IllegalArgumentException();}
      break;
      case WEEKLY:
        if((field_number == Calendar.DAY_OF_WEEK)||
           (field_number == Calendar.HOUR_OF_DAY)||
           (field_number == Calendar.MINUTE)) {
           ret = cal.get(field_number);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      case MONTHLY:
        if((field_number == Calendar.DATE)||
           (field_number == Calendar.HOUR_OF_DAY)||
           (field_number == Calendar.MINUTE)) {
           ret = cal.get(field_number);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      case YEARLY:
        if((field_number == Calendar.MONTH)||
           (field_number == Calendar.DATE)||
           (field_number == Calendar.HOUR_OF_DAY)||
           (field_number == Calendar.MINUTE)) {
           ret = cal.get(field_number);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      default:
        throw new IllegalArgumentException();
    }
    return ret;
  }

  public void set(int field_number, int value)  {
    switch(type) {
      case ONETIME:
        if( (field_number == Calendar.YEAR         ) ||
            (field_number == Calendar.MONTH        ) ||
            (field_number == Calendar.DATE         ) ||
            (field_number == Calendar.HOUR_OF_DAY  ) ||
            (field_number == Calendar.MINUTE       )) {
          setField(field_number, value);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      case DAILY:
        if( (field_number == Calendar.HOUR_OF_DAY  ) ||
            (field_number == Calendar.MINUTE       )) {
          setField(field_number,value);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
      break;
      case WEEKLY:
        if( (field_number == Calendar.DAY_OF_WEEK  ) ||
            (field_number == Calendar.HOUR_OF_DAY  ) ||
            (field_number == Calendar.MINUTE       )) {
          setField(field_number,value);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      case MONTHLY:
        if( (field_number == Calendar.DATE         ) ||
            (field_number == Calendar.HOUR_OF_DAY  ) ||
            (field_number == Calendar.MINUTE       )) {
          if(field_number == Calendar.DATE) {
            int mothod_var = value % 31; // 15→15 32→1 31→0
            if(mothod_var == 0) {
              mothod_var = 31;
            }
            setField(field_number,mothod_var);
          } else {
            setField(field_number,value);
          }
          // Re-pins the month after every MONTHLY change. The Calendar is lenient by default, so
          // hour 24 on day 31 rolls to day 1 of the next month; this call, through the clamp in
          // setField, moves it back to day 1 of month 7 at 00:00.
          setField(Calendar.MONTH,7);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      case YEARLY:
        if( (field_number == Calendar.MONTH        ) ||
            (field_number == Calendar.DATE         ) ||
            (field_number == Calendar.HOUR_OF_DAY  ) ||
            (field_number == Calendar.MINUTE       )) {
          setField(field_number,value);
        } else {throw new IllegalArgumentException("Invalid datetime field");}
        break;
      default:
        throw new IllegalArgumentException("Invalid datetime field");
    }
  }

  private void setField(int field_number, int value) {

    // DAY_OF_WEEK は SUNDAY(1)〜SATURDAY(7) のみ有効
    if(field_number == Calendar.DAY_OF_WEEK) {
      if( (value != Calendar.SUNDAY   ) &&
          (value != Calendar.MONDAY   ) &&
          (value != Calendar.TUESDAY  ) &&
          (value != Calendar.WEDNESDAY) &&
          (value != Calendar.THURSDAY ) &&
          (value != Calendar.FRIDAY   ) &&
          (value != Calendar.SATURDAY )
         ) {
         throw new IllegalArgumentException("Invalid datetime value");
      }
    }

    // Any ArrayIndexOutOfBoundsException raised by the Calendar calls is reported as
    // IllegalArgumentException, so callers see one exception type.
    try{
      if(field_number == Calendar.MONTH) {
        // DATE is kept within the new month's length so the month does not roll over.
        int cur_day = cal.get(Calendar.DATE);
        // Setting day 1 first stops the old day from overflowing the new month. From day 31,
        // setting MONTH to 1 (February) in a non-leap year gives min(31, 28) = 28 instead of
        // rolling into March.
        cal.set(Calendar.DATE, 1);
        cal.set(field_number, value);
        cal.set(Calendar.DATE, Math.min(cur_day, cal.getActualMaximum(Calendar.DATE)));
        day = cal.get(Calendar.DATE);
      } else {
        cal.set(field_number, value);
      }
    } catch(ArrayIndexOutOfBoundsException e) {
      throw new IllegalArgumentException("Invalid datetime value");
    }

    // 変更されたフィールド以下を順に再取得する（意図的なフォールスルー）
    switch(field_number) {
      // YEAR refreshes only year, below the switch. MINUTE refreshes every cached field from
      // minute down to month, while MONTH refreshes month alone.
      case Calendar.YEAR         : { break; }
      case Calendar.MINUTE       : { minute = cal.get(Calendar.MINUTE       ); }
      case Calendar.HOUR_OF_DAY  : { hour   = cal.get(Calendar.HOUR_OF_DAY  ); }
      case Calendar.DATE         : { day    = cal.get(Calendar.DATE         ); }
      case Calendar.DAY_OF_WEEK  : { week   = cal.get(Calendar.DAY_OF_WEEK  ); }
      case Calendar.MONTH        : { month  = cal.get(Calendar.MONTH        ); break; }
      default                    : throw new IllegalArgumentException("Invalid datetime value");
   }
    // Refreshed for every field because a lenient rollover can carry into the year, e.g. setting
    // month 12 yields January of the next year.
    year = cal.get(Calendar.YEAR);

  }
}

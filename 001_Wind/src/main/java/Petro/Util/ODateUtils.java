/*
 * Turns millisecond timestamps into axis labels for a time unit, reading the calendar fields in
 * UTC. getInterval first steps back one unit when the date is the first of a month, then formats
 * the result.
 */
package Petro.Util;

import Util.Math.TimeUnit;
import Util.Time.DateUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class ODateUtils
{
  /**
   * Throwing here blocks instantiation, even through reflection.
   */
  private ODateUtils()
  {
    throw new IllegalAccessError();
  }

  public static String getDateFromTime(long ms, TimeUnit unit)
  {
    Date d = new Date(ms);
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal.setTime(d);
    switch(unit)
    {
      case HOUR:
        // Whole hours since the epoch, for example 7200000 ms gives "2".
        return String.valueOf(ms/3600000);
      case DAY:
        return DateUtility.getStrFromDate("dd MMM", d);
      case WEEK:
        return DateUtility.getStrFromDate("YYYY ww", d);
      case MONTH:
        // Only the first of a month gets a "yyyy MMM" label. Other days fall back to DateUtility's
        // default format.
        if (cal.get(Calendar.DAY_OF_MONTH) == 1)
        {
          return DateUtility.getStrFromDate("yyyy MMM", d);
        }
        return DateUtility.getStrFromDate(d);
      case QUARTER:
      {
        String date = DateUtility.getStrFromDate("yyyy", d);
        // Quarter labels appear only on the first day of January, April, July or October. Any
        // other date is formatted as MONTH.
        if (cal.get(Calendar.DAY_OF_MONTH) == 1)
        {
          if (cal.get(Calendar.MONTH) == Calendar.JANUARY)
            return date + " - Q1";
          if (cal.get(Calendar.MONTH) == Calendar.APRIL)
            return date + " - Q2";
          if (cal.get(Calendar.MONTH) == Calendar.JULY)
            return date + " - Q3";
          if (cal.get(Calendar.MONTH) == Calendar.OCTOBER)
            return date + " - Q4";
        }
        return getDateFromTime(ms, TimeUnit.MONTH);
      }
      case YEAR:
      {
        if (cal.get(Calendar.DAY_OF_MONTH) == 1 && cal.get(Calendar.MONTH) == 0)
          return DateUtility.getStrFromDate("yyyy", d);
        return getDateFromTime(ms, TimeUnit.MONTH);
      }
    }
    // A unit not handled above returns null.
    assert false;
    return null;
  }

  public static String getInterval(long ms, TimeUnit unit)
  {
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal.setTimeInMillis(ms);
    // No shift happens unless the day is the first. For example, 1 April under QUARTER moves to 1
    // January and is labeled "yyyy - Q1". WEEK falls into the default branch here and returns
    // null.
    if (cal.get(Calendar.DAY_OF_MONTH) == 1)
    {
      switch(unit)
      {
        case HOUR:
          cal.add(Calendar.HOUR, -1);
          break;
        case DAY:
          cal.add(Calendar.DAY_OF_YEAR, -1);
          break;
        case MONTH:
          cal.add(Calendar.MONTH, -1);
          break;
        case QUARTER:
          cal.add(Calendar.MONTH, -3);
          break;
        case YEAR:
          cal.add(Calendar.YEAR, -1);
          break;
        default:
          assert false;
          return null;
      }
    }
    return getDateFromTime(cal.getTimeInMillis(), unit);
  }
}

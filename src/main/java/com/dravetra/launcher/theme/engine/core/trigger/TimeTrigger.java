/*
 * Defines a trigger that fires at a wall-clock time or after a countdown, configured from XML
 * attributes whose values are Expressions. parse reads the attributes, picks the repeat mode and
 * registers the trigger with TimeTriggerManager. onValueChanged re-evaluates the Expressions when
 * their inputs change. checkTrigger compares a DateTimeSnapshot against the settings and, on a
 * match, pulses valueProperty and the listener from 1 back to 0. A countdown runs only from
 * startCountDown until it fires or stopCountDown is called.
 */
package com.dravetra.launcher.theme.engine.core.trigger;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;

import org.w3c.dom.Element;

import unnamed.DateTimeSnapshot;
import unnamed.ParseContext;
import unnamed.StringUtil;
import unnamed.TimeTriggerManager;
import unnamed.Trigger;
import unnamed.TriggerListener;

public class TimeTrigger extends Trigger implements TriggerListener {
  public static final String TIME_TRIGGER_TAG = "time_trigger";

  /**
   * Chosen in parse from which attributes are present; checkTrigger uses it to decide which date
   * fields must also match.
   */
  public static enum REPEAT_TYPE {
    DAY, WEEK, MONTH, YEAR, NONE
  };

  public static enum TYPE {
    TIMING, COUNT_DOWN
  };

  public TYPE type;
  public REPEAT_TYPE repeatType;
  /**
   * Day-of-week values from the week attribute, compared as they are with
   * DateTimeSnapshot.getDayOfWeek.
   */
  public int[] repeatWeekDays;

  public int hour = 0;
  public int minute = 0;
  public int day = 0;
  public int month = 0;
  public int year = 0;
  public int interval = 0;
  public Expression countDownExpression;
  public int countDownTime;
  public Expression intervalExpression;
  public DateTimeSnapshot countDownStart = null;

  public TriggerListener listener;
  public Expression hourExpression;
  public Expression minuteExpression;
  public Expression dayExpression;
  public Expression monthExpression;
  public Expression yearExpression;

  /**
   * Set after the first firing. While it stays true, a trigger without a positive interval stops
   * early in checkTrigger.
   */
  public boolean triggered = false;
  /**
   * Holds the minute value of the last time check, so repeated checks within one minute return
   * early; -1 lets the first check run.
   */
  public int lastDay = -1;
  public boolean persistent = false;

  private void logTriggerInfo() {
    String log = "====trigger " + name + "===================";

    log += "\n  type:" + type;
    log += "\n  repeat type:" + repeatType;

    String repeatWeekDaysStr = "  ";

    log += "\n  " + hour + ":" + minute;
    log += "\n  day=" + day;

    log += "\n  month=" + month;
    log += "\n  year=" + year;

    log += "\n  internal=" + interval;
    log += "\n  count down time=" + countDownTime;

    if (repeatWeekDays != null && repeatWeekDays.length > 0) {
      for (int i = 0; i < repeatWeekDays.length; i++) {
        repeatWeekDaysStr += repeatWeekDays[i] + "";
      }

      log += "\n  repeat week=" + repeatWeekDaysStr;
    }
  }

  /**
   * Checks that month is in 1 to 12 and that day fits that month's length; for example, month 4
   * with day 31 fails. For February, days 1 to 29 pass only while year is not positive, and parse
   * calls this before it reads the year attribute.
   */
  private boolean isValidDate() {
    if (month <= 0 || month > 12) {
      return false;
    }
    switch (month) {
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        if (day <= 0 || day > 31)
          return false;
        break;
      case 2:
        if (year > 0 || day <= 0 || day > 29) {
          return false;
        }
        break;
      case 4:
      case 6:
      case 9:
      case 11:
        if (day <= 0 || day > 30)
          return false;
        break;
    }

    return true;
  }

  @Override
  public void onValueChanged(Object sender, double value) {
    if (countDownExpression != null) {
      countDownTime = (int) countDownExpression.evaluate();
    }
    if (hourExpression != null) {
      hour = (int) hourExpression.evaluate();
    }

    if (minuteExpression != null) {
      minute = (int) minuteExpression.evaluate();
    }

    if (dayExpression != null) {
      day = (int) dayExpression.evaluate();
    }

    if (monthExpression != null) {
      month = (int) monthExpression.evaluate();
    }

    if (yearExpression != null) {
      year = (int) yearExpression.evaluate();
    }
    if (intervalExpression != null) {
      interval = (int) intervalExpression.evaluate();
    }
  }

  @Override
  public void parse(ParseContext ctx, Element element) throws ParseXMLException {
    super.parse(ctx, element);
    // An empty name returns before any attribute is read, and the trigger is then never added to
    // TimeTriggerManager.
    if (StringUtil.isEmpty(name)) {
      return;
    }

    type = TYPE.TIMING;
    String countDownStr = element.getAttribute("count_down");
    // A count_down attribute makes this a countdown trigger and skips every time and date
    // attribute below.
    if (StringUtil.isNotEmpty(countDownStr)) {
      countDownExpression = new Expression(countDownStr, -1);
      countDownTime = (int) countDownExpression.evaluate();
      type = TYPE.COUNT_DOWN;
      countDownExpression.setListener(this);
    } else {

      String hourString = element.getAttribute("hour");
      // Timing triggers need both hour and minute. If either is empty, parse returns early and the
      // trigger is not registered.
      if (StringUtil.isEmpty(hourString)) {
        String err = name + ":hour tag is null or empty!";
        return;
      }

      hourExpression = new Expression(hourString, 0);
      hourExpression.setListener(this);
      hourExpression.registerObservers();
      hour = (int) hourExpression.evaluate();
      String minuteString = "";
      minuteString = element.getAttribute("minute");
      if (StringUtil.isEmpty(minuteString)) {
        return;
      }
      minuteExpression = new Expression(minuteString, 1);
      minuteExpression.setListener(this);
      minuteExpression.registerObservers();
      minute = (int) minuteExpression.evaluate();
      // The repeat mode starts as daily and is narrowed by each later attribute: a valid day gives
      // MONTH, a valid month on top of that gives YEAR, any year gives NONE, and week overrides
      // all of them.
      repeatType = REPEAT_TYPE.DAY;
      String repeat = element.getAttribute("repeat");
      String dayString = element.getAttribute("day");
      if (StringUtil.isNotEmpty(dayString)) {
        try {
          dayExpression = new Expression(dayString, 1);
          dayExpression.setListener(this);
          dayExpression.registerObservers();
          day = (int) dayExpression.evaluate();
          // Only days 1 to 31 are accepted here. Anything else aborts parsing.
          if (day > 0 && day <= 31) {
            repeatType = REPEAT_TYPE.MONTH;
          } else {
            String err = "day attribute format error： " + dayString;
            return;
          }
        } catch (Exception e) {
          String err = "day attribute format error： " + dayString;
          return;
        }
      }

      String monthString = element.getAttribute("month");
      if (StringUtil.isNotEmpty(monthString)) {
        try {
          monthExpression = new Expression(monthString, 1);
          monthExpression.setListener(this);
          monthExpression.registerObservers();
          month = (int) monthExpression.evaluate();
          // An invalid month and day pair keeps the earlier repeat mode and parsing goes on,
          // though month still holds the evaluated value.
          if (!isValidDate()) {
            String err = "month day is not validate: " + monthString + ", " + day;
          } else {
            repeatType = REPEAT_TYPE.YEAR;
          }
        } catch (Exception e) {
          String err = "month attribute format error： " + monthString;
        }
      }

      String yearString = element.getAttribute("year");
      if (StringUtil.isNotEmpty(yearString)) {
        try {
          yearExpression = new Expression(yearString, 0);
          yearExpression.setListener(this);
          yearExpression.registerObservers();
          year = (int) yearExpression.evaluate();
          repeatType = REPEAT_TYPE.NONE;
        } catch (Exception e) {
          String err = "year attribute format error： " + yearString;
        }
      }

      String weekString = "";
      weekString = element.getAttribute("week");
      // For example, week "1,3,5" gives repeatWeekDays {1, 3, 5}. A part that Integer.valueOf
      // rejects, such as " 3" with a space, makes parse return without registering.
      if (StringUtil.isNotEmpty(weekString)) {
        repeatType = REPEAT_TYPE.WEEK;
        String[] values = weekString.split(",");
        try {
          repeatWeekDays = new int[values.length];
          int i = 0;
          for (String str : values) {
            repeatWeekDays[i++] = Integer.valueOf(str);
          }
        } catch (Exception e) {
          String err = "week attribute format error： " + weekString;
          return;
        }
      } else if (StringUtil.isNotEmpty(repeat) && repeat.equals("week")) {
        repeatType = REPEAT_TYPE.WEEK;
      }

      String intervalString = element.getAttribute("interval");
      if (StringUtil.isNotEmpty(intervalString)) {

        try {
          intervalExpression = new Expression(intervalString, 0);
          intervalExpression.setListener(this);
          intervalExpression.registerObservers();
          interval = (int) intervalExpression.evaluate();
        } catch (Exception e) {
          String err = "interval attribute format error： " + intervalString;
        }
      }
      String persistentString = element.getAttribute("persistent");
      if (StringUtil.isNotEmpty(persistentString)) {
        try {
          // Boolean.valueOf gives true only for "true" in any letter case and false for every
          // other value.
          persistent = Boolean.valueOf(persistentString);
        } catch (Exception e) {
        }
      }
    }
    logTriggerInfo();
    // Reached by both countdown and timing triggers; the early returns above skip this step.
    TimeTriggerManager.getOrCreateInstance().addTrigger(this);
  }

  public int getCountDownTime() {
    return countDownTime;
  }

  public String getTriggerName() {
    return name;
  }

  public TriggerListener getListener() {
    return listener;
  }

  public boolean isPersistent() {
    return persistent;
  }

  public boolean isPersistentEnabled() {
    return persistent;
  }

  /**
   * Switches the trigger to countdown mode even if it was parsed as a timing trigger.
   */
  public void setCountDownTime(int countDownTime) {
    this.countDownTime = countDownTime;
    this.type = TYPE.COUNT_DOWN;
  }

  public void setTriggerName(String name) {
    this.name = name;
  }

  public void setPersistent(boolean persistent) {
    this.persistent = persistent;
  }

  public void setListener(TriggerListener listener) {
    this.listener = listener;
  }

  public void startCountDown() {
    String log = " count down start:" + name;
    // Records the current time as the start; checkTrigger measures elapsed seconds from it.
    countDownStart = new DateTimeSnapshot();
  }

  public void stopCountDown() {
    String log = " count down stop:" + name;
    // Clearing the start makes checkTrigger report nothing until startCountDown is called again.
    countDownStart = null;
  }

  public void checkTrigger(DateTimeSnapshot dtNow) {
    int nowHour = dtNow.getHour();
    int nowMinute = dtNow.getMinute();

    int nowDay = dtNow.getDay();
    int nowWeek = dtNow.getDayOfWeek();
    int nowMonth = dtNow.getMonth();
    int nowYear = dtNow.getYear();
    int nowSecond = dtNow.getSecond();

    boolean ok = false;

    // The do-while(false) lets each branch break straight to the firing step with ok as it stands.
    do {
      if (type == TYPE.COUNT_DOWN) {
        if (countDownStart != null) {
          // Only hour, minute and second are compared; the date is ignored. For example, a start
          // at 10:59:50 and now 11:00:20 give 3600 - 3540 - 30 = 30 seconds. A start before
          // midnight counts on past it: 23:59:50 and 00:00:20 give -86370 + 86400 = 30 seconds.
          int duration = (nowHour - countDownStart.getHour()) * 3600 + (nowMinute -
              countDownStart.getMinute()) * 60 + (nowSecond - countDownStart.getSecond());
          if (duration < 0) {
            duration += 24 * 3600;
          }
          if (duration >= countDownTime) {
            String log = "Count time trigger " + name + " happend!";
            // Clearing the start means a countdown fires once for each startCountDown call.
            countDownStart = null;
            ok = true;
          } else {
            // still counting down
            ok = false;
          }
        } else {
          // not start
          ok = false;
        }

        break;
      } else {
        if (triggered) {
          // While triggered is set, only triggers with a positive interval are checked again.
          if (interval <= 0) {
            break;
          }

          if (nowMinute == lastDay) {
            break;
          }
        } else {
          if (nowMinute == lastDay) {
            break;
          }
        }
      }

      lastDay = nowMinute;

      String log = name + " time trigger:" + dtNow;
      boolean isTime = false;

      // Without an exact match, an interval repeats the time after the start. For hour 8, minute 0
      // and interval 30, n1 = 480; at 9:30, n2 = 570, and 90 % 30 = 0 gives a match. Times earlier
      // in the day than hour:minute never match, since n2 must exceed n1.
      if (hour != nowHour || minute != nowMinute) {
        if (interval > 0) {
          int n1 = hour * 60 + minute;
          int n2 = (nowHour * 60 + nowMinute);
          if (n2 > n1 && (n2 - n1) % interval == 0) {
            isTime = true;
          }
        }
      } else {
        isTime = true;
      }

      switch (repeatType) {
        case DAY:
          if (isTime) {
            ok = true;
            log = name + " DAY: happend, " + nowHour + ":" + nowMinute;
          }

          break;
        case WEEK:
          // A null repeatWeekDays never matches, so WEEK mode fires only with the week attribute's
          // list.
          if (isTime && repeatWeekDays != null) {
            for (int i = 0; i < repeatWeekDays.length; i++) {
              if (nowWeek == repeatWeekDays[i]) {
                ok = true;
                log = name + " WEEK: happend, " + nowHour + ":" + nowMinute + ", \u661f\u671f" + nowWeek;
                break;
              }
            }
          } else {
            ok = false;
          }

          break;
        case MONTH:
          if (isTime && nowDay == day) {
            ok = true;
            log = name + " MONTH: happend, " + nowHour + ":" + nowMinute + ", " + nowMonth + "\u6708" +
                nowDay + "\u65e5";
          } else {
            ok = false;
          }

          break;
        case YEAR:
          // YEAR ignores the year; NONE below also compares it, so that trigger matches on one
          // date only.
          if (isTime && month == nowMonth && day == nowDay) {
            ok = true;
            log = name + " YEAR: happend, " + nowHour + ":" + nowMinute + ", " + nowYear + "\u5e74" +
                nowMonth + "\u6708" + nowDay + "\u65e5";
          } else {
            ok = false;
          }

          break;
        case NONE:
          if (isTime && month == nowMonth && day == nowDay && year == nowYear) {
            ok = true;
            log = name + " NONE: happend, " + nowHour + ":" + nowMinute + ", " + nowYear + "\u5e74" +
                nowMonth + "\u6708" + nowDay + "\u65e5";
          } else {
            ok = false;
          }

          break;
      }
    } while (false);

    // Fires as a pulse: valueProperty and the listener see 1 and then 0 within this call, so
    // observers react to the edge and the value rests at 0.
    if (ok) {
      triggered = true;

      if (valueProperty != null) {
        valueProperty.setValue(1);
      }

      if (listener != null) {
        listener.onValueChanged(this, 1);
      }

      if (valueProperty != null) {
        valueProperty.setValue(0);
      }

      if (listener != null) {
        listener.onValueChanged(this, 0);
      }
    }
  }
}

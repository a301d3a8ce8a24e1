/*
 * Holds one calendar entry, with day numbers and the weekday kept as text and year and months as
 * ints, and renders it as localized Hijri or Gregorian text. The text fields are parsed back to
 * ints when formatting, so they must hold digits before a format method is called.
 */
package com.melsarix.toolkit.muslim.daily.truth.adapter;

import android.content.Context;

import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.io.Serializable;

public class CalendarDate implements Serializable {
  private String gregorianDay;
  private String hijriDay;
  private String hijriMonthName;
  private String weekDay;
  private String label;
  private int month;
  private int year;
  private int gregorianMonth;

  public String getLabel() {
    return this.label;
  }
  
  /**
   * Prints weekday, month name, then day; Integer.parseInt throws if setWeekDay or setHijriDay has
   * not been called.
   */
  public String formatHijri(Context ctx) {
    return NamazUtils.formatLocalizedNumber(Integer.parseInt(weekDay), ctx) + " " + hijriMonthName + " " + NamazUtils.formatLocalizedNumber(Integer.parseInt(hijriDay), ctx);
  }

  /**
   * Stored as text only so formatHijri can parse it back, which means this setter is the way
   * weekDay gets numeric text.
   */
  public void setWeekDay(int weekDay) {
    this.weekDay = String.valueOf(weekDay);
  }

  /**
   * The Gregorian month (0-based) of the event's date.
   */
  public void setReserved(int i) {
    this.gregorianMonth = i;
  }

  public int getGregorianMonth() {
    return this.gregorianMonth;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getYear() {
    return this.year;
  }

  public String formatGregorian(Context ctx) {
    // Passes month + 1, so month is stored 0-based here.
    return NamazUtils.formatLocalizedNumber(this.year, ctx) + ", " + NamazUtils.getHijriMonthName(this.month + 1, ctx) + " " + NamazUtils.formatLocalizedNumber(Integer.parseInt(gregorianDay), ctx);
  }

  public void setYear(int year) {
    this.year = year;
  }

  public void setHijriMonthName(String hijriMonthName) {
    this.hijriMonthName = hijriMonthName;
  }

  public int getMonth() {
    return this.month;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public void setHijriDay(String hijriDay) {
    this.hijriDay = hijriDay;
  }

  public void setGregorianDay(String gregorianDay) {
    this.gregorianDay = gregorianDay;
  }
}

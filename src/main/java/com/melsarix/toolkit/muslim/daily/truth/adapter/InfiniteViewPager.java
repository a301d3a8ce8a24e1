/*
 * ViewPager whose height follows the current page: InfinitePagerAdapter passes each primary page's
 * view to setHeaderView, which requests a layout, and onMeasure multiplies that view's height by
 * the number of weeks shown. Horizontal scrolling is reported as impossible, and the enabled flag
 * lives in a field of its own.
 */
package com.melsarix.toolkit.muslim.daily.truth.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import hirondelle.date4j.DateTime;

public class InfiniteViewPager extends ViewPager {
  private View headerView;
  private boolean enabled;
  private ArrayList<DateTime> datesInMonth;
  private boolean sixWeeksInCalendar;

  public InfiniteViewPager(Context context) {
    super(context);
    this.enabled = true;
    this.sixWeeksInCalendar = false;
  }

  public InfiniteViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.enabled = true;
    this.sixWeeksInCalendar = false;
  }

  public void setHeaderView(View view) {
    this.headerView = view;
    this.requestLayout();
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    return false;
  }

  public ArrayList<DateTime> getDatesInMonth() {
    return this.datesInMonth;
  }

  @Override
  public boolean isEnabled() {
    return this.enabled;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (this.headerView == null) {
      return;
    }

    int measuredHeight;
    int noOfWeeks;

    this.headerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    // Weeks are the dates divided by 7, or 6 with no dates; a 120-pixel view over 35 dates gives 5
    // * 120 = 600 pixels, or 720 with sixWeeksInCalendar.
    noOfWeeks = datesInMonth == null ? 6 : datesInMonth.size() / 7;
    measuredHeight = Math.max(0, this.headerView.getMeasuredHeight());
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(sixWeeksInCalendar ? measuredHeight * 6 : measuredHeight * noOfWeeks, MeasureSpec.EXACTLY));
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    // Starting at 1000 leaves room to page backwards; InfinitePagerAdapter maps it to 1000 %
    // getRealCount(), e.g. 0 for four real pages.
    this.setCurrentItem(1000);
  }

  /**
   * Required for measuring the height of the calendar - view.
   *
   * @param datesInMonth Contain the dates for a month - a page in the view.
   */
  public void setDatesInMonth(ArrayList<DateTime> datesInMonth) {
    this.datesInMonth = datesInMonth;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Only stores the flag that isEnabled returns; super.setEnabled is not called.
    this.enabled = enabled;
  }

  public void setSixWeeksInCalendar(boolean sixWeeksInCalendar) {
    this.sixWeeksInCalendar = sixWeeksInCalendar;
  }
}

package com.melsarix.toolkit.muslim.daily.truth.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.roomorama.caldroid.DateGridFragment;

/**
 * This class, given an existing PagerAdapter to wrap, reports itself as having
 * Integer.MAX_VALUE elements, and loops through the wrapped adapter's elements.
 */
public class InfinitePagerAdapter extends PagerAdapter {
  private PagerAdapter wrappedAdapter;
  private int currentPosition = -1;

  public InfinitePagerAdapter(PagerAdapter baseAdapter) {
    this.wrappedAdapter = baseAdapter;
  }

  @Override
  public int getCount() {
    // Reports an effectively endless count; real positions come from a modulo of the wrapped
    // count.
    return Integer.MAX_VALUE;
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes every page be recreated on notifyDataSetChanged.
    return POSITION_NONE;
  }

  /**
   * @return Returns the actual number of unique elements maintained by the adapter.
   * */
  public int getRealCount() {
    return this.wrappedAdapter.getCount();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Throws ArithmeticException if the wrapped adapter is empty.
    position %= getRealCount();
    return this.wrappedAdapter.instantiateItem(container, position);
  }
  
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    wrappedAdapter.restoreState(state, loader);
  }
  
  @Override
  public void startUpdate(ViewGroup container) {
    wrappedAdapter.startUpdate(container);
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    int r = position % getRealCount();
    wrappedAdapter.destroyItem(container, r , object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return wrappedAdapter.isViewFromObject(view, object);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    wrappedAdapter.finishUpdate(container);
  }

  /**
   * Sets the height of the default pager on the card, at a particular position.
   * @param objectAtPosition Object at a particular position
   * @param viewContainer  Container
   */
  @Override
  public void setPrimaryItem(ViewGroup viewContainer, int position, Object objectAtPosition) {
    super.setPrimaryItem(viewContainer, position, objectAtPosition);
    // Stops the pager from being re-laid out on every setPrimaryItem call for the same page.
    if(position == currentPosition) {
      return;
    }

    // Assumes every page object is a DateGridFragment; any other type throws ClassCastException.
    Fragment fragment = (DateGridFragment) objectAtPosition;
    InfiniteViewPager pager = (InfiniteViewPager) viewContainer;
    // The fragment's view may not exist yet. currentPosition is left unchanged in that case, so
    // the next call tries again.
    if (fragment != null && fragment.getView() != null) {
      currentPosition = position;
      pager.setHeaderView(fragment.getView());
    }
  }

  @Override
  public Parcelable saveState() {
    return wrappedAdapter.saveState();
  }
}

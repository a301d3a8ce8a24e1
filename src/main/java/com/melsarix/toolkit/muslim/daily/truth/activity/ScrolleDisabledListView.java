package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrolleDisabledListView extends ListView
{

	/**
	 * Row under the finger at the last ACTION_DOWN, compared again on ACTION_UP.
	 */
	private int lastDownPosition;

	public ScrolleDisabledListView(Context context)
	{
		super(context);
	}

	public ScrolleDisabledListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrolleDisabledListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Consume move events so the list never scrolls
		int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN)
		{
			lastDownPosition = pointToPosition((int) event.getX(),
					(int) event.getY());			
			return super.dispatchTouchEvent(event);
		} else if (action == MotionEvent.ACTION_MOVE)
		{
			// Returning true without calling super means the list never sees drag events.
			return true;
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			// Releasing over another row than the pressed one cancels the press
			int newPos = pointToPosition((int) event.getX(),
					(int) event.getY());
					if (newPos != lastDownPosition)
					{
						this.setPressed(false);
						this.invalidate();
						return true;
					}
			// On release over the same row, the event is dispatched to super twice.
			super.dispatchTouchEvent(event);			
			return super.dispatchTouchEvent(event);
			
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Measures with a near-unbounded AT_MOST height so the list expands to show every row, for use
	 * inside a scrolling parent. The value is shifted right by 2 because MeasureSpec keeps its
	 * mode in the top two bits.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The 2nd parameter tells the system this ListView doesn't care how
		// tall its parent wants it to be.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Binds one calendar grid cell per adapter position: it inflates or reuses a cell view, hides the
 * labels of empty slots, tints cells that match an entry of the cells list, marks today's cell and
 * fills both day labels. Items come from ArrayAdapter's own storage through getItem, while the
 * separate cells list only drives the tinting loop. The useHijri flag picks which of the cell's
 * two day fields each comparison uses, and tapping a dated cell opens NamazShareActivity with that
 * cell.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.adapter.CalendarDate;
import com.melsarix.toolkit.muslim.daily.truth.fragments.NamazShareActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CalendarCell> {

	private Context context;
	private List<CalendarDate> cells;
	private boolean useHijri;

	public CalendarAdapter(Context context, List<CalendarDate> cells) {
		super(context, R.layout.calender_cell);
		this.context = context;
		this.cells = cells;
	}

	/**
	 * Affects only later getView calls; views already on screen keep their look until the list
	 * binds them again.
	 */
	public void setUseHijri(boolean useHijri) {
		this.useHijri = useHijri;
	}

	class CalendarCellHolder {
		LinearLayout cellLayout;
		private TextView primaryText;
		private TextView secondaryText;
		public CalendarCellHolder(View base) {
			primaryText = (TextView) base.findViewById(R.id.textView30);
			secondaryText = (TextView) base.findViewById(R.id.textView31);
			cellLayout =  (LinearLayout) base.findViewById(R.id.parent);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CalendarCell cell = getItem(position);
		CalendarCellHolder holder = null;
		// Holder pattern: a fresh view stores its holder as a tag and a recycled view hands it
		// back, so findViewById runs once per inflated view. Inflating with a null root means
		// layout_ attributes on the cell layout's root are not applied.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.calender_cell, null);
			holder = new CalendarCellHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CalendarCellHolder) convertView.getTag();
		}
		int visibility;
		// A primaryDay of -1 marks a slot with no date; GONE also removes the labels' space, and
		// the click handler below ignores such cells.
		if (cell.primaryDay == -1) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}
		holder.primaryText.setVisibility(visibility);
		holder.secondaryText.setVisibility(visibility);
		// The loop stops at the first matching entry so the highlight drawable stays; each entry
		// checked before it resets the background to white. With an empty cells list nothing here
		// runs and a recycled view keeps its old background.
		for (CalendarDate cl : cells) {
			int year = cl.getYear();
			int month = cl.getMonth();
			if ((!useHijri ? cell.primaryDay : cell.secondaryDay) == year
					&& cell.month == month) {
				holder.cellLayout.setBackgroundResource(R.drawable.calendar_green_yellow);
				break;
			} else {
				holder.cellLayout.setBackgroundColor(Color.WHITE);
				holder.cellLayout.setOnClickListener(null);
			}
		}
		
		// Set after the loop, so this listener replaces the null one set there; passing the cell
		// as an extra requires CalendarCell to be Serializable or Parcelable, and any failure to
		// start the activity is swallowed.
		holder.cellLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(cell.primaryDay != -1) {
						Intent in = new Intent(context, NamazShareActivity.class);
						in.putExtra("CalendarCell", cell);
						in.putExtra("ParentClassSource","CalendarActivityNew");
						context.startActivity(in);
					}
				} catch (Exception e) {
				}
				

			}
		});

		HijriCalendar h = new HijriCalendar();
		h.hijriFromJulian();
		int month = h.getMonth() - 1;
		int day = h.getDay();

		h.gregorianFromJulian();

		// Highlights today's cell by its Gregorian day, month and year (h now holds today's
		// Gregorian date), so the mark matches the grid's own calendar and adjustment.
		if ((cell.gregorianMonth == h.getMonth() - 1) && ((useHijri ? cell.primaryDay : cell.secondaryDay) == h.getDay()) && (cell.year == h.getYear())) {
			holder.primaryText.setTextColor(Color.WHITE);
			holder.secondaryText.setTextColor(Color.WHITE);
			((LinearLayout) holder.primaryText.getParent())
					.setBackgroundResource(R.drawable.calendar_green_bg);
		} else {
			holder.primaryText.setTextColor(Color.BLACK);
			holder.secondaryText.setTextColor(Color.GRAY);
		}

		holder.primaryText.setText(NamazUtils.formatLocalizedNumber(cell.primaryDay,
				context));
		holder.secondaryText.setText(NamazUtils.formatLocalizedNumber(cell.secondaryDay,
				context));

		return convertView;

	}
}

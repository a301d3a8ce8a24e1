package hijri.core.dates.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.adapter.CalendarDate;

import java.util.List;

/**
 * The year's Hijri events under the calendar grid: the event's name, its Hijri date and its
 * Gregorian date. As CalendarActivityNew fills CalendarDate, formatGregorian() prints the Hijri
 * date and formatHijri() the Gregorian one.
 */
public class HijriEventAdapter extends BaseAdapter {
    private final List<CalendarDate> events;
    private final Context context;

    public HijriEventAdapter(List<CalendarDate> events, Context context) {
        this.events = events;
        this.context = context;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public CalendarDate getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first event in the given month (0-based; Gregorian or Hijri), or else in the nearest
     * month after it; 0 when there are no events.
     */
    public int getPositionForMonth(int month, boolean gregorian) {
        // Tries the given month, then each later one, wrapping from 11 to 0; for example, month 10
        // checks 10, 11, 0, 1 and so on. Within a month the first event in list order wins.
        for (int ahead = 0; ahead < 12; ahead++) {
            int wanted = (month + ahead) % 12;
            for (int i = 0; i < events.size(); i++) {
                CalendarDate event = events.get(i);
                if ((gregorian ? event.getGregorianMonth() : event.getMonth()) == wanted) {
                    return i;
                }
            }
        }
        // Reached only when no event's month matched any of the twelve, as with an empty list.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. All three texts are set on every call, so a reused
        // row keeps no earlier event's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hijri_event_row, parent, false);
        }
        CalendarDate event = getItem(position);
        ((TextView) convertView.findViewById(R.id.event_name)).setText(event.getLabel());
        ((TextView) convertView.findViewById(R.id.event_hijri_date)).setText(event.formatGregorian(context));
        ((TextView) convertView.findViewById(R.id.event_gregorian_date)).setText(event.formatHijri(context));
        return convertView;
    }
}

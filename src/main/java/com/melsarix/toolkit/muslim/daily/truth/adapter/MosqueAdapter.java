/*
 * Lists nearby mosque results in a ListView, reusing each inflated row through a ViewHolder kept
 * in the row's tag. A row without a cached distance shows "NA" and starts a DistanceTask from the
 * stored location; its callback caches the text on the result. Tapping a row opens a popup menu
 * anchored at its share button that either starts navigation in the maps app or shares name,
 * vicinity and a directions link.
 */
package com.melsarix.toolkit.muslim.daily.truth.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.MosqueActivity;
import com.melsarix.toolkit.muslim.daily.truth.h.DistanceTask;
import com.melsarix.toolkit.muslim.daily.truth.mosque.json.Results;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.List;

/*
 * Custom ListView Adapter for Mosque.
 */
public class MosqueAdapter extends BaseAdapter {
  private static final String lineSeparator = System.getProperty("line.separator");

  private MosqueActivity activity;
  private LayoutInflater inflater;
  /**
   * May be null, in which case getCount reports no rows.
   */
  private List<Results> results;

  public MosqueAdapter(MosqueActivity activity, List<Results> results) {
    this.activity = activity;
    this.inflater = LayoutInflater.from(this.activity);
    this.results = results;
  }

  public static class ViewHolder {
    TextView nameView;
    TextView addressView;
    TextView distanceView;
    View parentView;
    View shareButton;
  }

  public void setResults(List<Results> results) {
    this.results = results;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return results == null ? 0 : results.size();
  }

  @Override
  public Results getItem(int i) {
    return results.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id is just the position, so it does not follow a result across setResults.
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    ViewHolder holder;
    // Views are inflated only when the list has none to recycle; otherwise the holder comes back
    // from the tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.mosque_item_card, viewGroup, false);
      holder = new ViewHolder();
      holder.parentView = convertView.findViewById(R.id.parent);
      holder.shareButton = convertView.findViewById(R.id.share);
      holder.nameView = ((TextView)convertView.findViewById(R.id.txtDuaName));
      holder.addressView = ((TextView)convertView.findViewById(R.id.txtAddress));
      holder.distanceView = ((TextView)convertView.findViewById(R.id.txtDistance));
      TextView distanceLabel = (TextView)convertView.findViewById(R.id.distanceLable);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }

    final Results result = getItem(position);
    // Set on every bind, cached distance or not, so a recycled row's tag always names the result
    // it now shows; loadDistance compares by reference.
    holder.distanceView.setTag(result);
    if (result != null) {
      holder.nameView.setText(result.getName());
      holder.addressView.setText(result.getVicinity());
      String text = holder.nameView.getText().toString();
      holder.nameView.setText(text);

      // The distance stays null until a callback stores it, so rebinding the row before then
      // starts another task.
      if (result.getDistance() == null) {
        holder.distanceView.setText("NA");
        // The holder can be recycled for another row before the callback fires, so the callback
        // only writes to the text view while it still shows this result. The cached value on the
        // result stays correct either way.
        loadDistance(result, holder);
      } else {
        holder.distanceView.setText(result.getDistance());
      }
      // The click handler is replaced on each bind, so it always captures this row's result and
      // share button.
      final View shareButton = holder.shareButton;

      holder.parentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showPopupMenu(shareButton, result);
        }
      });
    }
    return convertView;
  }

  private void showPopupMenu(View view, final Results result) {
    ContextThemeWrapper styledContext = new ContextThemeWrapper(activity, R.style.CustomPopupTheme);
    final PopupMenu popupMenu = new PopupMenu(styledContext, view);

    popupMenu.getMenuInflater().inflate(R.menu.mosque_item_menu, popupMenu.getMenu());
    popupMenu.show();

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.navigate:
            try {
              // getPackageInfo throws NameNotFoundException when the maps app is absent, which
              // jumps to the toast in the catch.
              activity.getPackageManager().getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES);
              Toast.makeText(activity, activity.getString(R.string.starting_navigation), Toast.LENGTH_SHORT).show();
              // location() must map "lat" and "lng" to Double values for these casts.
              Uri gmmIntentUri = Uri.parse("google.navigation:q=" + ((Double) result.getGeometry().location().get("lat")).doubleValue() + "," + ((Double) result.getGeometry().location().get("lng")).doubleValue());
              Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
              mapIntent.setPackage("com.google.android.apps.maps");
              activity.startActivity(mapIntent);
            } catch (PackageManager.NameNotFoundException nnfe) {
              Toast.makeText(activity, activity.getString(R.string.google_maps_for_navigation), Toast.LENGTH_SHORT).show();
            }
            break;
          case R.id.share:
            double latitude = (double) result.getGeometry().location().get("lat");
            double longitude = (double) result.getGeometry().location().get("lng");
            // The shared text is name, vicinity, a blank line, then the directions link.
            StringBuilder sb = new StringBuilder(result.getName()).append(lineSeparator).append(result.getVicinity());
            String sharedUrl = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
            sb.append(lineSeparator).append(lineSeparator).append(sharedUrl);
            ShareCompat.IntentBuilder.from(activity)
                    .setType("text/plain")
                    .setChooserTitle(R.string.share)
                    .setText(sb.toString())
                    .startChooser();
            break;
        }
        // Every item click is reported as handled.
        return true;
      }
    });
  }

  private void loadDistance(final Results result, final ViewHolder holder) {
    // Any exception while reading the coordinates or building the task leaves "NA" in the row.
    try {
      double latitude = (double) result.getGeometry().location().get("lat");
      double longitude = (double) result.getGeometry().location().get("lng");
      Location endLocation = new Location("");
      endLocation.setLatitude(latitude);
      endLocation.setLongitude(longitude);
      Location startLocation = PreferenceStore.getLocation();
      DistanceTask task = new DistanceTask(activity, startLocation, endLocation, result.getName());
      task.setListener(new DistanceTask.DistanceCallback() {
        @Override
        public void onResult(String distance) {
          result.setDistance(distance);
          if (holder.distanceView.getTag() == result) {
            holder.distanceView.setText(distance);
          }
        }
      });
      task.execute2();
    } catch (Exception e) {
      holder.distanceView.setText("NA");
    }
  }
}

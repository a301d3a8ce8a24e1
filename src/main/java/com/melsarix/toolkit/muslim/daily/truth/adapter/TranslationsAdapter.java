/*
 * Shows a searchable list of Quran translations in a RecyclerView, where each row either offers a
 * download, acts as a radio choice for the active translation or, in delete mode, removes a
 * downloaded file. Rows whose db name is "header" or "footer" become section titles instead of
 * entries. A download writes the file through Ion into the downloads folder, records it in
 * AppPreferences, then rebuilds allItems through TranslationLoader and resets visibleItems to it.
 * The Filter narrows allItems into visibleItems and stores the query, which binding then uses to
 * highlight matches. A row counts as downloaded when its file exists on disk, and en.ahmedraza.db
 * always counts as downloaded.
 */
package com.melsarix.toolkit.muslim.daily.truth.adapter;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.dexv.dialog.SweetAlertDialog;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.TranslationDownloadActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.TranslationLoader;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.Translation;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;
import com.wang.avi.AVLoadingIndicatorView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quran.quran.QuranAudioUtils;

/**
 * Row adapter and filter over the same translation list; visibleItems is what gets drawn and
 * allItems is what filtering and rebuilding start from.
 */
public class TranslationsAdapter
    extends RecyclerView.Adapter<
        TranslationsAdapter.TranslationViewHolder> implements Filterable {

  /**
   * Background for rows that are not the active translation, and for rows not yet downloaded.
   */
  private static final int whiteColor = Color.parseColor("#ffffff");
  /**
   * Static, so each new adapter overwrites it from the list_selected_color resource and every
   * instance shares that value.
   */
  private static int selectedColor;
  /**
   * Appended after both the name and the language text in every content row.
   */
  private static final Spanned nbspText = Html.fromHtml("&nbsp;");

  static {
    Color.parseColor("#C9CACE");
  }

  /**
   * Read by getItemCount and onBindViewHolder; replaced by publishResults and by every rebuild
   * after a download or delete.
   */
  public List<Translation> visibleItems;
  /**
   * Both lists start as the same reference passed in, so until a filter runs they are one list.
   */
  public List<Translation> allItems;
  public int highlightColor;
  final File downloadDir;
  final Animation wobbleAnimation;
  Typeface typeface;
  /**
   * Flag images keyed by asset path, so each asset is decoded at most once while decoding
   * succeeds.
   */
  Map<String, Bitmap> bitmapCache = new HashMap<>(10);
  AssetManager assets;
  private final TranslationDownloadActivity activity;
  /**
   * Null until the first filter pass; a non-empty value turns on match highlighting during
   * binding.
   */
  private CharSequence filterQuery;

  public TranslationsAdapter(
      TranslationDownloadActivity activity,
      List<Translation> translationList,
      RecyclerView recyclerView) {
    this.activity = activity;
    // Same folder that downloads write into and deletes remove from, so file existence here
    // decides each row's state.
    this.downloadDir =
        new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            + "/downloads");
    visibleItems = translationList;
    allItems = translationList;

    Typeface.createFromAsset(activity.getAssets(), "gga_regular.ttf");
    highlightColor = androidx.core.content.ContextCompat.getColor(activity, R.color.colorPrimaryIslamicLight);
    selectedColor = androidx.core.content.ContextCompat.getColor(activity, R.color.list_selected_color);
    wobbleAnimation = AnimationUtils.loadAnimation(activity, R.anim.wobble);
    assets = this.activity.getAssets();
  }

  /**
   * Returns the cached bitmap when present; otherwise decodes the asset, caches it and returns it.
   * On any failure it returns null without caching, so a missing asset is retried on every bind
   * and the flag view is cleared.
   */
  private Bitmap loadBitmap(String path) {
    Bitmap bitmap = this.bitmapCache.get(path);
    if (bitmap != null) {
      return bitmap;
    }
    try {
      bitmap = BitmapFactory.decodeStream(assets.open(path));
    } catch (Exception e) {
      return null;
    }
    this.bitmapCache.put(path, bitmap);
    return bitmap;
  }

  /**
   * Puts the download handler on the row's download area; for rows already downloaded,
   * onBindViewHolder later replaces it with its own listeners.
   */
  private void bindDownloadAction(final TranslationViewHolder holder,
      final Translation translation) {
    holder.downloadLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Stops with an error dialog before anything touches storage or the network when there
            // is no connection.
            if (!QuranAudioUtils.isNetworkConnected(activity)) {
              SweetAlertDialog contactDev =
                  new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
              contactDev.setTitleText(activity.getString(R.string.internet_not_available_title));
              contactDev.setContentText(activity.getString(R.string.internew_not_available));
              contactDev.setCancelable(true);
              contactDev.setCanceledOnTouchOutside(true);
              contactDev.show();
              return;
            }
            // When permission is not granted the tap simply ends; the user has to tap again once
            // it is granted.
            if (
                !activity.requestStoragePermissions(activity)
            ) {
              return;
            }
            // Starting a download leaves delete mode so the refreshed list shows radio buttons
            // again.
            activity.deleteMode = false;

            String selectedTranslation = translation.getDbName();
            // The stored hash is decrypted with a key taken from a string resource; only its
            // encoded path is kept on the next line.
            String hash = NamazUtils.decryptBlowfish(translation.getHash(), activity.getString
                (R.string.hijri_events_));
            // The host part comes from the server setting; the path is the decrypted one.
            hash = ServerConfig.baseUrl(activity) + Uri.parse(hash).getEncodedPath();
            // The file is named by the translation's db name, which is also the name the bind and
            // delete code look for.
            final File destinationFile =
                new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    + "/downloads", selectedTranslation);
            File parentFolder = destinationFile.getParentFile();
            // Creates the downloads folder when it does not exist yet, so the write has a parent
            // directory.
            parentFolder.mkdirs();

            // Non-cancelable horizontal dialog; Ion updates its progress through the
            // progressDialog call below and the callback dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle(R.string.downloading);
            progressDialog.show();

            LoadBuilder<Builders.Any.B> builder =
                Ion.with(
                    activity);
            builder.load(hash);
            // Both casts reach methods of the same Ion request builder, which then writes the
            // response body straight into destinationFile.
            RequestBuilder builder1 = (Builders.Any.B) builder;

            builder1
                .progressDialog(progressDialog);
            ((Builders.Any.B) builder1)
                .write(destinationFile)
                .setCallback(
                    new FutureCallback<File>() {
                      @Override
                      public void onCompleted(Exception e, File downloaded) {
                        // Dismissed first, on success and on failure alike.
                        progressDialog.dismiss();
                        if (e == null) {
                          // Records the name, rebuilds the list so the new file moves to the
                          // downloaded section, and drops any filter by resetting visibleItems.
                          AppPreferences.addDownloadedTranslation(translation.getDbName());
                          allItems =
                              TranslationLoader
                                  .buildTranslationList(allItems, activity, true);
                          visibleItems = allItems;
                          TranslationsAdapter.this.notifyDataSetChanged();
                          Toast.makeText(
                              activity,
                              activity.getString(R.string.downloaded),
                              Toast.LENGTH_SHORT).show();
                        } else {
                          // Removes a partly written file so the row is not later treated as
                          // downloaded; the error toast runs in finally whether the delete throws
                          // or not.
                          try {
                            destinationFile.delete();
                          } catch (Exception exp) {
                            // a failed cleanup is ignored
                          } finally {
                            Toast.makeText(activity,
                                activity.getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                          }
                        }
                      }
                    });
          }
        });
  }

  /**
   * Binds header/footer titles or a content row, picking download, select or delete behaviour from
   * the file state and the activity's deleteMode.
   */
  @Override
  public synchronized
  void onBindViewHolder(final TranslationViewHolder holder, final int position) {
    final Translation translation = visibleItems.get(position);

    if (this.typeface == null) {
      this.typeface = holder.arabicNameView.getTypeface();
    }

    // remove the click listener from the content frame
    holder.contentFrame.setOnClickListener(null);

    bindDownloadAction(holder, translation);

    holder.flagView.setImageBitmap(loadBitmap(translation.getImage()));

    // Title rows hide the content frame and return here, so the radio and item listeners set at
    // the end are not attached for them.
    if (translation.getDbName().equals("header")) {
      holder.contentFrame.setVisibility(View.GONE);
      holder.headerFrame.setVisibility(View.VISIBLE);
      holder.translationView.setText(activity.getString(R.string.transa_downloaded));
      return;
    } else if (translation.getDbName().equals("footer")) {
      holder.contentFrame.setVisibility(View.GONE);
      holder.headerFrame.setVisibility(View.VISIBLE);
      holder.translationView.setText(activity.getString(R.string.transa_available));
      return;
    } else {
      holder.headerFrame.setVisibility(View.GONE);
      holder.contentFrame.setVisibility(View.VISIBLE);

      // With a query such as "urd", the matching characters of both name and language are coloured
      // with highlightColor.
      if (filterQuery != null && !filterQuery.equals("")) {
        SpannableString spannableString =
            new SpannableString(translation.getName() + nbspText);
        NamazUtils
            .highlightSpannable(
                filterQuery, (Spannable) spannableString, highlightColor);
        holder.arabicNameView.setText(spannableString);

        if (holder.nameView != null) {
          spannableString =
              new SpannableString(translation.getLanguage() + nbspText);
          NamazUtils
              .highlightSpannable(
                  filterQuery, (Spannable) spannableString, highlightColor);
          holder.nameView.setText(spannableString);
        }
      } else {
        // Without a query the plain text is set, replacing any spans from an earlier bind of this
        // holder.
        holder.arabicNameView.setText(translation.getName() + nbspText);
        holder.nameView.setText(translation.getLanguage() + nbspText);
      }

      File imageFile = new File(downloadDir, translation.getDbName());
      // en.ahmedraza.db is treated as downloaded even without a file, so it can always be
      // selected.
      if (imageFile.exists() || translation.getDbName().equals("en.ahmedraza.db")) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.radioButton.setVisibility(View.VISIBLE);
        holder.deleteView.clearAnimation();
        holder.deleteView.setVisibility(View.GONE);
        // Taps on the row body and on the download area both act as a tap on the radio button.
        holder.contentFrame.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                holder.radioButton.callOnClick();
              }
            });

        holder.downloadLayout.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                holder.radioButton.callOnClick();
              }
            });

        // In delete mode every downloaded row except en.ahmedraza.db swaps the radio button for a
        // wobbling delete icon and makes the download area open a confirmation.
        if (activity.deleteMode) {
          if (!translation.getDbName().equals("en.ahmedraza.db")) {
            holder.radioButton.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.startAnimation(wobbleAnimation);
            holder.downloadLayout.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(activity,
                        SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText(activity.getString(R.string.delete));
                    pDialog.setContentText(activity.getString(R.string.delConfirmDhikr, (
                        translation.getLanguage() + " - " + translation.getName())));
                    pDialog.setCancelable(true);
                    pDialog.setCanceledOnTouchOutside(true);
                    pDialog.setCancelText(activity.getString(R.string.cancel));
                    pDialog.setConfirmText(activity.getString(R.string.yes));
                    pDialog.show();
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                      @Override
                      public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                        // Rebuilds the same path the download wrote to, from the translation's db
                        // name.
                        File downloaded = new File(activity.getExternalFilesDir(Environment
                            .DIRECTORY_DOWNLOADS) + "/downloads", translation.getDbName());
                        downloaded.delete();

                        // Deleting the active translation switches the choice back to
                        // en.ahmedraza.db so the preference never names a removed file.
                        if (AppPreferences.getTranslateLanguage().equals(translation.getDbName())) {
                          AppPreferences.setTranslateLanguage("en.ahmedraza.db");
                        }
                        // Same rebuild as after a download: the list is rebuilt, any filter is
                        // dropped and all rows are redrawn.
                        AppPreferences.removeDownloadedTranslation(translation.getDbName());

                        allItems = TranslationLoader.buildTranslationList(allItems, activity,
                            true);
                        visibleItems = allItems;
                        notifyDataSetChanged();
                      }
                    });
                  }
                });
          } else {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
          }
        }

        // The active translation gets the selected background and a checked radio; every other
        // downloaded row is reset, since holders are reused.
        if (AppPreferences.getTranslateLanguage().equals(translation.getDbName())) {
          holder.cardView.setBackgroundColor(selectedColor);
          holder.radioButton.setChecked(true);
        } else {
          holder.radioButton.setChecked(false);
          holder.cardView.setBackgroundColor(whiteColor);
        }
      } else {
        // Not downloaded: only the download icon shows, and the handler from bindDownloadAction
        // stays on the download area.
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.radioButton.setVisibility(View.GONE);
        holder.cardView.setBackgroundColor(whiteColor);
        holder.deleteView.clearAnimation();
        holder.deleteView.setVisibility(View.GONE);
      }
    }

    // Saves the position and db name, then redraws every row so only the new choice stays checked;
    // with a filter active the position is an index into the filtered list.
    holder.radioButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppPreferences.setTranslateLanguageIndex(position);
            AppPreferences.setTranslateLanguage(translation.getDbName());
            notifyDataSetChanged();
          }
        });

    holder.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            notifyDataSetChanged();
          }
        });
  }

  /**
   * Each call returns a new Filter; the query lives in the adapter field, not in the Filter.
   */
  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // Stored before matching, so the next bind highlights this query, including an empty one
        // that disables highlighting.
        TranslationsAdapter.this.filterQuery = constraint;
        FilterResults results;
        List<Translation> filteredItems;
        // An empty query returns allItems itself rather than a copy.
        if (constraint.length() == 0) {
          results = new FilterResults();
          filteredItems = allItems;
        } else {
          filteredItems = new ArrayList<>();

          // Case-insensitive substring match: "ENG" becomes "eng" and matches a language of
          // "English".
          constraint = constraint.toString().toLowerCase();

          for (Translation item : allItems) {
            // A null name or language is treated as empty, so it matches nothing but does not
            // throw.
            String name = item.getName() == null ? "" : item.getName().toLowerCase();
            String translation = item.getLanguage() == null ? "" : item.getLanguage().toLowerCase();
            if (name.contains(constraint) || translation.contains(constraint)) {
              filteredItems.add(item);
            }
          }

          results = new FilterResults();
        }
        results.values = filteredItems;
        results.count = filteredItems.size();
        return results;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the drawn list and redraws every row with the new filterQuery.
        visibleItems = (List<Translation>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public int getItemCount() {
    // A null list shows as zero rows.
    return visibleItems == null ? 0 : visibleItems.size();
  }

  /**
   * The id is just the row's current position in visibleItems.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public synchronized
  TranslationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater
            .from(this.activity)
            .inflate(R.layout.translations_item_card, parent, false);
    return new TranslationViewHolder(view);
  }

  /**
   * Holds the row views; in binding, arabicNameView shows the translation name and nameView shows
   * its language.
   */
  public class TranslationViewHolder extends RecyclerView.ViewHolder {
    public ImageView flagView;
    public RadioButton radioButton;
    public TextView nameView, arabicNameView;
    public ImageView downloadIcon;
    public View downloadLayout;
    public View cardView, contentFrame, headerFrame;
    public TextView translationView;
    public View deleteView;

    public TranslationViewHolder(View row) {
      super(row);
      flagView = row.findViewById(R.id.flag);
      nameView = row.findViewById(R.id.surah_name);
      radioButton = row.findViewById(R.id.radioButton);
      arabicNameView = row.findViewById(R.id.surah_name_arabic);
      downloadIcon = row.findViewById(R.id.download);
      downloadLayout = row.findViewById(R.id.download_layout);
      cardView = row.findViewById(R.id.card_view);
      AVLoadingIndicatorView trailingArc = row.findViewById(R.id.arc_progress);
      contentFrame = row.findViewById(R.id.contentFrame);
      headerFrame = row.findViewById(R.id.headerFrame);
      // Text view for the section title on header and footer rows.
      translationView = row.findViewById(R.id.tvt);
      deleteView = row.findViewById(R.id.delete);
    }
  }
}

/*
 * Binds a list of surahs to RecyclerView cards, each showing the English and Arabic names
 * (highlighted while a search is active), the surah number, a selected background for the last
 * played surah, and a download control whose state comes from the activity's play queue, local
 * audio files and the reciter map. Tapping a card saves it as the last selection, resets the seek
 * position and starts the player service. Tapping the download control either confirms deletion of
 * the local mp3 or starts a download, subject to a cap of 10 recorded chapters across reciters,
 * network access and storage permission. The filter replaces the shown list from allSurahs and
 * stores the search text in filterText, which binding uses for highlighting. The list fields, the
 * Arabic typeface and the selected colour are static, so every instance shares them.
 */
package quran.quran.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dexv.dialog.SweetAlertDialog;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quran.quran.QuranAudioActivity;
import quran.quran.QuranDownloadManager;
import quran.quran.QuranAudioUtils;
import quran.quran.QuranPrefs;
import quran.quran.model.Surah;
import quran.quran.player.Streamer;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.SurahViewHolder> implements Filterable {

    /**
     * The list currently shown, which publishResults replaces with each filter result; allSurahs
     * is the unfiltered source the filter searches. The constructor sets both to the same list, so
     * until a filter runs they are one object.
     */
    public static List<Surah> surahs;
    public static List<Surah> allSurahs;
    private final QuranAudioActivity activity;
    /**
     * Read once at construction and used when binding download state and when recording new
     * downloads; call updateReciterFolder after the reciter preference changes, or rows keep
     * reflecting the old reciter's files.
     */
    private String reciterFolder;
    /**
     * Written by performFiltering and read by onBindViewHolder to decide whether to highlight the
     * names.
     */
    private CharSequence filterText;

    public SurahAdapter(QuranAudioActivity activity, List<Surah> surahs) {
        this.activity = activity;
        // Static, so each new adapter overwrites the colour for all instances.
        selectedColor = ContextCompat.getColor(activity, R.color.list_selected_color);


        LayoutInflater.from(activity);

        this.surahs = surahs;
        allSurahs = surahs;

        reciterFolder = QuranPrefs.getReciterFolder();
        // Static and applied in the SurahViewHolder constructor, so an adapter must be constructed
        // before any holder is created.
        arabicTypeface = Typeface.createFromAsset(activity.getAssets(), "noorehidayat.ttf");
        Typeface.createFromAsset(activity.getAssets(), "gga_regular.ttf");
        accentColor = ContextCompat.getColor(this.activity, R.color.colorPrimaryIslamicLight);
    }

    /**
     * Asks for confirmation. On yes it deletes the reciter's mp3 for this surah, refreshes the
     * list through the activity, then stops playback if that surah and reciter are currently
     * streaming. If the delete fails, the dialog just closes.
     */
    private void showDeleteDialog(final String surahNumber){
        final QuranAudioActivity activity = QuranAudioActivity.getInstance();
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(activity, 3);
        sweetDialog.setTitleText(activity.getString(R.string.delete_file_title));
        sweetDialog.setContentText(activity.getString(R.string.delete_file));
        sweetDialog.setCancelable(true);
        sweetDialog.setCanceledOnTouchOutside(true);
        sweetDialog.setCancelText(activity.getString(R.string.no));
        sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetDialog.dismiss();
            }
        });
        sweetDialog.setConfirmText(activity.getString(R.string.yes));
        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                try {
                    // Reads the reciter preference again here, instead of using the adapter's
                    // cached reciterFolder.
                    String reciterFolder = QuranPrefs.getReciterFolder();
                    String appQuranAudioDirectory = QuranAudioUtils.getAudioDirectory(activity);
                    // The audio directory string and reciter folder are joined with no separator
                    // added here; only the file name is appended after "/".
                    File dir = new File(appQuranAudioDirectory + reciterFolder);
                    String paddedSurahNumber = QuranAudioUtils.padSurahNumber(surahNumber);
                    String filePath = dir.getAbsolutePath() + "/" + paddedSurahNumber + ".mp3";
                    File file = new File(filePath);
                    if (file.delete()) {
                        sweetDialog.dismiss();
                        SurahAdapter.this.activity.refreshAdapter();
                        Streamer.stopIfCurrent(QuranAudioActivity.getInstance(), reciterFolder, surahNumber);
                    } else {
                        sweetDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sweetDialog.show();
    }

    @Override
    public synchronized void onBindViewHolder(final SurahViewHolder holder, int position) {//Adding data to the cardView

        final Surah surah = surahs.get(position);
        // Both names get the accent-coloured highlight for the search text, the English one
        // through highlightSpannableString and the Arabic one through highlightSpannable; the
        // Arabic view is optional in the layout.
        if (this.filterText != null && !this.filterText.equals("")) {
            SpannableString surahName = new SpannableString(surah.getEnglishName());
            NamazUtils.highlightSpannableString(this.filterText, surahName, accentColor);
            holder.nameText.setText(surahName);
            if (holder.arabicNameText != null) {
                SpannableString surahName2 = new SpannableString(surah.arabicName);
                NamazUtils.highlightSpannable(this.filterText, surahName2, accentColor);
                holder.arabicNameText.setText(surahName2);
            }
        } else {
            holder.nameText.setText(surah.getEnglishName());

            if (holder.arabicNameText != null) {
                holder.arabicNameText.setText(surah.arabicName);
            }
        }
        // getFormattedNumber pads to width 2, so surah 7 becomes " 7", and trim removes the pad.
        holder.referenceText.setText((surah.getFormattedNumber()).trim());
        // The id is parsed to drop leading zeros, e.g. "007" gives 7 and displayNumber "7". That
        // form is the key for the play queue, the download manager and deletion; the int is what
        // the reciter map lists hold.
        final int i = Integer.parseInt(surah.getSurahId());
        final String displayNumber = String.valueOf(i);
        String lastSurah = QuranPrefs.getLastSurahNumber();
        // The saved last surah is compared with the raw trimmed id, not displayNumber. The else
        // branch resets only the background, not the "SELECTED" tag.
        if (holder.cardView != null && lastSurah != null && lastSurah.equals(surah.getSurahId())) {
            holder.cardView.setBackgroundColor(selectedColor);
            holder.cardView.setTag("SELECTED");
        } else {
            holder.cardView.setBackgroundColor(unselectedColor);
        }

        if (holder.cardView != null && holder.cardView.getTag() != null) {
            if (holder.cardView.getTag().toString().equals("SELECTED")) {
            }
        }
        // Paints the row at once, saves the id and the shown name, resets the seek to 0 so
        // playback starts from the beginning, and starts the player with the current reciter.
        // notifyDataSetChanged then rebinds every row so the previous selection returns to white.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View cardView = holder.itemView.findViewById(R.id.card_view);

                cardView.setBackgroundColor(selectedColor);

                QuranPrefs.setLastSurahNumber(surah.getSurahId());//Save Last Selected Surah
                TextView txtSurahName = (TextView) holder.itemView.findViewById(R.id.surah_name);
                // toString drops any highlight spans, so the saved name is plain text.
                QuranPrefs.setLastSurahName(txtSurahName.getText().toString());//Save Last Selected Surah Name
                String lastSelectedReciter = QuranPrefs.getReciterFolder();
                QuranPrefs.setLastSeek(0);
                Streamer.startPlayerService(activity, lastSelectedReciter,  surah.getSurahId());

                notifyDataSetChanged();
            }

        });

        holder.progressIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDownloader();
            }
        });

        // The icon tag set during binding picks the branch: "downloaded" leads to deletion once
        // storage permission is granted, and any other tag, including "downloading", leads to the
        // download path.
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {//Deletes a downloaded file or starts a download.
            @Override
            public void onClick(View v) {
                String downloadTag = holder.downloadIcon.getTag().toString();
                if (downloadTag != null && (downloadTag.equals("downloaded"))) {
                    if (activity.requestStoragePermission("128", activity)) {
                        showDeleteDialog(displayNumber);
                    }

                } else {
                    // Adds up the chapter lists of all reciters and stops at the first point the
                    // running total reaches 10. For example, 6 under one reciter and 4 under
                    // another block a new download. Entries are added when a download starts, so
                    // in-progress chapters count too.
                    int totalChapters = 0;
                    QuranAudioActivity activity = SurahAdapter.this.activity;
                    for (Map.Entry<String, List<Integer>> entry : QuranAudioActivity.getReciterMap().entrySet()){
                        totalChapters += entry.getValue().size();
                        if (totalChapters >= 10) {
                            final Activity updatedActivity = QuranAudioActivity.getInstance();
                            final SweetAlertDialog sweetDialog = new SweetAlertDialog(updatedActivity, 3);
                            sweetDialog.setTitleText(updatedActivity.getString(R.string.download_limit_title));
                            // Each "10" in the message is wrapped in quotes, and the first quoted
                            // occurrence is set bold italic.
                            String editedString = updatedActivity.getString(R.string.download_limit_msg).replace("10","\"10\"");
                            String boldNumber = "\"10\"";
                            SpannableStringBuilder ssb = new SpannableStringBuilder(editedString);
                            ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), editedString.indexOf(boldNumber), editedString.indexOf(boldNumber) + boldNumber.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            sweetDialog.show();
                            sweetDialog.setContentText(ssb, true);
                            sweetDialog.setCancelable(true);
                            sweetDialog.setCanceledOnTouchOutside(true);
                            return;
                        }
                    }

                    // Without a network the error dialog is shown, and the check below also fails,
                    // so no download starts.
                    boolean isInternetAvailable = QuranAudioUtils.isNetworkConnected(activity);
                    if (!isInternetAvailable) {
                        final Activity updatedActivity = QuranAudioActivity.getInstance();
                        final SweetAlertDialog sweetDialog = new SweetAlertDialog(updatedActivity, 1);
                        sweetDialog.setTitleText(updatedActivity.getString(R.string.internet_not_available_title));
                        sweetDialog.setContentText(updatedActivity.getString(R.string.internew_not_available));
                        sweetDialog.setCancelable(true);
                        sweetDialog.setCanceledOnTouchOutside(true);
                        sweetDialog.show();
                    }

                    if (isInternetAvailable && activity.checkStoragePermission(activity)) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                        // The row switches to the progress view and the "downloading" tag right
                        // away. The chapter is then recorded under the cached reciterFolder, so
                        // later binds find it through downloadingKey and keep showing progress
                        // until a local file exists.
                        holder.progressIndicator.setVisibility(View.VISIBLE);
                        holder.downloadLayout.setVisibility(View.GONE);
                        holder.downloadIcon.setTag("downloading");
                        QuranDownloadManager.getInstance(activity).startDownload(null, displayNumber);
                        QuranAudioActivity.addChapterToReciter(reciterFolder, displayNumber);
                    }

                }

            }

        });
        // True when this row's surah number is listed under the current reciter. Any
        // failure reading the map leaves it false.
        Map<String, List<Integer>> reciterMap;
        boolean downloadingKey = false;
        try {
            reciterMap = QuranAudioActivity.getReciterMap();

            if (reciterMap.get(reciterFolder) != null) {
                downloadingKey = reciterMap.get(reciterFolder).contains(i);
            }
        } catch (Exception e) {
        }

        // The state is chosen in priority order: play queue, local file, listed in the reciter
        // map, else not downloaded. The play-queue branch sets only the icon and hides progress;
        // the tag and layout visibility keep whatever a previous bind left.
        if (activity != null && activity.getPlayQueue().contains(displayNumber)) {
            holder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.downloaded));
            holder.progressIndicator.setVisibility(View.GONE);
        } else if (QuranAudioUtils.getLocalAudioPath(reciterFolder, displayNumber, downloadingKey) != null) {
            holder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.downloaded));
            holder.downloadIcon.setTag("downloaded");
            holder.progressIndicator.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
        } else if (downloadingKey) {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.downloadIcon.setTag("downloading");
            holder.progressIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.download_quran));
            holder.downloadIcon.setTag("download");
            holder.progressIndicator.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the shown list, which may be a filter result rather than the full set.
     */
    public List<Surah> getSurahs() {
        return surahs;
    }

    public void updateReciterFolder() {
        this.reciterFolder = QuranPrefs.getReciterFolder();
    }

    @Override
    public Filter getFilter() {


        return new Filter()
        {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence searchTerms) {

                filterText = searchTerms;
                List<Surah> filteredList;

                if (searchTerms.length() == 0) {

                    Filter.FilterResults results =  new Filter.FilterResults();
                    filteredList = allSurahs;

                    results.values = filteredList;
                    results.count = filteredList.size();



                    return results;

                } else {
                    filteredList = new ArrayList<>();
                    String lowerCaseText = searchTerms.toString().toLowerCase().replace("'","").replace("-","");
                    for (Surah surah : allSurahs) {
                        if (surah.getEnglishName().toLowerCase().replace("'","").replace("-","").contains(lowerCaseText) || surah.arabicName.toLowerCase().contains(lowerCaseText)) {
                            filteredList.add(surah);
                        }

                    }
                    Filter.FilterResults results =  new Filter.FilterResults();

                    results.values = filteredList;
                    results.count = filteredList.size();
                    return results;
                }


            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Replaces the static list shared by all instances, then rebinds every row so the
                // new filterText highlighting is applied.
                surahs = ((List<Surah>) filterResults.values);
                notifyDataSetChanged();
            }

        };
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        if (surahs == null) {
            return 0;
        } else {
            return surahs.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the filter changes the list.
        return position;
    }

    @Override
    public synchronized SurahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//Inflates the card for each row.

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.quran_group_item_card, parent, false);

        return new SurahViewHolder(view);
    }








    /**
     * Looks up the card's views once per holder and applies the static Arabic typeface, which the
     * adapter constructor must already have loaded.
     */
    public class SurahViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView referenceText;
        public ImageView downloadIcon;
        public View downloadLayout;
        public AVLoadingIndicatorView progressIndicator;
        public TextView arabicNameText;
        public View cardView;

        public SurahViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.surah_name);
            arabicNameText = view.findViewById(R.id.surah_name_arabic);
            referenceText = view.findViewById(R.id.txtReference);
            this.progressIndicator = view.findViewById(R.id.arc_progress);
            downloadIcon = view.findViewById(R.id.download);
            downloadLayout = view.findViewById(R.id.download_layout);
            cardView = view.findViewById(R.id.card_view);
            arabicNameText.setTypeface(arabicTypeface);
            progressIndicator = view.findViewById(R.id.arc_progress);



        }
    }

    public static Typeface arabicTypeface;
    /**
     * Colour used to highlight search matches in both names.
     */
    public int accentColor;
    private static int selectedColor;
    /**
     * Background for rows that are not the last selected surah.
     */
    private static final int unselectedColor = Color.parseColor("#ffffff");

}

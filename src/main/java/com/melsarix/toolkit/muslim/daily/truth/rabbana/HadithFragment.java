/*
 * Shows one dua as a page inside RabbanaActivity's pager. newInstance puts the row number and text
 * sizes into a bundle, and the overridden setArguments reads that row from DuaDatabase and adds
 * its texts to the same bundle. onCreateView reads the bundle back to fill the views. The page
 * also has a favorite star that toggles the row id in the activity's favorites list with an
 * animation. Its number label turns into an editor for jumping to another page. shareText is built
 * from the shown texts. Search marking arrives through highlightMatches; a query that comes before
 * the view exists is kept in pendingQuery and applied at the end of onCreateView.
 */
package com.melsarix.toolkit.muslim.daily.truth.rabbana;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.KeyboardUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.CircleView;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.FAVButtonView;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.text.Normalizer;
import java.util.Locale;

public class HadithFragment extends Fragment {

	/**
	 * Set in the static block from the line.separator system property; DOUBLE_NEWLINE is two of
	 * it, giving a blank line in shareText.
	 */
	private static final String LINE_SEPARATOR;
	private static final String DOUBLE_NEWLINE ;
	
	/**
	 * Empty until onCreateView has run.
	 */
	public String shareText = "";

	/**
	 * Query received by highlightMatches before hadithHtml was built; onCreateView replays it.
	 */
	private String pendingQuery;

	/**
	 * Loaded from the asset once and shared by all instances.
	 */
	private static Typeface typeface;
	private TextView arabicView;
	private TextView hadithView;
	private TextView translationView;
	private TextView chapterView;
	/**
	 * English text with newlines turned into <br/>. It is left unmarked so each highlight starts
	 * again from the plain text.
	 */
	private String hadithHtml;

	/**
	 * Calling setArguments triggers the override below, which reads "nr" from the bundle. That is
	 * why "nr" and "min_num" are put before the call. min_num is the 1-based position shown as
	 * "3/40".
	 */
	public static Fragment newInstance(int nr, int min_nr, String narrator,
			int size_arab, int hadith_view, int ref_view, int size_chapter) {
		Bundle a = new Bundle();

		// Text sizes are kept in static fields and also in the arguments bundle, so a
		// HadithFragment recreated by the system still has its sizes.
		arabicTextSize = size_arab;
		hadithTextSize = hadith_view;
		referenceTextSize = ref_view;
		a.putInt("size_arab", size_arab);
		a.putInt("size_hadith", hadith_view);
		a.putInt("size_ref", ref_view);
		Fragment f = new HadithFragment();

		a.putInt("nr", nr);
		a.putInt("min_num", min_nr);
		f.setArguments(a);
		return f;
	}

	/**
	 * Static and shared by every page. The last newInstance or onCreateView call sets them; the
	 * bundle copy lets a recreated page restore its own values.
	 */
	private static int arabicTextSize;
	private static int hadithTextSize;
	private static int referenceTextSize;
	public TextView referenceView;

	FAVButtonView favButton;
	public TextView numberView;
	public TextView maxView;
	public TextView goView;
	public EditText pageEditText;
	public View editLayout;
	public View titleView;
	public View dividerView;

	/**
	 * Same folding as DuaDatabase.normalize, but lower-cased with the English locale.
	 */
	private static String normalize(CharSequence input) {
		return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "_")
				.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Wraps each match of the folded query in <b></b> and renders the result. The query is folded
	 * but hadithHtml is searched as it is, so the query "Lord" becomes "lord" and matches only a
	 * lower-case "lord" in the text. Passing null, or calling before the view exists, only stores
	 * the query.
	 */
	public void highlightMatches(String query, RabbanaActivity act) {
		String html = hadithHtml;
		if (query != null && html != null) {
			// An empty query renders the plain text again, which removes earlier bold marks.
			if ("".equals(query)) {
				html = hadithHtml;
			}else {
				query = normalize(query);
	            StringBuilder builder = new StringBuilder(html);
	            // Each insertion shifts later positions in builder, so i adds 3 after "<b>" and 4
	            // after "</b>". For "our lord and lord" and query "lord": <b> goes in at 4, </b>
	            // at 3+4+4=11, then i=7, and the second match at 13 gets <b> at 20.
	            int i = 0;
	            String source = hadithHtml;
				int index = source.indexOf(normalize(query));
	            while (index >= 0) {
	                // A match inside or across a tag, such as <br/>, is left unmarked.
	                int tagStart = source.lastIndexOf('<', index + query.length() - 1);
	                // A match is marked if no "<" comes before its last character, or if that tag
	                // closes before the match starts. In "a<br/>br" the query "br" at 2 is skipped
	                // because its "<" at 1 closes at 5, while "br" at 6 is marked.
	                if (tagStart < 0 || source.indexOf('>', tagStart) < index) {
	                    /**
	                     * Insert open before.
	                     */
	                    builder.insert(i + index, "<b>");
	                    i += 3;

	                    /**
	                     * Insert close after.
	                     */
	                    builder.insert(i + index + query.length(), "</b>");
	                    i += 4;
	                }

	                // Searching again after the end of the match keeps matches from overlapping.
	                index = source.indexOf(normalize(query), index + query.length());
	            }
	            html = builder.toString();
			}
			setHadithText(html, act);
		}else{
			// Also reached from onCreateView with a null pendingQuery, which leaves the text as
			// set.
			pendingQuery = query;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getActivity().getAssets(),"noorehidayat.ttf");
		}

		Bundle arg = getArguments();
		// Bundle values win, and the static sizes are only the fallback.
		arabicTextSize = arg.getInt("size_arab", arabicTextSize);
		hadithTextSize = arg.getInt("size_hadith", hadithTextSize);
		referenceTextSize = arg.getInt("size_ref", referenceTextSize);

		ContextCompat.getColor(this.getContext(),R.color.fav_color);

		String text_en = arg.getString("hadith_en", "");
		String text_ur = arg.getString("hadith_ur", "");
		String text_ar = arg.getString("hadith_ar", "");
		String reference = arg.getString("reference", "");
		String chapter_en = arg.getString("chapter_en", "").trim();
		arg.getString("chapter_ar", "");
		// 0 becomes an empty string, so no number is appended; see hadithHtml below.
		int  talbiyat = arg.getInt("fav", 0);
		String fav;
		if (talbiyat == 0) {
			fav = "";
		}else{
			fav = String.valueOf(talbiyat);
		}
		String bookName_en = arg.getString("book_name_en", "");
		// The "Default" category is shown with the activity's title instead.
		if (bookName_en.equals("Default")) {
			bookName_en = ((RabbanaActivity)getActivity()).title;
		}
		// min_num is 1-based, so min_num - 1 is the pager position passed to getHadisId.
		final int min_num = arg.getInt("min_num", 0);
		final String narrator = arg.getString("narrator", "");

		final RabbanaActivity activity = (RabbanaActivity) getActivity();
		View v = inflater.inflate(R.layout.hadis_frag, container, false);
		favButton = (FAVButtonView) v.findViewById(R.id.animFAV);
		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state and icon change before any animation. Cancelling a running set runs
				// its onAnimationCancel reset.
				favButton.checked = !favButton.checked;
				favButton.starView.setImageResource(favButton.checked ? R.drawable.ic_star_rate_on : R.drawable.ic_star_rate_off);

				if (favButton.animatorSet != null) {
					favButton.animatorSet.cancel();
				}

				// Plays only when turning the star on. The outer circle grows over 0–250 ms, the
				// inner over 200–400 ms, and the star scales up over 250–600 ms.
				if (favButton.checked) {
					favButton.starView.animate().cancel();
					favButton.starView.setScaleX(0);
					favButton.starView.setScaleY(0);
					favButton.circleView.setInnerCircleRadiusProgress(0);
					favButton.circleView.setOuterCircleRadiusProgress(0);

					favButton.animatorSet = new AnimatorSet();

					ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(favButton.circleView, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
					outerCircleAnimator.setDuration(250);
					outerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

					ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(favButton.circleView, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
					innerCircleAnimator.setDuration(200);
					innerCircleAnimator.setStartDelay(200);
					innerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

					ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(favButton.starView, ImageView.SCALE_Y, 0.2f, 1f);
					starScaleYAnimator.setDuration(350);
					starScaleYAnimator.setStartDelay(250);
					starScaleYAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

					ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(favButton.starView, ImageView.SCALE_X, 0.2f, 1f);
					starScaleXAnimator.setDuration(350);
					starScaleXAnimator.setStartDelay(250);
					starScaleXAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

					favButton.animatorSet.playTogether(outerCircleAnimator, innerCircleAnimator, starScaleYAnimator, starScaleXAnimator);
					favButton.animatorSet.addListener(new AnimatorListenerAdapter() {
						// A cancelled run clears both circles and leaves the star at full size, so
						// a quick second tap never leaves it shrunk.
						@Override
						public void onAnimationCancel(Animator animation) {
							favButton.circleView.setInnerCircleRadiusProgress(0);
							favButton.circleView.setOuterCircleRadiusProgress(0);
							favButton.starView.setScaleX(1);
							favButton.starView.setScaleY(1);
						}
					});
					favButton.animatorSet.start();
				}
				int num = (int)activity.pagerAdapter.getHadisId(min_num-1);
				if (activity.favorites.contains(num)) {
					// Integer.valueOf makes this remove the id value, not an element at index num.
					activity.favorites.remove(Integer.valueOf(num));
					NamazUtils.showToast(activity, R.string.removed_bookmark);
				}else{
					activity.favorites.add(num);
					NamazUtils.showToast(activity, R.string.added_bookmark);
				}
				// Saves first, then updateFavIcon resyncs checked and the icon from the favorites
				// list.
				activity.saveFavorites();
				updateFavIcon(activity, min_num - 1);
			}
		});
		updateFavIcon(activity, min_num - 1);
		chapterView = (TextView) v.findViewById(R.id.chapter);
		// Chapter text of exactly 8 or 9 characters is shown as blank.
		String chapter_enn = chapter_en.length() == 8 || chapter_en.length() == 9? "" : chapter_en;
		chapterView.setText(chapter_enn);
		
		chapterView.setPaintFlags(chapterView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		chapterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		
		translationView = (TextView) v.findViewById(R.id.trans);
		translationView.setVisibility(View.VISIBLE);
		translationView.setText(text_ur);
		translationView.setPaintFlags(translationView.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);

		numberView = (TextView) v.findViewById(R.id.number);
		numberView.setBackgroundResource(R.drawable.number_dua_bg);
		// Shows position over total, e.g. "3/40".
		numberView.setText(min_num + "/" + activity.pagerAdapter.getCount());
		dividerView = v.findViewById(R.id.div);
		dividerView.setBackgroundResource(R.drawable.number_dua_bg);
		View editLay = v.findViewById(R.id.edit_lay);
		editLay.setBackgroundResource(R.drawable.number_dua_bg);
		v.findViewById(R.id.hadis_block);
		
		editLayout = v.findViewById(R.id.edit);
		titleView = v.findViewById(R.id.title);
		
		maxView = (TextView) v.findViewById(R.id.max);

		
		pageEditText = (EditText) v.findViewById(R.id.nr);

		// Replaces the label with an editor, filled with the current pager position plus one and
		// "/" plus the page count.
		numberView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numberView.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				final RabbanaActivity act = (RabbanaActivity) getActivity();
				pageEditText.setText(String.valueOf(act.pager.getCurrentItem()+1));
				maxView.setText("/"+String.valueOf(act.pagerAdapter.getCount()));
				pageEditText.requestFocus();
				KeyboardUtils.showKeyboard(getActivity());

			}

		});

		pageEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The maximum comes from maxView with its leading "/" dropped, e.g. "/40" gives 40.
			// Out-of-range input turns the field red and valid input turns it white. Empty or
			// non-numeric text throws NumberFormatException, which is caught and leaves the colors
			// as they were.
			public void afterTextChanged(Editable s) {
				try {
					int max = Integer.parseInt(maxView.getText().toString().substring(1));
					int current = Integer.parseInt(pageEditText.getText().toString());
					if (current > max || current < 1) {
						int c = androidx.core.content.ContextCompat.getColor(getActivity(),R.color.red_light1);
						pageEditText.setTextColor(c);
						ViewCompat.setBackgroundTintList(pageEditText,ColorStateList.valueOf(c));
					}else{
						int c = androidx.core.content.ContextCompat.getColor(getActivity(),R.color.caldroid_white);
						pageEditText.setTextColor(c);
						ViewCompat.setBackgroundTintList(pageEditText,ColorStateList.valueOf(c));
					}
				}catch (Exception e) {

				}
			}
		});


		pageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					try {
						KeyboardUtils.hideKeyboard(getActivity(), v);
					}catch (Exception e) {}
				}
			}
		});
		pageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Next action is handled, and it returns true so the key is consumed. For
				// other actions nothing happens but true is still returned.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					try {
						numberView.setVisibility(View.VISIBLE);
						editLayout.setVisibility(View.GONE);
						int max  = Integer.parseInt(maxView.getText().toString().substring(1));
						int current  = Integer.parseInt(pageEditText.getText().toString());
						// The editor is already hidden at this point. The toast text replaces "@"
						// with the maximum, e.g. 40, and false is returned.
						if (current > max || current <1) {
							String errorMsg = getActivity().getString(R.string.invalid_number).replace("@", "" + max);
							Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
							return false;
						}
						numberView.setText(pageEditText.getText().toString()+maxView.getText());
						// Jumps to the 1-based number minus one, without a smooth scroll.
						activity.pager.setCurrentItem(Integer.parseInt(pageEditText.getText().toString())-1, false);
						View v1 = getActivity().getCurrentFocus();
						KeyboardUtils.hideKeyboard(getActivity(), v1);
						if (v1 != null) {
							v1.clearFocus();
						}
					}catch (Exception e) {
					}

				}
				return true;
			}
		});

		goView = (TextView) v.findViewById(R.id.go);
		goView.setTextColor(RabbanaActivity.bottomBarColor);
		// Applies the same checks and jump as the Next action above.
		goView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					numberView.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.GONE);
					int max  = Integer.parseInt(maxView.getText().toString().substring(1));
					int current  = Integer.parseInt(pageEditText.getText().toString());
					if (current > max || current <1) {
						String errorMsg = getActivity().getString(R.string.invalid_number).replace("@", "" + max);
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					numberView.setText(pageEditText.getText().toString()+maxView.getText());
					activity.pager.setCurrentItem(Integer.parseInt(pageEditText.getText().toString())-1, false);
					View v1 = getActivity().getCurrentFocus();
					KeyboardUtils.hideKeyboard(getActivity(), v1);
					if (v1 != null) {
						v1.clearFocus();
					}
				}catch (Exception e) {
				}
			}
		});
		
		hadithView = (TextView) v.findViewById(R.id.hadis);
		// setTextSize with a plain number uses scaled pixels.
		hadithView.setTextSize(hadithTextSize);
		arabicView = (TextView) v.findViewById(R.id.arabic);
		arabicView.setTextSize(arabicTextSize);

		referenceView = (TextView) v.findViewById(R.id.reference);
		
		// The fav number is appended only when its string is longer than 3 characters. For
		// example, 1234 adds "<br/><br/>1234", while 0 adds nothing because it became "".
		hadithHtml = text_en.replace("\n", "<br/>") + (fav.length() > 3? "<br/><br/>" + fav : "" );
		// The returned Spanned feeds shareText; toString drops any highlight spans.
		Spanned hadithText = setHadithText(hadithHtml,activity);
		
		arabicView.setTypeface(typeface);
		arabicView.setText(Html.fromHtml(text_ar));
		referenceView.setTextSize(referenceTextSize);
		referenceView.setText(reference);
		
		
		TextView category = (TextView) v.findViewById(R.id.category);
		Spanned categoryText = Html.fromHtml(bookName_en);
		category.setText(categoryText);
		
		
		TextView title = (TextView) v.findViewById(R.id.title);
		Spanned narratorText = Html.fromHtml(narrator);
		title.setText(narratorText);
		title.setTextSize(hadithTextSize);
		
		
	
		// The Arabic goes in as raw text, not HTML-parsed, while the category, narrator and
		// English parts come from their parsed Spanned forms.
		shareText = "──────⊹⊱✫⊰⊹──────" + LINE_SEPARATOR 
		+ getActivity().getString(R.string.rabbana) 
		+ LINE_SEPARATOR + categoryText.toString() 
		+ DOUBLE_NEWLINE +text_ar 

		+ DOUBLE_NEWLINE + "──────⊹⊱✫⊰⊹──────" 
		+ DOUBLE_NEWLINE + getActivity().getString(R.string.en_trans) 
		+ LINE_SEPARATOR + narratorText.toString() 
		+ LINE_SEPARATOR + hadithText.toString()   
				
		+ LINE_SEPARATOR + "━━━━━━ ◦ ❖ ◦ ━━━━━━" 
		+ DOUBLE_NEWLINE + getActivity().getString(R.string.shared_by);
		
		
		// Applies a query stored by highlightMatches before this view existed.
		highlightMatches(pendingQuery,activity);

		return v;
	}

	/**
	 * Resyncs the star to the favorites list with no animation.
	 */
	private void updateFavIcon(RabbanaActivity activity, int pos) {

		int num = (int)activity.pagerAdapter.getHadisId(pos);
		if (activity.favorites.contains(num)) {
			favButton.checked = true;
			favButton.starView.setImageResource(R.drawable.ic_star_rate_on);
			
		}else{
			favButton.checked = false;
			favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
		}
	}

	/**
	 * Parses the HTML and shows it. When the activity's search view is expanded and lastSearch is
	 * not empty, it also colors matches of lastSearch, independent of any <b> marks in html.
	 */
	private Spanned setHadithText(String html, RabbanaActivity act) {
		
		Spanned spanHtml = Html.fromHtml(html);
		SearchView sv = act.searchView;
		if (sv != null && !sv.isIconified()) {
			String query = act.lastSearch;
			if (query != null && !query.equals("")) {
				String ql = act.lastSearch;
				SpannableString highlighted = new SpannableString(spanHtml);
				NamazUtils.highlightSpannable(ql, highlighted, RabbanaActivity.bottomBarColor);
				spanHtml = highlighted;
			}
		}
		hadithView.setText(spanHtml);
		return spanHtml;
	}

	/**
	 * Runs a database read on every call, on the calling thread. Called from newInstance before
	 * attachment, getContext() returns null, so DuaDatabase must already have an instance. When
	 * the row is missing, the bundle keeps only what was passed, and onCreateView falls back to
	 * its "" and 0 defaults.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		int num = args.getInt("nr");
		DuaDatabase.Hadith h = DuaDatabase.getInstance(getContext()).getHadith(num);
		if (h == null) {
			return;
		}
		args.putInt("fav", h.favorite);
		args.putString("hadith_en", h.textEn);
		args.putString("hadith_ar", h.textAr);
		args.putString("hadith_ur", h.textUr);
		args.putString("narrator", h.narrator);
		args.putString("book_name_en", h.category);
		args.putString("chapter_en", h.chapterEn);
		args.putString("chapter_ar", h.chapterAr);
		args.putString("reference", h.reference);
		args.putInt("nr", num);
	}

	static {
		LINE_SEPARATOR = System.getProperty("line.separator");
        DOUBLE_NEWLINE = LINE_SEPARATOR + LINE_SEPARATOR;
		Color.parseColor("#e0e0e0");
	}

}

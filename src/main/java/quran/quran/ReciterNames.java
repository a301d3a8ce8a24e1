/*
 * Translates a reciter index, as stored by QuranPrefs, into a folder name, translates a folder
 * name into a display label, and writes those labels onto a picker dialog. The folder name is the
 * segment used both in download URLs and under the local Quran directory, so the two mappings must
 * agree. For every index from 0 to 18, radioButtonN in setReciterLabels shows exactly
 * getReciterName(getReciterFolder(N)). Adding a reciter therefore needs a new index case, a new
 * name case and a radio button in the matching position.
 */
package quran.quran;

import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.melsarix.toolkit.muslim.daily.truth.R;

public class ReciterNames {

    // Arabic
    public static String mishariRashidArabic = "Mishari Rashid (العربية)";
    /**
     * These labels are public and non-final, so any code may change them; the picker and
     * getReciterName read whatever values they hold at the time.
     */
    public static String ahmedAlHawashyArabic = "Ahmed Al Hawashy (العربية)";
    public static String sudaisShuraimEnglish = "Sudais Shuraim (English translation)";
    public static String yasserAlDosariArabic = "Yasser Al Dosari (العربية)";
    public static String shaikAbuBakerAlShatiriArabic = "Shaik Abu Baker Al-Shatiri (العربية)";
    public static String mishariRashidEnglish = "Mishari Rashid (English translation)";
    public static String musaBilalArabic = "Musa Bilal (العربية)";
    public static String akramHindi = "Akram (हिंदी अनुवाद)";
    public static String rashidAlAfasyBangla = "Rashid Al-Afasy (বাংলা অনুবাদ)";

    public static String alQuranChinese = "Al Quran Chinese (中文 翻译)";
    public static String alQuranFrench = "Al Quran French (Français Traduction)";

    public static String mishariRashidIndonesian = "Mishari Rashid (Bahasa Indonesia)";
    public static String akramKurdish = "Akram (Kurdî Werger)";
    public static String akramRussian = "Akram (русский Переведите)";
    public static String alQuranSpanish = "Al Quran Spanish (Español Traducción)";
    public static String mishariRashidHindi = "Mishari Rashid (हिंदी अनुवाद)";
    public static String alQuranTurkish = "Al Quran Turkish (Türk Çeviri)";
    public static String alQuranGerman = "Al Quran (Deutsch-Übersetzung)";
    public static String alQuranItalian = "Al Quran (Traduzione italiana)";
    
    /**
     * Gives the label for the reciter currently saved in QuranPrefs; when no choice has been
     * saved, this is the label for "afs".
     */
    public static String getCurrentReciterName(){
    	return getReciterName(QuranPrefs.getReciterFolder());
    }

    /**
     * Indices 0 to 6 are the Arabic and English reciters, and 7 to 18 are the translation sets,
     * whose folder names match the path segments in AudioBaseUrls.
     */
    public static String getReciterFolder(int index){
        switch (index){

            case 0: return "afs";
            case 1: return "hawashi";
            case 2: return "shatri";
            case 3: return "yasser";
            case 4: return "bilal";

            case 5: return "mishaari_w_ibrahim_walk_si";
            case 6: return "sudais_shuraim_with_naeem_sultan_pickthall";

            case 7: return "Arabic-Urdu";
            case 8: return "Hindi";
            case 9: return "Bangla";
            
            case 10: return "Chinese";
            case 11: return "French";
            
            case 12: return "Indonesian";
            case 13: return "Kurdish";
            case 14: return "Russian";
            case 15: return "Spanish";
            
            case 16: return "Turkish";
            case 17: return "German";
            case 18: return "Italian";

            // An out-of-range index falls back to "hawashi", the folder for index 1, not index 0.
            default:
                return "hawashi";
        }
    }

    /**
     * Switching on a String needs a non-null folder; a null one throws NullPointerException.
     */
    public static String getReciterName(String folder) {
        switch (folder) {
            
            // Arabic
            case "afs":
                return mishariRashidArabic;
            case "hawashi":
                return ahmedAlHawashyArabic;
            // No index maps to "Othmn", so this label is reached only from a folder name supplied
            // some other way.
            case "Othmn":
                return "Othman Al Ansary (العربية)";
            case "shatri":
                return shaikAbuBakerAlShatiriArabic;
            case "yasser":
                return yasserAlDosariArabic;
            case "bilal":
                return musaBilalArabic;

            // English
            case "mishaari_w_ibrahim_walk_si":
                return mishariRashidEnglish;
            case "sudais_shuraim_with_naeem_sultan_pickthall":
                return sudaisShuraimEnglish;
                
            // Hindi
            case "Hindi":
                return akramHindi;

            // Bangla
            case "Bangla":
                return rashidAlAfasyBangla;

            // Chinese
            case "Chinese":
                return alQuranChinese;

            // French
            case "French":
                return alQuranFrench;

            // Indonesian
            case "Indonesian":
                return mishariRashidIndonesian;

            // Kurdish
            case "Kurdish":
                return akramKurdish;

            // Russian
            case "Russian":
                return akramRussian;

            // Spanish
            case "Spanish":
                return alQuranSpanish;
                
            // Arabic & Urdu
            case "Arabic-Urdu":
                // The Arabic-Urdu folder carries the label held in mishariRashidHindi, the same
                // label that radioButton7 shows.
                return mishariRashidHindi;

            // Turkish
            case "Turkish":
                return alQuranTurkish;

            // German
            case "German":
                return alQuranGerman;

            // Italian
            case "Italian":
                return alQuranItalian;

            // Two further folder names share their labels with "shatri" and "yasser". Any other
            // unknown folder is returned unchanged as its own label, so "xyz" gives "xyz".
            default:
                if(folder.equals("abu_bakr_ash-shatri_tarawee7")){
                    return shaikAbuBakerAlShatiriArabic;
                } else if (folder.equals("yasser_ad-dussary")){
                    return yasserAlDosariArabic;
                } else {
                    return folder;
                }
        }
    }

    /**
     * Sets each reciter name to the
     * corresponding radio button of the dialog
     */
    public static void setReciterLabels(AlertDialog dialog) {
        ((RadioButton)dialog.findViewById(R.id.radioButton0)).setText(mishariRashidArabic);
        ((RadioButton)dialog.findViewById(R.id.radioButton1)).setText(ahmedAlHawashyArabic);
        ((RadioButton)dialog.findViewById(R.id.radioButton2)).setText(shaikAbuBakerAlShatiriArabic);
        ((RadioButton)dialog.findViewById(R.id.radioButton3)).setText(yasserAlDosariArabic);
        ((RadioButton)dialog.findViewById(R.id.radioButton4)).setText(musaBilalArabic);
        ((RadioButton)dialog.findViewById(R.id.radioButton5)).setText(mishariRashidEnglish);
        ((RadioButton)dialog.findViewById(R.id.radioButton6)).setText(sudaisShuraimEnglish);
        ((RadioButton)dialog.findViewById(R.id.radioButton7)).setText(mishariRashidHindi);
        ((RadioButton)dialog.findViewById(R.id.radioButton8)).setText(akramHindi);
        ((RadioButton)dialog.findViewById(R.id.radioButton9)).setText(rashidAlAfasyBangla);
        ((RadioButton)dialog.findViewById(R.id.radioButton10)).setText(alQuranChinese);
        ((RadioButton)dialog.findViewById(R.id.radioButton11)).setText(alQuranFrench);
        ((RadioButton)dialog.findViewById(R.id.radioButton12)).setText(mishariRashidIndonesian);
        ((RadioButton)dialog.findViewById(R.id.radioButton13)).setText(akramKurdish);
        ((RadioButton)dialog.findViewById(R.id.radioButton14)).setText(akramRussian);
        ((RadioButton)dialog.findViewById(R.id.radioButton15)).setText(alQuranSpanish);
        ((RadioButton)dialog.findViewById(R.id.radioButton16)).setText(alQuranTurkish);
        ((RadioButton)dialog.findViewById(R.id.radioButton17)).setText(alQuranGerman);
        ((RadioButton)dialog.findViewById(R.id.radioButton18)).setText(alQuranItalian);
    }
}

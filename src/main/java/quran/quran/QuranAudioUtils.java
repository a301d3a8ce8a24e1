/*
 * Builds the remote address and local file path for a sura's recitation audio, and offers small
 * helpers around playback: a duration formatter, a network check and a table of server numbers per
 * reciter folder. Sura numbers are left-padded to three digits by padSurahNumber before they go
 * into any URL or file name, so that downloaded and remote files share the name
 * "<folder>/<NNN>.mp3". Local lookups share one piece of state, the static
 * QuranDownloadManager.quranDirectory, which getAudioDirectory creates on demand and
 * getLocalAudioPath only reads. splitAudioPath reverses the local layout, turning a path back into
 * its folder and three-character sura name.
 */
package quran.quran;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.widget.Toolbar;

import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields of its own; every member is static, so callers use the class name and never
 * create an instance.
 */
public class QuranAudioUtils {

    /**
     * Always hands back baseContext itself. The result does not depend on audioType, toolbar or
     * isNightMode.
     */
    public static Context resolveContext(String audioType, Context baseContext,
                                         Toolbar toolbar, boolean isNightMode) {
        return baseContext;
    }

    /**
     * Each unit is found by converting the whole duration and then subtracting the part already
     * counted in the larger unit. For 3,723,000 ms: hours = 1, minutes = 62 - 60 = 2, seconds =
     * 3723 - 3720 = 3, giving "01:02:03". %02d sets a minimum width, not a maximum, so 100 hours
     * prints as "100:00:00" rather than wrapping.
     */
    public static String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * Returns the shared download directory with a trailing slash, so callers can append
     * "folder/NNN.mp3" directly.
     */
    public static String getAudioDirectory(Context context) {

        // File.mkdir creates only the last path level and reports failure by returning false,
        // which is not checked here; if the parent is missing the directory still will not exist,
        // and the returned path points nowhere.
        if (!QuranDownloadManager.quranDirectory.exists())
            QuranDownloadManager.quranDirectory.mkdir();

        return QuranDownloadManager.quranDirectory.getPath() + "/";


    }

    /**
     * Picks the base URL by an exact, case-sensitive match on reciterFolder. For example,
     * ("French", "7") becomes the French base URL followed by "007.mp3". A null reciterFolder
     * makes the string switch throw NullPointerException, and a null number fails earlier inside
     * padSurahNumber.
     */
    public static String buildAudioUrl(Context context, String reciterFolder, String number) {
        // Padding here keeps remote names in step with the local names that getLocalAudioPath and
        // splitAudioPath expect, e.g. "9" -> "009".
        String suraNumber = padSurahNumber(number);
        switch (reciterFolder) {
            case "Indonesian":
                // AudioBaseUrls supplies the full prefix, so its value must already end with
                // whatever separator comes before the file name; nothing is inserted between them
                // here.
                return AudioBaseUrls.getIndonesianUrl(context) + suraNumber + ".mp3";
            case "French":
                return AudioBaseUrls.getFrenchUrl(context) + suraNumber + ".mp3";
            case "Spanish":
                return AudioBaseUrls.getSpanishUrl(context) + suraNumber + ".mp3";
            case "German":
                return AudioBaseUrls.getGermanUrl(context) + suraNumber + ".mp3";
            case "Chinese":
                return AudioBaseUrls.getChineseUrl(context) + suraNumber + ".mp3";
            case "Turkish":
                return AudioBaseUrls.getTurkishUrl(context) + suraNumber + ".mp3";
            case "Italian":
                return AudioBaseUrls.getItalianUrl(context) + suraNumber + ".mp3";
            case "Kurdish":
                return AudioBaseUrls.getKurdishUrl(context) + suraNumber + ".mp3";
            case "Bangla":
                return AudioBaseUrls.getBanglaUrl(context) + suraNumber + ".mp3";
            case "Russian":
                return AudioBaseUrls.getRussianUrl(context) + suraNumber + ".mp3";
            case "Hindi":
                return AudioBaseUrls.getHindiUrl(context) + suraNumber + ".mp3";
            case "Arabic-Urdu":
                return AudioBaseUrls.getArabicUrduUrl(context) + suraNumber + ".mp3";
            default:
                // Built-in language folders return above. Every other folder goes to the
                // configured server under the reciterFolder argument. Padding again does nothing
                // here, because suraNumber is already padded to three digits.
                return ServerConfig.baseUrl(context) + "/" +
                        reciterFolder + "/" + padSurahNumber(suraNumber) + ".mp3";
        }
    }

    /**
     * Returns the absolute path of a finished local copy, or null when playback should stream
     * instead. Three cases give null: downloadFlag is true, the download directory is absent, or
     * the mp3 is missing or still has its companion ".00t" file.
     */
    public static String getLocalAudioPath(String reciterFold, String padSuraNumber, boolean downloadFlag) {
        // Checked first, so a true flag skips every disk access, and any file already on disk is
        // ignored.
        if (downloadFlag) return null;
        if (!QuranDownloadManager.quranDirectory.exists()) return null;
        // The caller's number is padded again, so "5" and "005" resolve to the same file
        // ".../folder/005.mp3".
        String pathTo = padSurahNumber(padSuraNumber);
        File audio = new File(QuranDownloadManager.quranDirectory.getPath() + "/" + reciterFold + "/" + pathTo + ".mp3");
        if (audio.exists()) {
            // A file with the same base name and the ".00t" extension beside the mp3 marks the mp3
            // as not usable for playback here.
            File audio2 = new File(QuranDownloadManager.quranDirectory.getPath() + "/" + reciterFold + "/" + pathTo + ".00t");
            if (!audio2.exists()) {
                return audio.getAbsolutePath();
            } else {
                // Both files are removed before falling through to null, so the next call finds
                // nothing and the caller gets null. The boolean results of delete are not checked.
                audio.delete();
                audio2.delete();
            }
        }
        return null;
    }

    /**
     * Reverses the local layout: given ".../quran/Husr/114.mp3" it returns {"Husr", "114"}. The
     * path must contain ".mp3" with at least three characters before it; otherwise substring gets
     * a negative index and throws StringIndexOutOfBoundsException.
     */
    public static String[] splitAudioPath(String path) {
        String[] output = new String[2];
        // Takes the last ".mp3" and the three characters before it, then strips the extension. For
        // ".../Husr/114.mp3" this is "114.mp3" -> "114". A name that is not padded to three
        // digits, e.g. "7.mp3", would pull in part of the folder.
        String fileName = path.substring(path.lastIndexOf(".mp3") - 3).replace(".mp3", "");
        // Cuts the path just before "/114.mp3" and finds the slash that starts the folder name. If
        // the folder has no slash before it, lastIndex is -1 and the next step starts at position
        // 0.
        int lastIndex = path.substring(0, path.indexOf("/" + fileName + ".mp3")).lastIndexOf('/');
        // From the folder onward, "Husr/114.mp3" has "/114.mp3" removed, leaving "Husr".
        output[0] = path.substring(lastIndex + 1).replace("/" + fileName + ".mp3", "");
        output[1] = fileName;
        return output;
    }

    // Maps a reciter folder suffix to the number of its mp3quran.net server
    public static String getServerNumber(String reciterFolder) {

        // Tests run top to bottom and the first suffix that matches wins, so order matters when
        // one suffix ends another. endsWith is case sensitive, so "Aamer" will not match "aamer".
        // A null argument throws NullPointerException here.
        if (reciterFolder.endsWith("shatri"))
            return "11";



        if (reciterFolder.endsWith("ahmad_huth"))
            return "8";



        if (reciterFolder.endsWith("hawashi"))
            return "11";



        if (reciterFolder.endsWith("trabulsi"))
            return "10";



        if (reciterFolder.endsWith("ajm"))
            return "10";



        if (reciterFolder.endsWith("trablsi"))
            return "10";



        if (reciterFolder.endsWith("saud"))
            return "11";



        if (reciterFolder.endsWith("saber"))
            return "8";



        if (reciterFolder.endsWith("Aamer"))
            return "10";



        if (reciterFolder.endsWith("ahmad_nu"))
            return "11";



        if (reciterFolder.endsWith("akil"))
            return "12";



        if (reciterFolder.endsWith("akrm"))
            return "9";



        if (reciterFolder.endsWith("akdr"))
            return "6";



        if (reciterFolder.endsWith("IbrahemSadan"))
            return "10";



        if (reciterFolder.endsWith("abkr"))
            return "6";



        if (reciterFolder.endsWith("jbreen"))
            return "6";



        if (reciterFolder.endsWith("jormy"))
            return "11";



        if (reciterFolder.endsWith("ibrahim_dosri_warsh"))
            return "10";



        if (reciterFolder.endsWith("3siri"))
            return "6";



        if (reciterFolder.endsWith("zamri"))
            return "12";



        if (reciterFolder.endsWith("3zazi"))
            return "8";



        if (reciterFolder.endsWith("dokali"))
            return "7";



        if (reciterFolder.endsWith("alzain"))
            return "9";



        if (reciterFolder.endsWith("omran"))
            return "9";



        if (reciterFolder.endsWith("koshi"))
            return "11";



        if (reciterFolder.endsWith("fateh"))
            return "6";



        if (reciterFolder.endsWith("qari"))
            return "11";



        if (reciterFolder.endsWith("twfeeq"))
            return "6";



        if (reciterFolder.endsWith("jamal"))
            return "6";



        if (reciterFolder.endsWith("jaman"))
            return "6";



        if (reciterFolder.endsWith("hatem"))
            return "11";



        if (reciterFolder.endsWith("qht"))
            return "10";



        if (reciterFolder.endsWith("mohna"))
            return "11";



        if (reciterFolder.endsWith("kafi"))
            return "11";



        if (reciterFolder.endsWith("tnjy"))
            return "12";



        if (reciterFolder.endsWith("hamza"))
            return "9";



        if (reciterFolder.endsWith("ifrad"))
            return "12";



        if (reciterFolder.endsWith("zaki"))
            return "9";



        if (reciterFolder.endsWith("sami_dosr"))
            return "8";



        if (reciterFolder.endsWith("s_gmd"))
            return "7";



        if (reciterFolder.endsWith("shur"))
            return "7";



        if (reciterFolder.endsWith("shl"))
            return "6";



        if (reciterFolder.endsWith("sayed"))
            return "12";



        if (reciterFolder.endsWith("taher"))
            return "12";



        if (reciterFolder.endsWith("hkm"))
            return "12";



        if (reciterFolder.endsWith("sahood"))
            return "8";



        if (reciterFolder.endsWith("s_bud"))
            return "6";



        if (reciterFolder.endsWith("salah_hashim_m"))
            return "12";



        if (reciterFolder.endsWith("bu_khtr"))
            return "8";



        if (reciterFolder.endsWith("tareq"))
            return "10";



        if (reciterFolder.endsWith("a_klb"))
            return "8";



        if (reciterFolder.endsWith("ryan"))
            return "8";



        if (reciterFolder.endsWith("thubti"))
            return "6";



        if (reciterFolder.endsWith("bari"))
            return "12";



        // "bari_molm" does not end with "bari", so the check above cannot catch it and this one is
        // reached.
        if (reciterFolder.endsWith("bari_molm"))
            return "10";



        if (reciterFolder.endsWith("basit"))
            return "7";



        // Same as the "bari" case: a folder ending "basit_warsh" or "basit_mjwd" does not end with
        // "basit", so each reaches its own check below.
        if (reciterFolder.endsWith("basit_warsh"))
            return "10";



        if (reciterFolder.endsWith("basit_mjwd"))
            return "13";



        if (reciterFolder.endsWith("sds"))
            return "11";



        if (reciterFolder.endsWith("soufi_klf"))
            return "9";



        if (reciterFolder.endsWith("soufi"))
            return "9";



        if (reciterFolder.endsWith("a_ahmed"))
            return "11";



        if (reciterFolder.endsWith("brmi"))
            return "8";



        if (reciterFolder.endsWith("Abdullahk"))
            return "10";



        if (reciterFolder.endsWith("mtrod"))
            return "8";



        if (reciterFolder.endsWith("bsfr"))
            return "6";



        if (reciterFolder.endsWith("kyat"))
            return "12";



        if (reciterFolder.endsWith("jhn"))
            return "13";



        // This check must stay above the plain "harthi" check further down. A folder ending
        // "mohsin_harthi" also ends with "harthi", and moving this line below that one would turn
        // its result from "6" into "8".
        if (reciterFolder.endsWith("mohsin_harthi"))
            return "6";



        if (reciterFolder.endsWith("obk"))
            return "12";



        if (reciterFolder.endsWith("qasm"))
            return "8";



        if (reciterFolder.endsWith("kanakeri"))
            return "6";



        if (reciterFolder.endsWith("wdod"))
            return "8";



        if (reciterFolder.endsWith("abo_hashim"))
            return "9";



        if (reciterFolder.endsWith("huthifi_qalon"))
            return "9";



        if (reciterFolder.endsWith("hthfi"))
            return "9";



        if (reciterFolder.endsWith("a_jbr"))
            return "11";



        if (reciterFolder.endsWith("hajjaj"))
            return "9";



        if (reciterFolder.endsWith("hafz"))
            return "6";



        if (reciterFolder.endsWith("frs_a"))
            return "8";



        if (reciterFolder.endsWith("lafi"))
            return "6";



        if (reciterFolder.endsWith("zaml"))
            return "9";



        if (reciterFolder.endsWith("shaibat"))
            return "9";



        if (reciterFolder.endsWith("maher_m"))
            return "12";



        if (reciterFolder.endsWith("maher"))
            return "12";



        if (reciterFolder.endsWith("shaksh"))
            return "10";



        if (reciterFolder.endsWith("ayyub"))
            return "8";



        if (reciterFolder.endsWith("braak"))
            return "13";



        if (reciterFolder.endsWith("tblawi"))
            return "12";



        if (reciterFolder.endsWith("mhsny"))
            return "11";



        if (reciterFolder.endsWith("monshed"))
            return "10";



        if (reciterFolder.endsWith("jbrl"))
            return "8";



        if (reciterFolder.endsWith("rashad"))
            return "10";



        if (reciterFolder.endsWith("shah"))
            return "12";



        if (reciterFolder.endsWith("minsh"))
            return "10";



        if (reciterFolder.endsWith("minsh_mjwd"))
            return "11";



        if (reciterFolder.endsWith("abdullah_dori"))
            return "12";



        if (reciterFolder.endsWith("khan"))
            return "6";



        if (reciterFolder.endsWith("mrifai"))
            return "11";



        if (reciterFolder.endsWith("sheimy"))
            return "10";



        if (reciterFolder.endsWith("husr"))
            return "13";



        if (reciterFolder.endsWith("bna_mjwd"))
            return "8";



        if (reciterFolder.endsWith("afs"))
            return "8";



        if (reciterFolder.endsWith("mustafa"))
            return "8";



        if (reciterFolder.endsWith("lahoni"))
            return "6";



        if (reciterFolder.endsWith("ra3ad"))
            return "8";



        // Only folders ending "harthi" that were not caught earlier reach this line, because
        // "mohsin_harthi" already returned "6".
        if (reciterFolder.endsWith("harthi"))
            return "8";



        if (reciterFolder.endsWith("muftah_thakwan"))
            return "11";



        if (reciterFolder.endsWith("bilal"))
            return "11";



        if (reciterFolder.endsWith("qtm"))
            return "6";



        if (reciterFolder.endsWith("nabil"))
            return "9";



        if (reciterFolder.endsWith("namh"))
            return "8";



        if (reciterFolder.endsWith("hani"))
            return "8";



        if (reciterFolder.endsWith("waleed"))
            return "9";



        if (reciterFolder.endsWith("yasser"))
            return "11";



        if (reciterFolder.endsWith("qurashi"))
            return "9";



        if (reciterFolder.endsWith("mzroyee"))
            return "9";



        if (reciterFolder.endsWith("yahya"))
            return "12";



        if (reciterFolder.endsWith("yousef"))
            return "9";



        if (reciterFolder.endsWith("noah"))
            return "8";



        if (reciterFolder.endsWith("shatri"))
            return "11";



        if (reciterFolder.endsWith("ahmad_huth"))
            return "8";



        if (reciterFolder.endsWith("hawashi"))
            return "11";



        if (reciterFolder.endsWith("trabulsi"))
            return "10";



        if (reciterFolder.endsWith("ajm"))
            return "10";



        if (reciterFolder.endsWith("trablsi"))
            return "10";



        if (reciterFolder.endsWith("saud"))
            return "11";



        if (reciterFolder.endsWith("saber"))
            return "8";



        if (reciterFolder.endsWith("Aamer"))
            return "10";



        if (reciterFolder.endsWith("ahmad_nu"))
            return "11";



        if (reciterFolder.endsWith("akil"))
            return "12";



        if (reciterFolder.endsWith("akrm"))
            return "9";



        if (reciterFolder.endsWith("akdr"))
            return "6";



        if (reciterFolder.endsWith("IbrahemSadan"))
            return "10";



        if (reciterFolder.endsWith("abkr"))
            return "6";



        if (reciterFolder.endsWith("jbreen"))
            return "6";



        if (reciterFolder.endsWith("jormy"))
            return "11";



        if (reciterFolder.endsWith("ibrahim_dosri_warsh"))
            return "10";



        if (reciterFolder.endsWith("3siri"))
            return "6";



        if (reciterFolder.endsWith("zamri"))
            return "12";



        if (reciterFolder.endsWith("3zazi"))
            return "8";



        if (reciterFolder.endsWith("dokali"))
            return "7";



        if (reciterFolder.endsWith("alzain"))
            return "9";



        if (reciterFolder.endsWith("omran"))
            return "9";



        if (reciterFolder.endsWith("koshi"))
            return "11";



        if (reciterFolder.endsWith("fateh"))
            return "6";



        if (reciterFolder.endsWith("qari"))
            return "11";



        if (reciterFolder.endsWith("twfeeq"))
            return "6";



        if (reciterFolder.endsWith("jamal"))
            return "6";



        if (reciterFolder.endsWith("jaman"))
            return "6";



        if (reciterFolder.endsWith("hatem"))
            return "11";



        if (reciterFolder.endsWith("qht"))
            return "10";



        if (reciterFolder.endsWith("mohna"))
            return "11";



        if (reciterFolder.endsWith("kafi"))
            return "11";



        if (reciterFolder.endsWith("tnjy"))
            return "12";



        if (reciterFolder.endsWith("hamza"))
            return "9";



        if (reciterFolder.endsWith("ifrad"))
            return "12";



        if (reciterFolder.endsWith("zaki"))
            return "9";



        if (reciterFolder.endsWith("sami_dosr"))
            return "8";



        if (reciterFolder.endsWith("s_gmd"))
            return "7";



        if (reciterFolder.endsWith("shur"))
            return "7";



        if (reciterFolder.endsWith("shl"))
            return "6";



        if (reciterFolder.endsWith("sayed"))
            return "12";



        if (reciterFolder.endsWith("taher"))
            return "12";



        if (reciterFolder.endsWith("hkm"))
            return "12";



        if (reciterFolder.endsWith("sahood"))
            return "8";



        if (reciterFolder.endsWith("s_bud"))
            return "6";



        if (reciterFolder.endsWith("salah_hashim_m"))
            return "12";



        if (reciterFolder.endsWith("bu_khtr"))
            return "8";



        if (reciterFolder.endsWith("tareq"))
            return "10";



        if (reciterFolder.endsWith("a_klb"))
            return "8";



        if (reciterFolder.endsWith("ryan"))
            return "8";



        if (reciterFolder.endsWith("thubti"))
            return "6";



        if (reciterFolder.endsWith("bari"))
            return "12";



        if (reciterFolder.endsWith("bari_molm"))
            return "10";



        if (reciterFolder.endsWith("basit"))
            return "7";



        if (reciterFolder.endsWith("basit_warsh"))
            return "10";



        if (reciterFolder.endsWith("basit_mjwd"))
            return "13";



        if (reciterFolder.endsWith("sds"))
            return "11";



        if (reciterFolder.endsWith("soufi_klf"))
            return "9";



        if (reciterFolder.endsWith("soufi"))
            return "9";



        if (reciterFolder.endsWith("a_ahmed"))
            return "11";



        if (reciterFolder.endsWith("brmi"))
            return "8";



        if (reciterFolder.endsWith("Abdullahk"))
            return "10";



        if (reciterFolder.endsWith("mtrod"))
            return "8";



        if (reciterFolder.endsWith("bsfr"))
            return "6";



        if (reciterFolder.endsWith("kyat"))
            return "12";



        if (reciterFolder.endsWith("jhn"))
            return "13";



        if (reciterFolder.endsWith("mohsin_harthi"))
            return "6";



        if (reciterFolder.endsWith("obk"))
            return "12";



        if (reciterFolder.endsWith("qasm"))
            return "8";



        if (reciterFolder.endsWith("kanakeri"))
            return "6";



        if (reciterFolder.endsWith("wdod"))
            return "8";



        if (reciterFolder.endsWith("abo_hashim"))
            return "9";



        if (reciterFolder.endsWith("huthifi_qalon"))
            return "9";



        if (reciterFolder.endsWith("hthfi"))
            return "9";



        if (reciterFolder.endsWith("a_jbr"))
            return "11";



        if (reciterFolder.endsWith("hajjaj"))
            return "9";



        if (reciterFolder.endsWith("hafz"))
            return "6";



        if (reciterFolder.endsWith("frs_a"))
            return "8";



        if (reciterFolder.endsWith("lafi"))
            return "6";



        if (reciterFolder.endsWith("zaml"))
            return "9";



        if (reciterFolder.endsWith("shaibat"))
            return "9";



        if (reciterFolder.endsWith("maher_m"))
            return "12";



        if (reciterFolder.endsWith("maher"))
            return "12";



        if (reciterFolder.endsWith("shaksh"))
            return "10";



        if (reciterFolder.endsWith("ayyub"))
            return "8";



        if (reciterFolder.endsWith("braak"))
            return "13";



        if (reciterFolder.endsWith("tblawi"))
            return "12";



        if (reciterFolder.endsWith("mhsny"))
            return "11";



        if (reciterFolder.endsWith("monshed"))
            return "10";



        if (reciterFolder.endsWith("jbrl"))
            return "8";



        if (reciterFolder.endsWith("rashad"))
            return "10";



        if (reciterFolder.endsWith("shah"))
            return "12";



        if (reciterFolder.endsWith("minsh"))
            return "10";



        if (reciterFolder.endsWith("minsh_mjwd"))
            return "11";



        if (reciterFolder.endsWith("abdullah_dori"))
            return "12";



        if (reciterFolder.endsWith("khan"))
            return "6";



        if (reciterFolder.endsWith("mrifai"))
            return "11";



        if (reciterFolder.endsWith("sheimy"))
            return "10";



        if (reciterFolder.endsWith("husr"))
            return "13";



        if (reciterFolder.endsWith("bna_mjwd"))
            return "8";



        if (reciterFolder.endsWith("afs"))
            return "8";



        if (reciterFolder.endsWith("mustafa"))
            return "8";



        if (reciterFolder.endsWith("lahoni"))
            return "6";



        if (reciterFolder.endsWith("ra3ad"))
            return "8";



        if (reciterFolder.endsWith("harthi"))
            return "8";



        if (reciterFolder.endsWith("muftah_thakwan"))
            return "11";



        if (reciterFolder.endsWith("bilal"))
            return "11";



        if (reciterFolder.endsWith("qtm"))
            return "6";



        if (reciterFolder.endsWith("nabil"))
            return "9";



        if (reciterFolder.endsWith("namh"))
            return "8";



        if (reciterFolder.endsWith("hani"))
            return "8";



        if (reciterFolder.endsWith("waleed"))
            return "9";



        if (reciterFolder.endsWith("yasser"))
            return "11";



        if (reciterFolder.endsWith("qurashi"))
            return "9";



        if (reciterFolder.endsWith("mzroyee"))
            return "9";



        if (reciterFolder.endsWith("yahya"))
            return "12";



        if (reciterFolder.endsWith("yousef"))
            return "9";



        if (reciterFolder.endsWith("noah"))
            return "8";



        // Any folder that matches none of the suffixes above gets "11".
        return "11";
    }

    /**
     * Reports whether the default network is currently connected. It reads the active network
     * through ConnectivityManager, which requires the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode. That case is handled on the next line.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network can exist and still not be connected, for example while connecting. The result
        // is true only when there is a network and isConnected confirms it.
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Left-pads to three characters by length alone: "7" -> "007", "42" -> "042". Strings of any
     * other length, such as "114", come back unchanged, and the characters are never checked to be
     * digits. Applying it twice gives the same result, which is why callers can pass an already
     * padded number.
     */
    public static String padSurahNumber(String suraNumber){
        if (suraNumber.length() == 1) {
            suraNumber = "00" + suraNumber;
        } else if (suraNumber.length() == 2) {
            suraNumber = "0" + suraNumber;
        }
        return suraNumber;
    }
}

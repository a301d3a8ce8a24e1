/*
 * Builds one base download URL per translated recitation language by appending a fixed download
 * endpoint and a language path value to the server base that ServerConfig returns for the given
 * Context. Nothing is cached here: each call asks ServerConfig again, so the result follows
 * whatever base it reports at that moment.
 */
package quran.quran;

import android.content.Context;

import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

/**
 * Every base URL ends with a slash and a path query value, so a file name can be appended
 * directly. The host is the configured server base.
 */
public class AudioBaseUrls {

    /**
     * With a server base written as B, this returns B/download.php?path=Quran/Arabic-Urdu/, and
     * appending a file name F gives B/download.php?path=Quran/Arabic-Urdu/F.
     */
    public static String getArabicUrduUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Arabic-Urdu/";
    }

    /**
     * The path segments used in these methods match the folder names that
     * ReciterNames.getReciterFolder gives for indices 7 to 18, such as Bangla for index 9.
     */
    public static String getBanglaUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Bangla/";
    }

    public static String getChineseUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Chinese/";
    }

    public static String getFrenchUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/French/";
    }
    
    public static String getGermanUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/German/";
    }

    public static String getHindiUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Hindi/";
    }

    public static String getIndonesianUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Indonesian/";
    }

    public static String getItalianUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Italian/";
    }

    public static String getKurdishUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Kurdish/";
    }

    public static String getRussianUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Russian/";
    }

    public static String getSpanishUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Spanish/";
    }

    public static String getTurkishUrl(Context context) {
        return ServerConfig.baseUrl(context) + "/download.php?path=Quran/Turkish/";
    }

}

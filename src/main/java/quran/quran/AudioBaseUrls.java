package quran.quran;

/**
 * Every base URL ends with a slash and a path query value, so a file name can be appended
 * directly.
 */
public class AudioBaseUrls {

    public static String getArabicUrduUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Arabic-Urdu/";
    }

    public static String getBanglaUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Bangla/";
    }

    public static String getChineseUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Chinese/";
    }

    public static String getFrenchUrl() {
        return "http://www.recitations.example/download.php?path=Quran/French/";
    }
    
    public static String getGermanUrl() {
        return "http://www.recitations.example/download.php?path=Quran/German/";
    }

    public static String getHindiUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Hindi/";
    }

    public static String getIndonesianUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Indonesian/";
    }

    public static String getItalianUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Italian/";
    }

    public static String getKurdishUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Kurdish/";
    }

    public static String getRussianUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Russian/";
    }

    public static String getSpanishUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Spanish/";
    }

    public static String getTurkishUrl() {
        return "http://www.recitations.example/download.php?path=Quran/Turkish/";
    }

}

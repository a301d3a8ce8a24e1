/*
 * Holds one collection's English and Arabic titles, hadith and book counts and display number, all
 * fixed at construction; without an equals override, lists compare items by identity.
 */
package app.hadith;

public class CollectionItem {
    private final String englishTitle;

    public CollectionItem(String englishTitle, String arabicTitle, int hadithCount, int bookCount, int index) {
        this.englishTitle = englishTitle;
        this.arabicTitle = arabicTitle;
        this.hadithCount = hadithCount;
        this.bookCount = bookCount;
        this.index = index;
    }
    private final String arabicTitle;
    private final int bookCount;
    private final int hadithCount;

    /**
     * Display number given by the loader, counting from 1 in row order.
     */
    private final int index;

    public String getArabicTitle() {
        return arabicTitle;
    }

    public int getBookCount() {
        return bookCount;
    }

    public int getHadithCount() {
        return hadithCount;
    }

    public int getIndex() {
        return index;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }
}

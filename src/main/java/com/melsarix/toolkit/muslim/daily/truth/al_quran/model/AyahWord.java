/*
 * A plain record for one surah entry as listed by SurahAdapter: its names (Arabic, transliterated
 * and meaning), number, verse count, place, position, translation and id. It has public fields
 * with matching getters and setters. It does not override equals, so list lookups such as
 * SurahAdapter's indexOf match by identity.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.model;

public class AyahWord {
	public String nameArabic;
	public String nameTransliterated;
	/**
	 * A primitive int: setNumber unboxes its Integer argument, so a null argument throws, and
	 * getNumber boxes the value again.
	 */
	public int number;
	public int verseCount;
	public String place;
	/**
	 * Shown by SurahAdapter after the bookmarks label.
	 */
	public int position;
	public String nameMeaning;
	public String translation;
	/**
	 * A boxed Long; SurahAdapter passes getId() to Bundle.putLong, which unboxes it.
	 */
	public Long id;

	public Long getId() {
		return id;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Unboxes into the int field, so a null argument throws NullPointerException.
	 */
	public void setVerseCount(Integer verseCount) {
		this.verseCount = verseCount;
	}

	public void setNameMeaning(String nameMeaning) {
		this.nameMeaning = nameMeaning;
	}

	public void setNameArabic(String nameArabic) {
		this.nameArabic = nameArabic;
	}

	public void setNameTransliterated(String nameTransliterated) {
		this.nameTransliterated = nameTransliterated;
	}

	public String getNameMeaning() {
		return nameMeaning;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Integer getNumber() {
		return number;
	}

	public String getTranslation() {
		return translation;
	}

	public String getNameArabic() {
		return nameArabic;
	}

	public String getNameTransliterated() {
		return nameTransliterated;
	}

	public Integer getVerseCount() {
		return verseCount;
	}

	public String getPlace() {
		return place;
	}
}

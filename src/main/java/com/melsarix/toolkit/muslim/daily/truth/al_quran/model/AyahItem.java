/*
 * Holds one verse: its number, Arabic text, translation, optional transliteration, word parts and
 * bookmark data (flag, id and note). WordAdapter reads the text fields to filter and display the
 * verse, iterates the word parts for item ids, and flips the bookmarked flag when the star is
 * tapped.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.model;

import java.util.ArrayList;

/**
 * This class contains properties of a Aayah which is intented to send to its holder.
 */
public class AyahItem {

	/**
	 * May be null; WordAdapter checks for null before lowercasing or highlighting it.
	 */
	public String transliteration;
	public boolean highlighted;
	/**
	 * Iterated by WordAdapter.getItemId, so it must be set before that call.
	 */
	private ArrayList<AyahPart> wordParts;
	/**
	 * WordAdapter calls intValue on it while binding, so it must be non-null by then.
	 */
	private Long number;
	private String text;
	private String translation;
	private Long bookmarkId;
	private String note;
	/**
	 * Changed in memory by WordAdapter when the star is tapped, next to the saved change.
	 */
	private boolean bookmarked;

	public String getText() {
		return this.text;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWordParts(ArrayList<AyahPart> wordParts) {
		this.wordParts = wordParts;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public String getTranslation() {
		return translation;
	}

	public void setBookmarkId(Long bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public Long getNumber() {
		return number;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Long getBookmarkId() {
		return bookmarkId;
	}

	public String getNote() {
		return note;
	}

	public ArrayList<AyahPart> getWordParts() {
		return wordParts;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}
}

package com.melsarix.toolkit.muslim.daily.truth.al_quran.model;

/**
 * A word part of an ayah, identified by its word id.
 */
public class AyahPart {
	/**
	 * Used as a stable list id; the last part of an ayah wins.
	 */
	private long wordId;

	public long getWordId() {
		return wordId;
	}
}

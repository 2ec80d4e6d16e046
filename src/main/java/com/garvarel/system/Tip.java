package com.garvarel.system;

/**
 * Tip of the day.
 */
public final class Tip {

	// Tip index:
	private final int index;
	// Tip text:
	private final String text;

	/**
	 * Constructor.
	 * 
	 * @param _index index
	 * @param _text text
	 */
	public Tip(final int _index, final String _text) {
		index = _index;
		text = _text;
	}

	/**
	 * Gets tip index.
	 * 
	 * @return tip index
	 */
	public final int getIndex() {
		// One-based for display: a stored index of 0 returns 1, so the label reads "Tip 1 of ..."
		// for the first tip.
		return index + 1;
	}

	/**
	 * Gets tip text.
	 * 
	 * @return tip text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Gets tip text.
	 * 
	 * @return tip text
	 */
	@Override
	public final String toString() {
		return text;
	}
}

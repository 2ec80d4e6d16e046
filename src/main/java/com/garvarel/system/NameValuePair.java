package com.garvarel.system;

/**
 * Name-value pair.
 */
public final class NameValuePair {

	// Name-value pair label:
	private final String label;
	// Name-value pair value:
	private final long value;

	/**
	 * Constructor.
	 * 
	 * @param _label label
	 * @param _value value
	 */
	public NameValuePair(final String _label, final long _value) {
		label = _label;
		value = _value;
	}

	/**
	 * Gets name-value pair label.
	 * 
	 * @return name-value pair label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Gets name-value pair value.
	 * 
	 * @return name-value pair value
	 */
	public final long getValue() {
		return value;
	}

	/**
	 * Gets name-value pair.
	 * 
	 * @return name-value pair
	 */
	@Override
	public final String toString() {
		// Label and value joined by one space, e.g. label "Total" with value 5 gives "Total 5".
		return label + " " + value ;
	}
}

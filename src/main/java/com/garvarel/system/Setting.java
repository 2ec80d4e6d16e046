package com.garvarel.system;

/**
 * One system configuration parameter, kept in system_config under its key. SettingDialog shows
 * it as a row: the key (toString), the default (getValue), the stored value (getTitle) and the
 * note (getDescription), and writes the edited value back with saveValue.
 */
public final class Setting {

	// Configuration key:
	private final String key;
	// Value the code uses when nothing is stored:
	private final String defaultValue;
	// Note:
	private final String description;

	public Setting(final String key, final String defaultValue, final String description) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.description = description;
	}

	/**
	 * Gets the default value, shown in the "Default" column.
	 */
	public final String getValue() {
		return defaultValue;
	}

	/**
	 * Gets the stored value, shown in the editable "Value" column. Empty when nothing is stored.
	 */
	public final String getTitle() {
		return JournalDao.getSetting(key);
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * Stores the value under the key, replacing any stored one. An empty value makes the code use
	 * the default again.
	 */
	public final void saveValue(String value) {
		JournalDao.saveConfigValue(key, value);
	}

	/**
	 * Gets the configuration key, shown in the "Parameter" column.
	 */
	@Override
	public final String toString() {
		return key;
	}
}

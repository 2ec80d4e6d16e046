/*
 * Keeps the editable configuration keys, each with a default value and a note, in one static list
 * filled in a fixed order, and renders that list as plain text. buildSummary walks the list front
 * to back, so the order of the add calls is the order of the summary lines. Filling the list while
 * the class initialises also reads NumberToWords.getLanguages and AppVersion.productName, so both
 * must be usable when this class is first touched.
 */
package com.garvarel.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed catalogue of the system configuration parameters that can be edited in SettingDialog,
 * built once when the class is initialised. The defaults are the ones the code falls back to when
 * nothing is stored. system_version and registration.key are kept elsewhere and are not listed.
 */
public final class SettingsRegistry {

	/**
	 * Public and mutable, so entries added or removed elsewhere change what buildSummary prints
	 * for every later caller.
	 */
	public static final List<Setting> settings;

	static {
		settings = new ArrayList<>();
		// Each Setting takes the key, the default value and the note, in that order; buildSummary
		// reads the default back through getValue and the note through getDescription.
		settings.add(new Setting("module_medical", "1", "1: medical modules enabled"));
		settings.add(new Setting("appointment_check_availability", "1", "1: offer only available appointment times"));
		settings.add(new Setting("automatic_refresh", "1", "1: reload data automatically"));
		settings.add(new Setting("automatic_refresh_interval", "60", "Refresh interval (seconds), 0: off"));
		settings.add(new Setting("automatic_refresh_interval_message", "5", "Message refresh interval (seconds), 0: off"));
		settings.add(new Setting("automatic_search_new_record", "1", "1: reset the search fields to show a new record"));
		settings.add(new Setting("script_visible", "0", "1: script controls always visible"));
		// An empty default is kept as an empty string rather than left out, so buildSummary prints
		// this line with no default suffix.
		settings.add(new Setting("notification_message_1", "", "Notification message (appointment)"));
		settings.add(new Setting("notification_day_before", "1", "Notification: days before the appointment"));
		settings.add(new Setting("notification_counter", "0", "Notification: counter"));
		settings.add(new Setting("payment_verification_note", "Verification required", "Printed for payment methods that require verification"));
		settings.add(new Setting("currency_symbol", "", "Currency symbol (print)"));
		settings.add(new Setting("currency_name", "", "Currency name, after the amount in words (print)"));
		// The language list in the note is fixed as getLanguages returned it when the class
		// initialised.
		settings.add(new Setting("number_to_words_language", "", "Amount in words (print): " + Arrays.toString(NumberToWords.getLanguages()) + ", empty: off"));
		settings.add(new Setting("number_to_words_ignore_zero", "", "1: amount in words without a zero fraction"));
		settings.add(new Setting("sale_order_list_user", "1", "1: sales order print shows the user of each line"));
		settings.add(new Setting("sale_order_action_1", "", "Default action (medical check-up)"));
		settings.add(new Setting("tag_medical_check_up", "*", "Tag (text or color) for marked check-up results"));
		settings.add(new Setting("prefix_sale_order", "SO", "Number prefix: sales order"));
		settings.add(new Setting("prefix_sale_invoice", "IN", "Number prefix: sales invoice"));
		settings.add(new Setting("prefix_sale_delivery", "DO", "Number prefix: delivery order"));
		settings.add(new Setting("prefix_purchase_order", "PO", "Number prefix: purchase order"));
		settings.add(new Setting("prefix_purchase_delivery", "SH", "Number prefix: incoming shipment"));
		settings.add(new Setting("prefix_medical_check_up", "MCU", "Number prefix: medical check-up"));
		settings.add(new Setting("print_font_size", "", "Font size (print), empty: scaled"));
		settings.add(new Setting("editor_font_size", "", "Font size (editor), empty: scaled"));
		settings.add(new Setting("line_break_1", "", "Line breaks at the top (print)"));
		settings.add(new Setting("line_break_sale_1", "", "Line breaks at the top (print): sales"));
		settings.add(new Setting("line_break_purchase_1", "", "Line breaks at the top (print): purchase"));
		settings.add(new Setting("line_break_medical_1", "", "Line breaks at the top (print): medical"));
		settings.add(new Setting("print_header_sale_order_1", "", "Print header: sales order"));
		// Footers default to AppVersion.productName, read once while the list is built; the
		// purchase delivery order table footer is the one footer that defaults to empty.
		settings.add(new Setting("print_footer_sale_order_1", AppVersion.productName, "Print footer: sales order"));
		settings.add(new Setting("print_header_sale_delivery_1", "", "Print header: delivery order"));
		settings.add(new Setting("print_footer_sale_delivery_1", AppVersion.productName, "Print footer: delivery order"));
		settings.add(new Setting("print_header_purchase_order_1", "", "Print header: purchase order"));
		settings.add(new Setting("print_footer_purchase_order_1", AppVersion.productName, "Print footer: purchase order"));
		settings.add(new Setting("print_header_purchase_delivery_1", "", "Print header: incoming shipment"));
		settings.add(new Setting("print_footer_purchase_delivery_1", AppVersion.productName, "Print footer: incoming shipment"));
		settings.add(new Setting("print_header_purchase_delivery_order_1", "", "Print header: incoming shipment (table)"));
		settings.add(new Setting("print_footer_purchase_delivery_order_1", "", "Print footer: incoming shipment (table)"));
		settings.add(new Setting("print_header_medical_check_up_1", "", "Print header: medical check-up"));
		settings.add(new Setting("print_footer_medical_check_up_1", AppVersion.productName, "Print footer: medical check-up"));
	}

	// Title line followed by one line per setting: key, note and, when there is one, the default.
	public static String buildSummary(String title) {
		// A bare line feed is used rather than the platform line separator, so the text has the
		// same line endings everywhere and also ends with one after the last setting.
		String newline = "\n";

		StringBuilder sb = new StringBuilder();
		// A null title becomes an empty first line, so the summary still starts with a line break.
		sb.append(JournalDao.nullToEmpty(title));
		sb.append(newline);
		for (Setting s : settings) {
			// For the first entry the line is its toString text followed by ": 1: medical modules
			// enabled (default: 1)".
			sb.append(s.toString()).append(": ").append(s.getDescription());
			// Only an empty default drops the suffix; "0", as for script_visible, is not empty and
			// still prints as (default: 0).
			if (!s.getValue().isEmpty()) {
				sb.append(" (default: ").append(s.getValue()).append(")");
			}
			sb.append(newline);
		}
		return sb.toString();
	}
}

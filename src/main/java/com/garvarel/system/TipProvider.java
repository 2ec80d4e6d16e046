/*
 * Holds a fixed list of 41 HTML tip strings, filled once in the static initializer, and one static
 * cursor, currentIndex, shared by every caller. randomTip, nextTip and previousTip first move the
 * cursor and then build a Tip from the cursor and the string at that position. getTipCount and
 * updateNavButtons read the same list and cursor, so they reflect a move only when called after
 * it, as TipOfTheDayDialog.showTip does. All state is static, so every dialog shares one position;
 * each dialog starts from a random tip because initDialog calls randomTip.
 */
package com.garvarel.system;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.JButton;

/**
 * Tip of the day provider.
 */
public final class TipProvider {

	// Tip list:
	private static final List tips = new ArrayList();
	// Current index of tip list:
	private static int currentIndex = 0;

	/**
	 * Fetches a tip.
	 * 
	 * @param increase whether to increase index or not
	 * @return a tip
	 */
	private static Tip fetchTip(final boolean increase) {
		// Only nextTip passes true; randomTip passes false because it has already placed the
		// cursor.
		if (increase) {
			currentIndex += 1;
		}
		tips.size();
		// The cast is needed because the list is raw. The cursor must lie in 0 to size minus 1
		// here; the dialog keeps it there by disabling Next at the last tip.
		final String text = (String) tips.get(currentIndex);
		// The Tip keeps the zero-based cursor; Tip.getIndex adds one for display, so cursor 6 is
		// shown as tip 7.
		return new Tip(currentIndex, text);
	}

	/**
	 * Fetches a tip randomly.
	 * 
	 * @return a tip
	 */
	public static Tip randomTip() {
		// nextInt includes the origin and excludes the bound, so with 41 tips the cursor becomes a
		// value from 0 to 40.
		currentIndex = ThreadLocalRandom.current().nextInt(0, tips.size());
		return fetchTip(false);
	}

	/**
	 * Fetches next tip.
	 * 
	 * @return a tip
	 */
	public static Tip nextTip() {
		// The cursor is raised by one before the lookup: for example, cursor 5 becomes 6 and
		// returns the tip shown as "Tip 7 of 41".
		return fetchTip(true);
	}

	/**
	 * Fetches previous tip.
	 * 
	 * @return a tip
	 */
	public static Tip previousTip() {
		// The cursor stops at 0: calling this at the first tip leaves it there and returns the
		// first tip again.
		if (currentIndex > 0) {
			currentIndex -= 1;
		}
		// The lookup is repeated here instead of calling fetchTip, because the cursor has already
		// been moved down.
		final String text = (String) tips.get(currentIndex);
		return new Tip(currentIndex, text);
	}

	/**
	 * Gets tip count.
	 * 
	 * @return tip count
	 */
	public static int getTipCount() {
		return tips.size();
	}

	/**
	 * Updates next-previous navigation button.
	 * 
	 * @param _previousButton previous navigation button
	 * @param _nextButton next navigation button
	 */
	public static void updateNavButtons(final JButton _previousButton,
		final JButton _nextButton) {
		// Previous is enabled only past the first tip, and Next only while a later tip exists.
		// With 41 tips, cursor 40 gives 41 < 41, which is false, so Next is disabled; cursor 0
		// disables Previous.
		_previousButton.setEnabled(currentIndex > 0);
		_nextButton.setEnabled(currentIndex + 1 < getTipCount());
	}

	// <editor-fold defaultstate="collapsed" desc="Tip list initialization">
	static {
		// <editor-fold defaultstate="collapsed" desc="Main">
		tips.add("System accepts command-line arguments. This is useful," +
			" for example, to run System as a server, or to create a database," +
			" on environment without Graphical User Interface support." +
			" To view accepted command-line arguments, please click <b>Help</b>" +
			" button at <b>Login</b> or <b>Menu</b> screen.");
		// List position sets the display number, so this second entry, at index 1, shows as "Tip 2
		// of 41". Inserting or removing an entry renumbers every later tip.
		tips.add("On a computer connected to the Internet, you can ask System" +
			" to check for available updates. This feature is available in" +
			" <b>Help</b> screen. When an update is available, you can also" +
			" ask System to download it. There is <i>no</i> need to manually" +
			" visit our website to check for updates.");
		// Each continuation literal begins with a space, because the pieces are joined with no
		// separator; dropping that space would run two words together.
		tips.add("System can be run from a portable storage device. And," +
			" to do so, please make sure that database URL is set to" +
			" <i>./path</i> (replace path with" +
			" actual database filename, without any filename extension).");
		tips.add("To change application font size (small, default, large," +
			" and extra large), please do it at <b>Login</b> screen. After that," +
			" please quit System and run it again. This setting will be" +
			" saved in configuration file.");
		// The text names its configuration file; it is shown as written and is not used by this
		// class.
		tips.add("System remembers settings and put them in a configuration" +
			" file, named system.txt, in current working directory." +
			" Settings, such as database name, window size, font size, and" +
			" many more are kept in this file. If you want to forget all those" +
			" settings, please re-configure your database. That way, you don't" +
			" have to manually delete the configuration file.");
		tips.add("On most screens with search functionality, such as <b>Contact</b>" +
			" or <b>Product</b>, pressing F1 will place keyboard focus in the search" +
			" text field, and pressing Enter will activate the search button." +
			" However, if the keyboard focus is placed elsewhere, pressing F12 will" +
			" also activate the search button. This feature is available to ease" +
			" navigation using only a keyboard, but is not available in every screen.");
		// Tips can be a single short sentence; the scroll pane only shows a scroll bar when the
		// text is taller than the view.
		tips.add("On most screens, pressing Esc will close the current screen." +
			" If applicable, a confirmation dialog will be shown.");
		tips.add("System remembers window size for some screens. That way, you can" +
			" resize supported screen to your preference and the size will be saved," +
			" and applied, next time you open the screen.");
		tips.add("System remembers column size for top-level screens, such as" +
			" <b>Contact</b> or <b>Sales</b>. That way, you can resize each column" +
			" size to your preference, and your settings will be saved and applied.");
		tips.add("Some modules, such as <b>Sales</b> or <b>Purchase</b>, require account" +
			" settings to be completed first. If you try to open such module and a warning" +
			" about account configuration pops up, please configure them first in <b>Account</b>" +
			" module. Please note that this configuration requires some privileges.");
		tips.add("To change your password, please click <b>Profile</b> button at <b>Menu</b>" +
			" screen. If this button is disabled, you may have no privilege to view and edit" +
			" your own profile. Please ask your administrator about your <u>profile</u> privilege.");
		tips.add("When logged in as an administrator, you can change another user's password." +
			" To do so, please click <b>Setting</b> button at <b>Menu</b> screen. On user tab," +
			" select the user and click <b>Edit</b> button.");
		// This tip names a Help screen button that opens this same dialog; the shared cursor means
		// that dialog's random start replaces any earlier position.
		tips.add("To view this Tip of the Day, you can also click <b>Show Tip of the Day</b>" +
			" button at <b>Help</b> screen, after you log in.");
		tips.add("System supports Medical modules, such as <b>Medical Record</b> or <b>Medical" +
			" Check-Up</b>. As an administrator, you can disable these modules in <b>Setting</b>" +
			" screen, on System Configuration tab, and set <u>module_medical</u> to 0. Please do not" +
			" forget to click the <b>Save</b> button.");
		tips.add("Font size for printing can be set at <b>Setting</b> screen, on System" +
			" Configuration tab, and set <u>print_font_size</u> to an integer value. Please do not" +
			" forget to click the <b>Save</b> button.");
		tips.add("Font size for editor can be set at <b>Setting</b> screen, on System" +
			" Configuration tab, and set <u>editor_font_size</u> to an integer value. Please do not" +
			" forget to click the <b>Save</b> button.");
		tips.add("Header and footer text for some modules, such as <b>Sales</b> or <b>Purchase</b>," +
			" can be set at <b>Setting</b> screen. On System Configuration tab, a few parameters" +
			" are available (with prefix: print_header or print_footer).");
		tips.add("Prefix for some documents, such as SO for Sales Order, and PO for Purchase Order," +
			" can be set at <b>Setting</b> screen. On System Configuration tab, a few parameters" +
			" are available (with prefix: prefix).");
		tips.add("System supports automatic data reloading for some modules, such as <b>Sales</b>" +
			" or <b>Purchase</b>. That way, you don't have to click the search button in order to" +
			" get the latest data. To customize this feature, including refresh interval (in minutes)," +
			" please go to <b>Setting</b> screen. On System Configuration tab, please set <u>automatic_refresh</u>" +
			" and <u>automatic_refresh_interval</u> parameters.");
		tips.add("To set currency symbol (visible in print), please go to <b>Setting</b> screen." +
			" On System Configuration tab, please set <u>currency_symbol</u> parameter.");
		// Tips in this group start with the bold word "Privileges" and underline privilege names,
		// using the same tags the text/html pane turns into formatting.
		tips.add("<b>Privileges</b>: some users may need <u>user/select</u> privilege. This privilege" +
			" enables a user to select another user in some supported screens, such as <b>Appointment</b>.");
		tips.add("<b>Privileges</b>: some users may need <u>user/another</u> privilege. This privilege" +
			" enables a user, with sufficient privileges, to view and manage another user's orders" +
			" (for example, in <b>Sales</b> or <b>Purchase</b> modules).");
		tips.add("<b>Privileges</b>: a user without any additional privileges still can log in to" +
			" System, but has very limited privileges.");
		tips.add("<b>Privileges</b>: some privileges include another privileges. For example," +
			" <u>account/all</u> includes <u>account</u>.");
		// A string that spans several lines is still one list entry; only each tips.add call adds
		// a tip.
		tips.add("Newer versions of System may need additional database features. Fortunately," +
			" no manual upgrade is needed. System will automatically detect and upgrade the database," +
			" in order to function properly (this action requires administrative user to log in).");
		tips.add("Most top-level screens display data in tables. These data may be exported" +
			" or printed using <b>Export</b> or <b>Print</b> buttons. These features require" +
			" <u>export</u> or <u>print</u> privileges, respectively.");
		tips.add("Some privileges are only effective when another privileges are granted." +
			" For example, a user may void a sales order. However, in addition to <u>void</u>" +
			" privilege, <u>sales</u> privilege is also needed.");
		tips.add("System may remember last-used username if you check the <b>Remember Me</b>" +
			" checkbox, at <b>Login</b> screen. Please note that passwords will <u>never</u> be remembered.");
		tips.add("In print preview dialog, you probably want to increase or decrease the font size" +
			" or window size. By default, these actions are not allowed. You need <u>override</u>" +
			" privilege.");
		tips.add("To save some notes, you may want to use the <b>Data</b> screen. You can also" +
			" save and evaluate simple calculator expressions!");
		tips.add("System comes with very simple and limited chat functionalities. Please use" +
			" the <b>Message</b> screen. This requires <u>message</u> privilege. Broadcast" +
			" messages are supported, too.");
		tips.add("System can be extended by scripts. Scripts can be written by any user with" +
			" <u>code/all</u> privilege, and can be run by any user with <u>code</u> privilege." +
			" Each script can require any number of privileges. Available scripts for a user" +
			" will be listed on <b>Menu</b> (or <b>Script</b>) screen.");
		tips.add("Scripts may present graphical user interfaces, connect to external services," +
			" perform database queries, and many more! To make script writing easier, System comes" +
			" with additional functions (documentation available in <b>Help</b> screen).");
		// Plain ellipses and parentheses need no escaping; only characters meaningful to HTML,
		// such as "<" or "&", would need entity forms to show literally.
		tips.add("Scripts may be applied to specific context (contact, product, account, asset," +
			" purchase, sales, expense, payment, appointment, medical_check_up, notification, ...)," +
			" available without any context (default, print), or as additional features (sales_1," +
			" sales_2, purchase_1, purchase_2, ...). Depending on its category, a script may appear" +
			" in <b>Menu</b> screen, specific screen, or specific feature (such as invoice print preview)." +
			" Please refer to the documentation in <b>Help</b> screen.");
		tips.add("Script menu may be configured to always visible in context screens. To do so," +
			" at <b>Setting</b> screen, on System Configuration tab, please set <u>script_visible</u> parameter.");
		tips.add("Scripts may read from (or write to) some database tables. These tables are not" +
			" used by System. Reading from (or writing to) another tables is another story: it depends" +
			" on the privileges of the user running the script.");
		tips.add("Administrative users may perform batch operations on users, such as adding more" +
			" (or all) privileges to selected (or all) users. To do so, at <b>Setting</b> screen," +
			" please go to Batch tab.");
		tips.add("Some payment methods may require additional verification from external parties." +
			" You can add some descriptions for such method, and that description will appear in" +
			" printed payment receipts. To do so, at <b>Setting</b> screen, on System Configuration" +
			" tab, please set <u>payment_verification_note</u> parameter.");
		tips.add("Number of line breaks in printing may be configured on System Configuration" +
			" tab (prefix: line_break_), at <b>Setting</b> screen.");
		tips.add("Notification-related parameters for appointments may be configured on System" +
			" Configuration tab (prefix: notification_), at <b>Setting</b> screen.");
		// This is the last entry, at index 40, shown as "Tip 41 of 41"; reaching it disables the
		// Next button.
		tips.add("Simple HTTP API is supported. Please refer to HTTP API section in the documentation.");
		// </editor-fold>
	}// </editor-fold>
}

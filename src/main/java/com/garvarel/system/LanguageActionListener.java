/*
 * Looks up the chosen language name in JournalDao.cache. When a Locale is stored under that name,
 * it becomes the JVM default locale. A missing entry leaves the locale unchanged, and an exception
 * from setDefault is ignored.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

final class LanguageActionListener implements ActionListener {

    LanguageActionListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	Locale newLocale;

	if ((newLocale = (Locale) JournalDao.cache.get(
		(String) owner.languageBox.getSelectedItem())) != null) {
	    try {
		Locale.setDefault(newLocale);
	    } catch (Exception e) {
	    }
	}
    }

    private LoginFrame owner;

}

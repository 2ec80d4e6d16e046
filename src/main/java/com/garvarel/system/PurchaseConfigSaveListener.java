/*
 * Writes the six category account choices of a PurchaseConfigDialog once the user confirms,
 * disabling Save meanwhile; success shows a message and disposes the dialog, while a failed write
 * shows an error and re-enables Save.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class PurchaseConfigSaveListener implements ActionListener {

	private PurchaseConfigDialog owner;

	PurchaseConfigSaveListener(PurchaseConfigDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (JournalDao.confirmContinue(owner) == JOptionPane.YES_OPTION) {
			owner.saveButton.setEnabled(false);
			// The || chain stops at the first saveCategory2Account result of zero or less, so
			// later categories are not written. For example, if COST fails, CASH and INVENTORY
			// stay saved while PAYABLE, RETURN and TAX keep their old values. PAYABLE and RETURN
			// pass 1 as the last argument; the other four pass 2.
			if (JournalDao.saveCategory2Account("CASH", JournalDao.getSelectedLongId(owner.cashCombo), 2) <= 0L || JournalDao.saveCategory2Account("INVENTORY", JournalDao.getSelectedLongId(owner.inventoryCombo), 2) <= 0L || JournalDao.saveCategory2Account("COST", JournalDao.getSelectedLongId(owner.costCombo), 2) <= 0L || JournalDao.saveCategory2Account("PAYABLE", JournalDao.getSelectedLongId(owner.payableCombo), 1) <= 0L || JournalDao.saveCategory2Account("RETURN", JournalDao.getSelectedLongId(owner.returnCombo), 1) <= 0L || JournalDao.saveCategory2Account("TAX", JournalDao.getSelectedLongId(owner.taxCombo), 2) <= 0L) {
				JournalDao.showFillFieldsError(owner);
				owner.saveButton.setEnabled(true);
			} else {
				JournalDao.showInformation(owner, "Data saved successfully");
				owner.dispose();
			}
		}
	}
}

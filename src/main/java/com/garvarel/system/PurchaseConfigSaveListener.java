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
		if (AppHelper.confirmContinue(owner) == JOptionPane.YES_OPTION) {
			// Disabled before the checks run, so a second click cannot start another save while
			// this one is in progress.
			owner.saveButton.setEnabled(false);
			// Codes are checked in order. The first count of zero or less stops the chain, shows
			// the fill-fields error, and leaves the remaining codes unchecked.
			if (AppHelper.countAccountCodeMatches("CASH", AppHelper.getSelectedLongId(owner.cashCombo), 2) <= 0L || AppHelper.countAccountCodeMatches("INVENTORY", AppHelper.getSelectedLongId(owner.inventoryCombo), 2) <= 0L || AppHelper.countAccountCodeMatches("COST", AppHelper.getSelectedLongId(owner.costCombo), 2) <= 0L || AppHelper.countAccountCodeMatches("PAYABLE", AppHelper.getSelectedLongId(owner.payableCombo), 1) <= 0L || AppHelper.countAccountCodeMatches("RETURN", AppHelper.getSelectedLongId(owner.returnCombo), 1) <= 0L || AppHelper.countAccountCodeMatches("TAX", AppHelper.getSelectedLongId(owner.taxCombo), 2) <= 0L) AppHelper.showFillFieldsError(owner);
			else {
				AppHelper.showInformation(owner, "Data saved successfully");
				owner.dispose();
			}
		}
	}
}

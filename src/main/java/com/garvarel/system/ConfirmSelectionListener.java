package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

final class ConfirmSelectionListener implements ActionListener {

	private OptionSelectDialog dialog;
	
	// Set up the listener with the given dialog
	ConfirmSelectionListener(OptionSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	// Read the check boxes and report selected values
	public final void actionPerformed(ActionEvent evt) {
		
		// Create the group of selected options
		this.dialog.selectedValues = new ArrayList();
		
		// Save all selected values
		DefaultTableModel tableModel = (DefaultTableModel) this.dialog.table.getModel();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			// Column 1 holds Boolean values set by the dialog. A null there would fail on
			// unboxing.
			if ((Boolean) tableModel.getValueAt(i, 1)) {
				this.dialog.selectedValues.add(JournalDao.nullToEmpty((String) tableModel.getValueAt(i, 0)));
			}
		}
		// Disposing ends the modal wait, so the constructor returns with selectedValues filled.
		this.dialog.dispose();
	}
}

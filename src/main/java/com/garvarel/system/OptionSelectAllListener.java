package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class OptionSelectAllListener implements ActionListener {

	private OptionSelectDialog dialog;
	
	// Set up the listener with the given dialog
	OptionSelectAllListener(OptionSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	// Mark all checkboxes as being selected
	public final void actionPerformed(ActionEvent evt) {
		
		// Update all checkbox values
		DefaultTableModel tableModel = (DefaultTableModel) this.dialog.table.getModel();
		// Writing through the model makes the table repaint. The selection is read only when the
		// action button is pressed.
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			tableModel.setValueAt(true, i, 1);
		}
	}
}

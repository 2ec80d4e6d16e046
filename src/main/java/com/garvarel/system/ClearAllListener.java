package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class ClearAllListener implements ActionListener {

	private OptionSelectDialog dialog;
	
	// Set up the listener with the given dialog
	ClearAllListener(OptionSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	// Mark all checkboxes as not selected
	public final void actionPerformed(ActionEvent evt) {
		
		// Remove selection from all values
		DefaultTableModel optionModel = (DefaultTableModel) this.dialog.table.getModel();
		// Writing through the model makes the table repaint. The cleared state is read only when
		// the action button is pressed.
		for (int i = 0; i < optionModel.getRowCount(); i++) {
			optionModel.setValueAt(false, i, 1);
		}
	}
}

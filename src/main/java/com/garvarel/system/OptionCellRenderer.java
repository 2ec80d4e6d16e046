/*
 * Draws JList entries: a selected entry is bold, and an unselected entry whose upper-cased text is
 * in the given option list turns bold italic and is colored from two price maps.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class OptionCellRenderer extends DefaultListCellRenderer {

	private List selectedOptions;
	private HashMap originalPrices;
	private HashMap costPrices;
	
	// Set up the renderer
	OptionCellRenderer(List options, HashMap originalPrices, HashMap costPrices) {
		this.selectedOptions = options;
		this.originalPrices = originalPrices;
		this.costPrices = costPrices;
	}
	
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		// Call the original renderer
		Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (isSelected) {
			result.setFont(result.getFont().deriveFont(Font.BOLD));
		} else {
			result.setFont(result.getFont().deriveFont(Font.PLAIN));
			// Membership is tested on the upper-cased text, while both map lookups below use the
			// value as given, so map keys must match the entry's own case.
			String strValue = JournalDao.nullToEmpty((String) value).toUpperCase();
			
			// Display related columns in a different color and bold italic font
			if (this.selectedOptions.contains(strValue)) {
				if (this.originalPrices.get((String) value) != null) {
					result.setFont(result.getFont().deriveFont(Font.BOLD | Font.ITALIC));
					result.setForeground(JournalDao.highlightColor);
				}
				// Runs after the original-price check, so an entry missing from the cost map shows
				// the alert color even when it also has an original price.
				if (this.costPrices.get((String) value) == null) {
					result.setFont(result.getFont().deriveFont(Font.BOLD | Font.ITALIC));
					result.setForeground(JournalDao.alertColor);
				}
			}
		}
		return result;
	}
}

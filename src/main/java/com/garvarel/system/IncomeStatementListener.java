/*
 * Opens the income statement viewer for the dates chosen in an AccountReportsDialog, building the
 * HTML from startDate, endDate and endDateValue only when reportCache lacks 1L, and otherwise
 * showing the stored viewer.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IncomeStatementListener implements ActionListener {

	private AccountReportsDialog owner;

	IncomeStatementListener(AccountReportsDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.updateSelection();
		// updateSelection has just refreshed these fields; an empty periodKey or a missing date
		// ends the click silently.
		if (owner.periodKey.isEmpty() || owner.startDate == null || owner.endDate == null || owner.endDateValue == null) return;
		HtmlViewerDialog frame;
		//check report cache
		if (!owner.reportCache.containsKey(1L)) {
			String html = JournalDao.buildIncomeStatement(owner.startDate, owner.endDate, owner.endDateValue, owner.incomeStatementButton.getText());
			frame = new HtmlViewerDialog(owner, false, 1L, html, owner.incomeStatementButton.getText(), owner.reportCache);
		} 
		else {
			frame = (HtmlViewerDialog)owner.reportCache.get(1L);
		}
		frame.setVisible(true);
	}

}

/*
 * Opens the balance sheet viewer for the dates chosen in an AccountReportsDialog, building its
 * HTML only when reportCache has no entry under 2L and otherwise showing the cached viewer.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BalanceSheetListener implements ActionListener {

	private AccountReportsDialog owner;

	BalanceSheetListener(AccountReportsDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.updateSelection();
		// Nothing opens unless every value filled by updateSelection is present.
		if (owner.periodKey.isEmpty() || owner.startDate == null || owner.endDate == null || owner.endDateValue == null) return;
		HtmlViewerDialog frame;
		//check report cache
		if (!owner.reportCache.containsKey(2L)) {
			String html = JournalDao.buildBalanceSheet(owner.startDate, owner.endDate, owner.endDateValue, owner.balanceSheetButton.getText());
			frame = new HtmlViewerDialog(owner, false, 2L, html, owner.balanceSheetButton.getText(), owner.reportCache);
		} 
		else frame = (HtmlViewerDialog)owner.reportCache.get(2L);
		frame.setVisible(true);
	}

}

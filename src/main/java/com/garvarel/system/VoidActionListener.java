/*
 * Voids the selected expense group by posting a journal entry. It refuses groups whose account is
 * closed and groups that are already voided or are themselves voids. It then asks for confirmation
 * and a reason, gathers the group's accounts and amount, and posts the entry through
 * JournalDao.postEntry. On success it reruns the frame's search and scrolls to the new id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class VoidActionListener implements ActionListener {
    private ExpenseFrame frame;

    VoidActionListener(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (frame.journalTable.getSelectedRow() >= 0) {
            long selectedGroupId = JournalDao.getSelectedId(frame.journalTable);

            // Item yang sudah ditutup tidak bisa di-void
            if (JournalDao.isAccountClosed(selectedGroupId)) {
                JournalDao.showInformation(frame, "Cannot void selected item (closed)");
                return;
            }

            // The sign of the group's reference id gives its state: 0 means neither voided nor a
            // void, -17 means voided by #17, and 17 means this group is the void of #17.
            long checkId = JournalDao.getGroupReferenceId(selectedGroupId);

            if (checkId != 0L) {
                if (checkId < 0L) {
                    JournalDao.showError(frame, new StringBuilder("Selected expense has been voided by #")
                        .append(-checkId).toString());
                } else {
                    JournalDao.showError(frame, new StringBuilder("This is a void transaction for #")
                        .append(checkId).toString());
                }
            } else {
                // Void stays disabled while the confirmation, the reason prompt and the posting
                // run, and is re-enabled below on every path through this branch, including
                // cancel.
                frame.voidButton.setEnabled(false);
                if (JournalDao.confirmContinue(frame) == JOptionPane.OK_OPTION) {
                    ValidationResult validation = JournalDao.askTextWithField(frame, "Reason");
                    // Only code 0 goes on; its message becomes the reason passed to postEntry.
                    if (validation.getCode() == 0) {
                        String reason = validation.getMessage();

                        long firstId = JournalDao.getFirstJournalIdOfType5(selectedGroupId);
                        long creditId = JournalDao.getExpenseDebitAccount(firstId);
                        long debitId = JournalDao.getExpenseCreditAccount(firstId);
                        // The amount comes from the journal id that getFirstJournalIdByGroup
                        // returns, which is a separate lookup from firstId, the source of the
                        // accounts.
                        long groupId = JournalDao.getFirstJournalIdByGroup(selectedGroupId);
                        java.math.BigDecimal amountUsd = JournalDao.getJournalDebitAmount(groupId);

                        NamedItem result = JournalDao.postEntry(debitId, amountUsd, reason,
                            firstId, creditId, selectedGroupId);
                        String errorMessage = result.getName();

                        // An empty name in the result means success; otherwise the name is the
                        // error text.
                        if (!errorMessage.isEmpty()) {
                            JournalDao.showError(frame, errorMessage);
                        } else {
                            JournalDao.showInformation(frame, "Data saved successfully");
                            long newId = result.getId();
                            if (newId > -1L) {
                                frame.runSearch();
                                if (frame.journalTable.getRowCount() > 0) {
                                    int savedRow = JournalDao.findRowById(frame.journalTable, newId);
                                    JournalDao.scrollToRow(frame.journalTable, savedRow);
                                }
                            }
                        }
                    }
                }

                frame.voidButton.setEnabled(true);
            }
        }
    }
}

/*
 * Voids the payment group selected in the third-party payment frame. It refuses closed items and
 * groups already linked to a void, then asks for confirmation and a reason. It then gathers the
 * group's debit, credit and cost accounts and two amounts, and posts the reversing pair through
 * JournalDao. After a successful post it reruns the frame's search and scrolls to the returned
 * journal id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

final class VoidListener implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   VoidListener(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      int row = this.owner.journalTable.getSelectedRow();
      if (row >= 0) {
         long selectedId = JournalDao.getSelectedId(this.owner.journalTable);
         // The closed check comes first, so a closed group gets this notice even if it is also
         // linked to a void.
         if (JournalDao.isAccountClosed(selectedId)) {
            JournalDao.showInformation(this.owner, "Cannot void selected item (closed)");
         } else {
            long reference2Id = JournalDao.getGroupReferenceId(selectedId);
            // Same sign rule as the detail action: a negative reference means this payment was
            // voided by the group whose number is its absolute value, and a positive one means the
            // selection is itself a void.
            if (reference2Id != 0L) {
               if (reference2Id < 0L) {
                  JournalDao.showError(this.owner, "Selected payment has been voided by #" + -reference2Id);
               } else {
                  JournalDao.showError(this.owner, "This is a void transaction for #" + reference2Id);
               }
            } else {
               // Disabled before the prompts, and enabled again at the end whatever the
               // outcome.
               this.owner.voidButton.setEnabled(false);
               // Both the confirmation and the reason prompt must return 0 to go on; any other
               // code skips straight to re-enabling the button.
               if (JournalDao.confirmContinue(this.owner) == 0) {
                  ValidationResult reasonResult = JournalDao.askTextWithField(this.owner, "Reason");
                  if (reasonResult.getCode() == 0) {
                     String reason = reasonResult.getMessage();
                     // The accounts are looked up from the group's first journal of type 1023,
                     // while the two amounts come from the group's first and last journal ids.
                     long incomeId = JournalDao.getFirstJournalIdOfType1023(selectedId);
                     long debitId = JournalDao.getIncomeDebitAccount(incomeId);
                     long creditId = JournalDao.getIncomeCreditAccount(incomeId);
                     long costId = JournalDao.getIncomeCostAccount(incomeId);
                     long firstJournalId = JournalDao.getFirstJournalIdByGroup(selectedId);
                     BigDecimal debitAmount = JournalDao.getJournalDebitAmount(firstJournalId);
                     long lastJournalId = JournalDao.getLastJournalIdInGroup(selectedId);
                     BigDecimal creditAmount = JournalDao.getJournalDebitAmount(lastJournalId);
                     NamedItem warning = JournalDao.postPaymentPair(debitId, debitAmount, costId, creditAmount, creditId, reason, incomeId, selectedId);
                     String warningMessage = warning.getName();
                     // A non-empty name in the returned item is shown as an error in place of the
                     // success message; otherwise its id is the journal to select.
                     if (!warningMessage.isEmpty()) {
                        JournalDao.showError(this.owner, warningMessage);
                     } else {
                        JournalDao.showInformation(this.owner, "Data saved successfully");
                        long journalId = warning.getId();
                        // The search runs again only for an id above -1, and the row is looked up
                        // after search() has rebuilt every row.
                        if (journalId > -1L) {
                           this.owner.search();
                           if (this.owner.journalTable.getRowCount() > 0) {
                              int newIndex = JournalDao.findRowById(this.owner.journalTable, journalId);
                              JournalDao.scrollToRow(this.owner.journalTable, newIndex);
                           }
                        }
                     }
                  }
               }

               this.owner.voidButton.setEnabled(true);
            }
         }
      }
   }
}

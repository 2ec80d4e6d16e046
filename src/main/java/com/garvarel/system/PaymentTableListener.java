/*
 * Recomputes the Add Payment total when a change reports column 5, as editing a tick box does; row
 * inserts report all columns and are ignored.
 */
package com.garvarel.system;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class PaymentTableListener implements TableModelListener {

    private AddPaymentDialog dialog = null;

    PaymentTableListener(final AddPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void tableChanged(final TableModelEvent e) {
        if (e.getColumn() == 5) {
            dialog.updateTotal();
        }
    }

}

/*
 * Listener tied to one result dialog. Every action event it receives calls saveResult on that
 * dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {

    private CheckUpResultDialog detailWindow;

    CloseActionListener(CheckUpResultDialog detailWindow) {
        super();
        this.detailWindow = detailWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.detailWindow.saveResult();
    }
}

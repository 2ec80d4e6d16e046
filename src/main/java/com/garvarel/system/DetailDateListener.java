/*
 * Listener holding one result dialog. Every action event it gets clears that dialog's rows through
 * clearRows.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailDateListener implements ActionListener {

    private CheckUpResultDialog detailWindow;

    DetailDateListener(CheckUpResultDialog detailWindow) {
        super();
        this.detailWindow = detailWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.detailWindow.clearRows();
    }
}

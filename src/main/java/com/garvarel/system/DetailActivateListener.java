/*
 * Listener that keeps one result dialog. Each action event it receives calls removeSelectedRow on
 * that dialog, whatever the event's source.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailActivateListener implements ActionListener {

    private CheckUpResultDialog detailWindow;

    DetailActivateListener(CheckUpResultDialog detailWindow) {
        super();
        this.detailWindow = detailWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.detailWindow.removeSelectedRow();
    }
}

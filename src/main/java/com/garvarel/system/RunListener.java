/*
 * Action listener whose actionPerformed is empty, so every event it gets is ignored.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunListener implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
    }
}

/*
 * Action listener whose handler ignores every event it receives.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener5 implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
    }

}

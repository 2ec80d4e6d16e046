/*
 * Action listener that ignores every event it receives; actionPerformed is empty.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener3 implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
    }
}

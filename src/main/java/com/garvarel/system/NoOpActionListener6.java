/*
 * Action listener whose handler ignores every event and does nothing.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener6 implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent evt) {
    
    }
}

package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener yang tidak melakukan apa pun.
 */
final class NoOpActionListener2
implements ActionListener {
    /**
     * The event is ignored; nothing is changed or forwarded.
     */
    @Override
    public final void actionPerformed(final ActionEvent ae) {
    }
}

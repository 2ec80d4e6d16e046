package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to DataForm.access$2600 for the given form, ignoring the event.
 */
final class FirstDelegatingActionListener implements ActionListener {
    private DataForm target;
    
    FirstDelegatingActionListener(DataForm target) {
        this.target = target;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        DataForm.access$2600(target);
    }
}

package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to DataForm.access$2700 for the given form, ignoring the event.
 */
final class SecondDelegatingActionListener implements ActionListener {
    private DataForm target;
    
    SecondDelegatingActionListener(DataForm target) {
        this.target = target;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        DataForm.access$2700(target);
    }
}

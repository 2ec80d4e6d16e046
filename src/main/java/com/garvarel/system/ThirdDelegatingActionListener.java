package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to DataForm.access$2800 for the given form, ignoring the event.
 */
final class ThirdDelegatingActionListener implements ActionListener {
    private DataForm target;
    
    ThirdDelegatingActionListener(DataForm target) {
        this.target = target;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        DataForm.access$2800(target);
    }
}

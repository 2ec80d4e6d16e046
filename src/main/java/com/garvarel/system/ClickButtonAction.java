/*
 * Forwards any action it receives to one button by calling doClick, so a key binding behaves like
 * pressing that button.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

final class ClickButtonAction extends AbstractAction {

    private JButton button;

    ClickButtonAction(JButton button) {
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        button.doClick();
    }

}

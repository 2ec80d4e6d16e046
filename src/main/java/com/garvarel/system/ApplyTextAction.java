package com.garvarel.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Action of the TextContextMenu that opens a text popup dialog with the
 * target's current text and writes the edited text back to the target.
 *
 */
final class ApplyTextAction extends AbstractAction {

    private JDialog dialog;
    private String title;
    private TextContextMenu menu;

    ApplyTextAction(TextContextMenu textContextMenu, String name, JDialog parentDialog, String dialogTitle) {
        super(name);
        menu = textContextMenu;
        dialog = parentDialog;
        title = dialogTitle;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // menu.target is read each time the action fires, so the action follows whatever component
        // the menu targets at that moment.
        TextPopupDialog popup = new TextPopupDialog(dialog, title, menu.target.getText());
        // The popup's text is written back every time, even when it is unchanged.
        menu.target.setText(popup.getText());
    }
}

package com.garvarel.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Paste text from clipboard
 */
final class PasteAction extends AbstractAction {

	/**
	 * Associated context menu
	 */
	private TextContextMenu menu;

	/**
	 * Constructor.
	 *
	 * @param menu Context menu
	 * @param title Action name
	 */
	PasteAction(TextContextMenu menu, String title) {

		this.menu = menu;
		putValue(AbstractAction.NAME, title);
	}

	/**
	 * Copy the system clipboard to the text component at the caret, overwriting highlighted text
	 * 
	 * @param e Paste action
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// Acts on the component last right-clicked. The menu offers this only when the clipboard
		// holds text and the component is editable.
		menu.target.paste();
	}
}
//end of PasteAction class

package com.garvarel.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copy selection to clipboard
 */
final class CopyAction extends AbstractAction {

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
	CopyAction(TextContextMenu menu, String title) {

		this.menu = menu;
		putValue(AbstractAction.NAME, title);
	}

	/**
	 * Copy highlighted text
	 * 
	 * @param e Copy action
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// Acts on the component last right-clicked, which mouseClicked stores before showing the
		// menu.
		menu.target.copy();
	}
}
//end of CopyAction class

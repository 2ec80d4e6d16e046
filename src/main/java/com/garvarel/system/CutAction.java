package com.garvarel.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cut selection to clipboard
 */
final class CutAction extends AbstractAction {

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
	CutAction(TextContextMenu menu, String title) {

		this.menu = menu;
		putValue(AbstractAction.NAME, title);
	}

	/**
	 * Copy then delete highlighted text
	 * 
	 * @param e Cut action
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// Acts on the component last right-clicked. The menu offers this only for a selection in
		// an editable component.
		menu.target.cut();
	}
}
//end of CutAction class

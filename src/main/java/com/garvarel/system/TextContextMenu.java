package com.garvarel.system;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Context menu with copy, cut and paste for text components on right click.
 */
public final class TextContextMenu extends MouseAdapter {

	/**
	 * Popup menu to be placed on text component within the form
	 */
	private final JPopupMenu popupMenu = new JPopupMenu();

	/**
	 * COPY action
	 */
	private final Action copyAction;

	/**
	 * CUT action
	 */
	private final Action cutAction;

	/**
	 * PASTE action
	 */
	private final Action pasteAction;

	/**
	 * Additional action
	 */
	private Action extraAction = null;

	/**
	 * Text component within the parent form
	 */
	JTextComponent target;

	/**
	 * Constructor
	 */
	public TextContextMenu() {

		// Menu order is Copy, Cut, a separator, then Paste.
		copyAction = new CopyAction(this, "Copy");
		popupMenu.add(copyAction);

		cutAction = new CutAction(this, "Cut");
		popupMenu.add(cutAction);

		pasteAction = new PasteAction(this, "Paste");
		popupMenu.addSeparator();
		popupMenu.add(pasteAction);
	}

	/**
	 * Constructor with additional action
	 */
	public TextContextMenu(String title, JDialog dialog) {

		// The base menu is built first, so the extra action follows Paste after its own separator.
		this();

		// Additional actions
		extraAction = new ApplyTextAction(this, title, dialog, title);
		popupMenu.addSeparator();
		popupMenu.add(extraAction);
	}

	/**
	 * Context menu for selected text
	 * 
	 * @param e Mouse event
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {

		// Check right click
		if ((e.getModifiers() == InputEvent.BUTTON3_MASK) && (e.getSource() instanceof JTextComponent)) {

			// Get form text component
			target = (JTextComponent) e.getSource();
			// Only a plain right click reaches here: the exact comparison with BUTTON3_MASK
			// excludes clicks with modifier keys held. The component is stored so the menu actions
			// work on the one last clicked.
			target.requestFocusInWindow();

			// Set item status
			copyAction.setEnabled(false);
			// Every item starts disabled on each click and is enabled below only when it applies.
			cutAction.setEnabled(false);
			pasteAction.setEnabled(false);
			// The extra action is enabled regardless of selection, clipboard or editability.
			if (extraAction != null) {
				extraAction.setEnabled(true);
			}

			// Check component is enabled
			if (target.isEnabled()) {

				// Check selected text
				if (target.getSelectedText() != null) {

					// Copying needs a selection; cutting also needs an editable component.
					copyAction.setEnabled(true);

					// Check component is editable
					if (target.isEditable()) {
						cutAction.setEnabled(true);
					}
				}

				// Check clipboard for plain text
				Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard()
						.getContents(null);
				// Paste is offered only when the clipboard holds plain text and the component is
				// editable.
				if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {

					// Check component is editable
					if (target.isEditable()) {
						pasteAction.setEnabled(true);
					}
				}

				// A disabled component gets no menu at all.
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
//end of TextContextMenu

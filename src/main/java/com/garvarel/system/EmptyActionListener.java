/*
 * An action listener whose handler ignores every event.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmptyActionListener implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
	}
}

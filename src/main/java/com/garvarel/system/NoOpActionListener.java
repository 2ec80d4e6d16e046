/*
 * Action listener that does nothing when its event fires.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {}

}

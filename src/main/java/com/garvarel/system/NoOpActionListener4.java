/*
 * Action listener whose handler does nothing; the frame attaches it to its Run button.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener4 implements ActionListener {
   @Override
   public final void actionPerformed(ActionEvent evt) {
   }
}

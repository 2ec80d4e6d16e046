/*
 * Action listener whose handler is empty, so any event it receives has no effect.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoopActionListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent evt) {
  }

}

package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the frame's static openReference, so it holds no frame instance.
 */
final class MedicalCheckUpResetListener implements ActionListener {

  MedicalCheckUpResetListener() {}

  @Override
  public final void actionPerformed(ActionEvent evt) {
    MedicalCheckUpFrame.openReference();
  }
}

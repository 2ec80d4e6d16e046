package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the frame's static openReference, so it holds no frame instance.
 */
final class MedicalCheckUpReferenceListener implements ActionListener {

  MedicalCheckUpReferenceListener() {}

  @Override
  public final void actionPerformed(ActionEvent evt) {
    MedicalCheckUpFrame.openReference();
  }
}

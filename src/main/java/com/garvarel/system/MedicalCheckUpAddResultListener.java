package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a button action to the owning frame's addResult(); the event is not read.
 */
final class MedicalCheckUpAddResultListener implements ActionListener {

  private MedicalCheckUpFrame owner;

  MedicalCheckUpAddResultListener(MedicalCheckUpFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.addResult();
  }
}

package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a button action to the owning frame's editResult(); the event is not read.
 */
final class MedicalCheckUpEditResultListener implements ActionListener {

  private MedicalCheckUpFrame owner;

  MedicalCheckUpEditResultListener(MedicalCheckUpFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.editResult();
  }
}

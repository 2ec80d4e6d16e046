package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a button action to the owning frame's syncToDate(); the event is not read.
 */
final class MedicalCheckUpFromDateListener implements ActionListener {

  private MedicalCheckUpFrame owner;

  MedicalCheckUpFromDateListener(MedicalCheckUpFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.syncToDate();
  }
}

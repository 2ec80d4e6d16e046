package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a button action to the owning frame's viewOrder(); the event is not read.
 */
final class MedicalCheckUpViewOrderListener implements ActionListener {

  private MedicalCheckUpFrame owner;

  MedicalCheckUpViewOrderListener(MedicalCheckUpFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.viewOrder();
  }
}

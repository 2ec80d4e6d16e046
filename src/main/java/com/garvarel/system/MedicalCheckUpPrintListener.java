package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a button action to the owning frame's printResult(); the event is not read.
 */
final class MedicalCheckUpPrintListener implements ActionListener {

  private MedicalCheckUpFrame owner;

  MedicalCheckUpPrintListener(MedicalCheckUpFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.printResult();
  }

}

package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a button action to the owning frame's search(); the event is not read.
 */
final class MedicalCheckUpSearchListener implements ActionListener {

  private MedicalCheckUpFrame owner;

  MedicalCheckUpSearchListener(MedicalCheckUpFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.search();
  }

}

/*
 * Empties the kit table through JournalDao.clearTable when Clear is pressed; nothing is written to
 * the database until Save runs.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearKitActionListener implements ActionListener {

    private ProductKitDialog owner;
    
    ClearKitActionListener(ProductKitDialog owner){
        this.owner= owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        JournalDao.clearTable(owner.kitTable);
            }
}

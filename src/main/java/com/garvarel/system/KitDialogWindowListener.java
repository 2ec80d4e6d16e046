/*
 * Asks for confirmation when the kit dialog is closed and disposes it only on a Yes answer.
 * Because the dialog uses DO_NOTHING_ON_CLOSE, any other answer keeps it open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class KitDialogWindowListener extends WindowAdapter 
{
    private ProductKitDialog owner;
    
    KitDialogWindowListener(ProductKitDialog owner)
    {
        this.owner= owner;
    }
    
    @Override
    public final void windowClosing(WindowEvent e) {
        if(JournalDao.confirmCloseDialog(owner) == JOptionPane.YES_OPTION)
            owner.dispose();
    }
}

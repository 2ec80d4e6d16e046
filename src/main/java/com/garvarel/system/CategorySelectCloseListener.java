/*
 * Disposes the owning category dialog when its window is closed from the title bar, without asking
 * for confirmation.
 */
package com.garvarel.system;

final class CategorySelectCloseListener extends java.awt.event.WindowAdapter {
    
    private CategorySelectDialog2 dialog;
    
    CategorySelectCloseListener(CategorySelectDialog2 owner) {
        dialog = owner;
    }
    
    @Override
    public final void windowClosing(java.awt.event.WindowEvent evt) {
        dialog.dispose();
    }
}

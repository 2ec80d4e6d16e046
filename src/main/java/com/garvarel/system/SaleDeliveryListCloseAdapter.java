package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window close button to the confirmation in SaleDeliveryListDialog.dialogCloseAction.
 */
final class SaleDeliveryListCloseAdapter extends WindowAdapter {
	
	private SaleDeliveryListDialog self;
	
	SaleDeliveryListCloseAdapter(SaleDeliveryListDialog self) {
		this.self = self;
	}
	
    public final void windowClosing(WindowEvent evt) {
    	SaleDeliveryListDialog.dialogCloseAction(self);
    }
    
}

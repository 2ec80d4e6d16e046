/*
 * Forwards a window-closing request on a DeliveryOrderDialog to its dialogCloseAction, which
 * disposes the dialog only after the user confirms.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogClosingAdapter extends WindowAdapter {
	
	private DeliveryOrderDialog self;
	
	DialogClosingAdapter(DeliveryOrderDialog self) {
		this.self = self;
	}
	
    public final void windowClosing(WindowEvent evt) {
    	DeliveryOrderDialog.dialogCloseAction(self);
    }
    
}

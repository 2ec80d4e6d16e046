/*
 * Passes every action to the owning expense dialog's cancelEdit, so the dialog decides what
 * cancelling does, and the event is never read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpenseCancelListener implements ActionListener
{
	private ExpenseDialog owner;
	
	
	
	
	ExpenseCancelListener(ExpenseDialog owner)
	{
		this.owner = owner;
	}
	
	
	
    
    @Override
	public final void actionPerformed(ActionEvent ae)
    {
    	owner.cancelEdit();
    }
}

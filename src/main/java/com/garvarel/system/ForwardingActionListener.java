package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener
{
	private StockAdjustmentWindow owner;
	
	
	
	
	ForwardingActionListener(StockAdjustmentWindow owner)
	{
		this.owner = owner;
	}
	
	
	
    
    @Override
	public final void actionPerformed(ActionEvent ae)
    {
    	owner.openItemSearchWindow();
    }
}

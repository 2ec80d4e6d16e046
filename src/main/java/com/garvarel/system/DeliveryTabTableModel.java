/*
 * Read-only table model for one delivery-order tab, built with the given column names and zero
 * rows, which loadDeliveryOrders fills with addRow.
 */
package com.garvarel.system;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

final class DeliveryTabTableModel extends DefaultTableModel {
	
	DeliveryTabTableModel(Vector<String> columnNames) {
		super(columnNames, 0);
	}
	
    public final boolean isCellEditable(int row, int column) {
        return false;
    }
    
}

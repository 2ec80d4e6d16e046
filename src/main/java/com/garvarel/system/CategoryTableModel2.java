/*
 * Table model for the category checklist. Column 0 is typed Object and read-only, while column 1
 * is typed Boolean and editable, so JTable shows it as a checkbox the user can toggle.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class CategoryTableModel2 extends DefaultTableModel {
        
        private Class[] columnClasses;
        
        private boolean[] columnEditable = new boolean[] {
            false, true
        };
        
        CategoryTableModel2(Object[][] data, Object[] columns) {
            super(data, columns);
            columnClasses = new Class[] {
                Object.class, Boolean.class
            };
        }
        
        @Override
        public final Class getColumnClass(int columnIndex) {
            // Index 2 or higher throws ArrayIndexOutOfBoundsException, since the arrays describe
            // just two columns.
            return columnClasses [columnIndex];
        }
        
        @Override
        public final boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnEditable [columnIndex];
        }
    }

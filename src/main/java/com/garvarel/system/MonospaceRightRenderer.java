/*
 * Cell renderer that keeps the default label rendering but forces a 12-point monospaced font and
 * right alignment. One Font is created per renderer and reused for every cell it paints.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class MonospaceRightRenderer extends DefaultTableCellRenderer {
    
    private Font font;
    
    MonospaceRightRenderer() {
        super();
        font = new Font("Monospaced", Font.PLAIN, 12);
    }
    
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        // Must follow the super call, because DefaultTableCellRenderer resets the font to the
        // table's own font on every call.
        setFont(font);
        setHorizontalAlignment(RIGHT);
        return this;
    }
}

/*
 * Mirrors the All check box onto the filters: ticking it disables the search text field and the
 * category combo, and clearing it enables both again.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllActionListener implements ActionListener {

    private ProductKitDialog owner;
    
    SelectAllActionListener(ProductKitDialog owner){
        this.owner= owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.searchTextField.setEnabled(!owner.allCheckBox.isSelected());
        owner.categoryComboBox.setEnabled(!owner.allCheckBox.isSelected());
    }
}

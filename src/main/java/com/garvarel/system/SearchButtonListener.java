package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the Search button to the owning window's refreshResults.
 */
final class SearchButtonListener implements ActionListener {

    private ProductWindow owner;

    SearchButtonListener(ProductWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.refreshResults();
    }

}

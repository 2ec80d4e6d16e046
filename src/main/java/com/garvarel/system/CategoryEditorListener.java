/*
 * Handles the Category Editor button by opening a RecordEditDialog over product_category, keyed by
 * name. It passes the messages for a duplicate name and for a category still referenced from
 * product_product through category_id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategoryEditorListener implements ActionListener {
    private ProductWindow owner;

    CategoryEditorListener(ProductWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        RecordEditDialog ced = new RecordEditDialog(this.owner,
                this.owner.categoryEditorButton.getText(), "product_category", "name",
                "Category already exists", "Data saved successfully", "category_id",
                "Category is used in another resources",
                new String[] { "product_product" });
        ced.setVisible(true);
        // Reloads typeComboBox, which is the combo holding categories, so the search filter picks
        // up changes made in the editor.
        JournalDao.fillComboByName(this.owner.typeComboBox, "product_category", "Category: ");
    }
}

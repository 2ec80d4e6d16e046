/*
 * Runs a product search for a product kit dialog and fills its product table with active products
 * whose type is not 3. With the all box checked it lists every such product. Otherwise it builds a
 * query from the chosen field, keyword, operator and category, binding the keyword and category as
 * parameters. Each row holds id, name, description, type label, category, formatted list price
 * and, for some types, a stock quantity. Afterwards the search button is re-enabled and the add
 * button's state is set from the table.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

final class ProductKitSearchListener implements ActionListener {
    
    private ProductKitDialog owner;
    
    ProductKitSearchListener(ProductKitDialog owner){
        this.owner= owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        // The field name is spliced into the SQL after spaces become underscores, so each combo
        // entry must name a product_product column. The operator text is spliced in unchanged.
        final String field = (String)owner.fieldComboBox.getItemAt(owner.fieldComboBox.getSelectedIndex());
        final String keyword= (owner.searchTextField.getText().trim());
        final int category= ((ValidationResult)owner.categoryComboBox.getSelectedItem()).getCode();
        final String operator= (String)owner.operatorComboBox.getItemAt(owner.operatorComboBox.getSelectedIndex());
                    
        String query;
        
        if(owner.allCheckBox.isSelected()){
            query = "select *,b.name as category from product_product a left join product_category b on a.category_id=b.id "
                    + "where (a.active=1 and product_type <> 3) order by a.name asc";
        } else {
            // The id field matches exactly and binds a long. Other fields match case-insensitively
            // as a substring, so the keyword bolt matches Hex Bolt.
            if(field.equalsIgnoreCase("id")){
                query = new StringBuilder("select *,b.name as category from product_product a left join product_category b on a.category_id=b.id "
                                    + "where (a.active=1 and a.product_type <> 3) and (a.").append(JournalDao.spacesToUnderscores(field)).append(" = ? ")
                                    .append(operator).append(" a.category_id= ?) ").append(" order by a.name asc").toString();
            } else {
                // With an empty keyword the joiner is forced to AND. The pattern then reduces to
                // %%, so only the category condition narrows the result.
                query = new StringBuilder("select *,b.name as category from product_product a left join product_category b on a.category_id=b.id "
                                    + "where (a.active=1 and a.product_type <> 3) and (upper(a.").append(JournalDao.spacesToUnderscores(field)).append(") like upper('%' || ? || '%') ")
                                    .append(keyword.isEmpty() ? "AND" : operator).append(" a.category_id= ?) ").append(" order by a.name asc").toString();
            }
            
            // Nothing is searched when both the keyword and the category are empty. The check
            // comes before the table is cleared, so the current rows stay.
            if((keyword.isEmpty()) && (category == 0) ){return;}
        }
        
        owner.searchButton.setEnabled(false);
        // Rows are cleared before the query runs, so a failed query leaves the table empty.
        JournalDao.clearTable(owner.productTable);

        try (var ps = JournalDao.prepareStatement(query)){
            if(!owner.allCheckBox.isSelected()){
                if(field.equalsIgnoreCase("id")){
                    ps.setLong(1, JournalDao.parseLong(keyword));
                } else {
                    ps.setString(1, keyword);
                }
                // In both query shapes, the category is bound as the second parameter.
                ps.setInt(2, category);
            }
        // Errors raised while preparing the query and while reading rows are both reported through
        // showError, and the steps after the try still run.
        try(var rs = ps.executeQuery()){
            final var model= (DefaultTableModel)owner.productTable.getModel();
                while(rs.next()){
                    final long id = rs.getLong("id");
                    final int type = rs.getInt("product_type");
                    final var row = new Vector();
                    row.add(id);
                    row.add(rs.getString("name"));
                    row.add(rs.getString("description"));
                    row.add(JournalDao.findLabelById(type));
                    row.add(rs.getString("category"));
                    row.add(JournalDao.formatMoney(rs.getBigDecimal("list_price"), true));

                    // Stock quantity is only shown for product types 1 and 3
                    if(type == 1 || type == 3){
                        row.add(JournalDao.formatLong(JournalDao.getStockQuantity(id), true));
                    } else {
                        row.add("");
                    }

                    model.addRow(row);
                }
            } catch (SQLException ex) {
                JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
        }

        // This is reached after success or after a reported SQL error, so the button disabled
        // above comes back on.
        owner.searchButton.setEnabled(true);
        JournalDao.setButtonsForTable(owner.productTable, new JButton[]{owner.addButton});
        owner.productTable.requestFocusInWindow();
    }
    
}

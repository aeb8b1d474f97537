// Replacement for the designer platform's icon cell renderer (not available): the cell's text
// with the icon that getDisplayIcon gives.
package com.tplus.transform.swing.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class IconLabelRenderer extends DefaultTableCellRenderer {

    protected abstract Icon getDisplayIcon(JTable table, Object value, int row, int column);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(getDisplayIcon(table, value, row, column));
        return this;
    }
}

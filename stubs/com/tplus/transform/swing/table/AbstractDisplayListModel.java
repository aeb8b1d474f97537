// Replacement for the designer platform's list table model (not available): one row per element
// of a list, its cells given by the element.
package com.tplus.transform.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractDisplayListModel extends AbstractTableModel {
    List displayList = new ArrayList();

    public abstract Object getValueAt(Object element, int column);

    public abstract void setValueAt(Object element, Object value, int column);

    Object getElement(int row) {
        List list = displayList;
        return row >= 0 && row < list.size() ? list.get(row) : null;
    }

    public int getRowCount() {
        return displayList.size();
    }

    public Object getValueAt(int row, int column) {
        Object element = getElement(row);
        return element == null ? null : getValueAt(element, column);
    }

    public void setValueAt(Object value, int row, int column) {
        Object element = getElement(row);
        if (element != null) {
            setValueAt(element, value, column);
            fireTableCellUpdated(row, column);
        }
    }
}

// Replacement for the designer platform's list table panel (not available): a scrolled
// BaseTable over the model that createModel() gives.
package com.tplus.transform.swing.table;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class AbstractDisplayListPanel extends JPanel {
    protected JTable displayListTable;
    private final AbstractDisplayListModel model;

    public AbstractDisplayListPanel() {
        super(new BorderLayout());
        model = createModel();
        displayListTable = new BaseTable(model);
        add(new JScrollPane(displayListTable), BorderLayout.CENTER);
    }

    protected abstract AbstractDisplayListModel createModel();

    protected abstract void initTable();

    /** Shows the list, the same instance, and selects the element when it is given. */
    public void setDisplayList(List list, Object selectedElement) {
        model.displayList = list;
        model.fireTableDataChanged();
        int row = list.indexOf(selectedElement);
        if (row != -1) {
            displayListTable.setRowSelectionInterval(row, row);
        }
    }

    /** Hides the column of that model index. */
    public void hideColumn(int modelIndex) {
        TableColumnModel columns = displayListTable.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            TableColumn column = columns.getColumn(i);
            if (column.getModelIndex() == modelIndex) {
                columns.removeColumn(column);
                return;
            }
        }
    }

    public Object getTableRowElement(int row) {
        return row < 0 ? null : model.getElement(displayListTable.convertRowIndexToModel(row));
    }

    public Object getSelectedElement() {
        return getTableRowElement(displayListTable.getSelectedRow());
    }

    public JTable getDisplayListTable() {
        return displayListTable;
    }

    public void displayListChanged() {
        model.fireTableDataChanged();
    }
}

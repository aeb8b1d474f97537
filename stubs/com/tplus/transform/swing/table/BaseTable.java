// Replacement for the designer platform's table (not available): a JTable with a context menu on
// its rows. Header names are read from the model when painted, so a model may name its columns
// from state that is set after the table is made.
package com.tplus.transform.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BaseTable extends JTable {
    public static final String NO_COLUMN_NAME = " ";

    private final JPopupMenu contextMenu = new JPopupMenu();

    public BaseTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showContextMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showContextMenu(e);
            }
        });
    }

    public void createDefaultColumnsFromModel() {
        while (getColumnModel().getColumnCount() > 0) {
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        }
        for (int i = 0; i < getModel().getColumnCount(); i++) {
            final int index = i;
            TableColumn column = new TableColumn(i);
            column.setHeaderValue(new Object() {
                public String toString() {
                    return getModel().getColumnName(index);
                }
            });
            addColumn(column);
        }
    }

    /** Adds the action to the rows' context menu; null adds a separator. */
    public void addContextMenuAction(Action action) {
        if (action == null) {
            contextMenu.addSeparator();
        } else {
            contextMenu.add(action);
        }
    }

    private void showContextMenu(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        if (e.isPopupTrigger() && row != -1) {
            setRowSelectionInterval(row, row);
            contextMenu.show(this, e.getX(), e.getY());
        }
    }
}

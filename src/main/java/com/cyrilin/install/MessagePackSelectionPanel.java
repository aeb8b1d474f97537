/*
 * Shows message packs in a table where each row can be ticked for selection, and opens an HTML
 * details popup when a row is double-clicked. The base panel asks createModel for
 * MessagePackListModel, which maps each MessagePackInfo row to the eight column constants.
 * initTable then sizes the visible columns, hides the dependency column and attaches the status
 * icon renderer. The selectable flag is shared by the panel and the model: it decides whether the
 * first column is an editable Boolean checkbox or a blank, read-only column.
 */
package com.cyrilin.install;

import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.PopupPanel;
import com.tplus.transform.swing.table.AbstractDisplayListModel;
import com.tplus.transform.swing.table.AbstractDisplayListPanel;
import com.tplus.transform.swing.table.BaseTable;
import com.tplus.transform.swing.table.IconLabelRenderer;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class MessagePackSelectionPanel extends AbstractDisplayListPanel
{
    /**
     * Read by the model on every call, so turning it off hides the checkbox value, its header and
     * its editability together.
     */
    private boolean selectable = true;

    /**
     * Column indexes must match the order of MessagePackListModel.columnNames, which holds exactly
     * eight entries for indexes 0 to 7.
     */
    static final int SELECTED_COLUMN            = 0;
    static final int NAME_COLUMN                = 1;
    static final int STD_VERSION_COLUMN         = 2;
    static final int RELEASE_COLUMN             = 3;
    static final int STATUS_COLUMN              = 4;
    static final int INSTALLED_ON_COLUMN        = 5;
    static final int INSTALLED_BY_COLUMN        = 6;
    static final int GROUP_COLUMN               = 7;

    public MessagePackSelectionPanel()
    {
        // Needs the column model to exist already, since initTable looks up columns by these
        // indexes.
        initTable();
    }

    void setMessagePacks(List packs)
    {
        setDisplayList(packs, null);
    }

    protected AbstractDisplayListModel createModel()
    {
        return new MessagePackListModel();
    }

    protected void initTable()
    {
        TableColumnModel tcm = displayListTable.getColumnModel();
        tcm.getColumn(SELECTED_COLUMN).setPreferredWidth(40);
        tcm.getColumn(NAME_COLUMN).setPreferredWidth(125);
        tcm.getColumn(STD_VERSION_COLUMN).setPreferredWidth(100);
        tcm.getColumn(RELEASE_COLUMN).setPreferredWidth(75);
        tcm.getColumn(STATUS_COLUMN).setPreferredWidth(150);
        tcm.getColumn(STATUS_COLUMN).setCellRenderer(new StatusRenderer());
        tcm.getColumn(INSTALLED_ON_COLUMN).setPreferredWidth(60);
        tcm.getColumn(INSTALLED_BY_COLUMN).setPreferredWidth(50);
        // The dependency column stays in the model so that getValueAt can still serve
        // computeDependencies for it, but it is not shown.
        hideColumn(GROUP_COLUMN);

        displayListTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                super.mouseClicked(e);
                // Only a double click opens the popup; a single click just selects the row and, if
                // selectable, toggles the checkbox.
                if (e.getClickCount() == 2)
                {
                    showMessagePackDetails(e.getPoint());
                }
            }
        });
    }

    /**
     * Uses the table's selected row, not the row under the point, so it also works when called
     * with a null point, for example from a keyboard action.
     */
    public void showMessagePackDetails(Point pt)
    {
        int row = displayListTable.getSelectedRow();
        MessagePackInfo messagePackInfo = (MessagePackInfo)getTableRowElement(row);
        // A null result means no row is selected (or the row is not a pack), and nothing is shown.
        if (messagePackInfo != null)
        {
            if (pt == null)
            {
                // With no point given, the centre of the selected row's Name cell is used instead.
                Rectangle rectangle = displayListTable.getCellRect(row, NAME_COLUMN, false);
                pt = new Point((int) rectangle.getCenterX(), (int) rectangle.getCenterY());
            }

            showMessagePackDetails(displayListTable, messagePackInfo, pt);
        }
    }

    /**
     * Builds an HTML page (title heading, a Details table, then the description) and shows it in a
     * scrollable PopupPanel. Pack text is inserted into the HTML as it is, without escaping.
     */
    void showMessagePackDetails(Component parent, MessagePackInfo messagePackInfo, Point pt)
    {
        StringBuffer html = new StringBuffer();

        html.append("<html>");
        html.append("<head>");
        html.append("<title>" + messagePackInfo.getName() + "</title>");
        html.append("<style type='text/css'>\n");
        html.append("h1 {font-size: 14pt; color:black;}");
        html.append("h2 {font-size: 12pt; color:darkblue;}");
        html.append("\n</style>");
        html.append("</head>");
        html.append("<body style='background:lightyellow;margin:4px'>");
        html.append("<center><h1>&nbsp;&nbsp;&nbsp;&nbsp;" + messagePackInfo.getName() + " - " + messagePackInfo.getVersion() + "&nbsp;&nbsp;&nbsp;&nbsp;</h1></center>");
        html.append("<hr>");
        html.append("\n");
        html.append("<h2>Details</h2>");
        html.append("<table>");
        addTableRow("Name", messagePackInfo.getName(), html);
        addTableRow("Version", messagePackInfo.getVersion(), html);
        addTableRow("Release", messagePackInfo.getClassifier(), html);
        long size = messagePackInfo.getSize();
        // Size is omitted when it is zero or negative, which is the case when no size was recorded
        // for the pack.
        if (size > 0)
            addTableRow("Size", IOUtil.byteCountToDisplaySize(size), html);
        addTableRow("Requirements", computeDependencies(messagePackInfo), html);
        html.append("</table>");

        html.append("<br>");
        if (StringUtils.isNotEmpty(messagePackInfo.getDescription()))
        {
            html.append("<h1>Description</h1>");
            String description = messagePackInfo.getDescription();
            // Each line of the description becomes its own paragraph, so "a\nb" renders as two
            // paragraphs.
            String[] split = description.split("\n");
            for (int i = 0; i < split.length; i++)
            {
                String para = split[i];
                html.append("<p>");
                html.append(para);
                html.append("</p>");
            }
        }
        html.append("</body>");
        html.append("</html>");

        JEditorPane detailsTextPane = new JEditorPane("text/html", "<html>");
        detailsTextPane.setPreferredSize(new Dimension(530,420));
        JScrollPane jScrollPane = new JScrollPane(detailsTextPane);
        LookAndFeelTweaks.makeMultilineLabel(detailsTextPane);
        LookAndFeelTweaks.htmlize(detailsTextPane);
        detailsTextPane.setText(html.toString());
        // Puts the caret at the start so the popup opens scrolled to the top rather than to the
        // end of the inserted text.
        detailsTextPane.select(0,0);
        PopupPanel popupPanel = new PopupPanel();
        Dimension preferredSize = detailsTextPane.getPreferredSize();
        // The popup is centred on this panel, not placed at the point argument. If the preferred
        // size is still 530 x 420 and the panel is 731 x 620, then (731 - 530) = 201 and integer
        // division by 2 gives x 100; y is (620 - 420) / 2 = 100.
        Point startPt = new Point((int) (getWidth() - preferredSize.getWidth()) / 2, (int) (getHeight() - preferredSize.getHeight()) / 2);
        popupPanel.show(jScrollPane, this, startPt);
    }

    /**
     * Joins the dependencies as "name Plugin version" separated by ", ". The artifactId is used
     * when a dependency has no name. For example, deps (null name, artifactId "a", "2.1") and
     * ("B", "3") give "a Plugin 2.1, B Plugin 3". An empty list gives "". Every element must be a
     * MessagePackInfo, or the cast fails.
     */
    public static String computeDependencies(MessagePackInfo messagePackInfo)
    {
        String depNames = "";
        List dependencies = messagePackInfo.getDependencies();
        for (int i = 0; i < dependencies.size(); i++)
        {
            MessagePackInfo depInfo = (MessagePackInfo) dependencies.get(i);
            String depName = depInfo.getName();
            if (i > 0)
                depNames += ", ";
            if (depName == null)
                depName = depInfo.getArtifactId();
            depNames += depName + " Plugin " + depInfo.getVersion();
        }
        return depNames;
    }

    private void addTableRow(String name, String value, StringBuffer html)
    {
        html.append("<tr>");
        html.append("<td>").append(name + " :").append("</td>");
        // A null value is appended by StringBuffer as the text "null".
        html.append("<td>").append(value).append("</td>");
        html.append("</tr>");
    }

    /**
     * Uses the default pattern and locale. It is shared by every getValueAt call for the Installed
     * On column.
     */
    SimpleDateFormat sdf = new SimpleDateFormat();

    public class MessagePackListModel extends AbstractDisplayListModel
    {
        /**
         * Column titles are indexed by the column constants. The first entry is overwritten in
         * place when the panel is not selectable.
         */
        String columnNames[] = new String[]{"Select", "Name", "Version", "Release", "Status", "Installed On", "User", "Group"};

        protected int getDefaultColumn()
        {
            return SELECTED_COLUMN;
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == SELECTED_COLUMN && selectable)
                return true; // select checkbox
            return false;
        }

        public String getColumnName(int columnIndex)
        {
            if (!selectable)
                columnNames[SELECTED_COLUMN] = BaseTable.NO_COLUMN_NAME;
            return columnNames[columnIndex];
        }

        public Class getColumnClass(int columnIndex)
        {
            if (columnIndex == SELECTED_COLUMN && selectable)
                return Boolean.class;
            return String.class;
        }

        public void setValueAt(Object toDisplay, Object value, int columnIndex)
        {
            if (toDisplay instanceof MessagePackInfo)
                if (columnIndex == SELECTED_COLUMN)
                {
                    MessagePackInfo messagePackInfo = (MessagePackInfo)toDisplay;
                    // The value comes from the checkbox editor, so it is expected to be a Boolean.
                    messagePackInfo.setSelected((Boolean) value);
                }
        }

        public Object getValueAt(Object toDisplay, int columnIndex)
        {
            if (toDisplay instanceof MessagePackInfo)
            {
                MessagePackInfo messagePackInfo = (MessagePackInfo) toDisplay;
                switch (columnIndex)
                {
                    case SELECTED_COLUMN:
                        // Returning null when not selectable leaves the cell empty instead of
                        // showing a checkbox value.
                        return selectable ? messagePackInfo.isSelected() : null;
                    case NAME_COLUMN:
                        return messagePackInfo.getName();
                    case STD_VERSION_COLUMN:
                        return messagePackInfo.getVersion();
                    case RELEASE_COLUMN:
                        return messagePackInfo.getClassifier();
                    case STATUS_COLUMN:
                        return messagePackInfo.getStatusText();
                    case INSTALLED_BY_COLUMN:
                        return messagePackInfo.getInstalledBy();
                    case INSTALLED_ON_COLUMN:
                        Date installationDate = messagePackInfo.getInstallationDate();
                        // A pack without an installation date shows an empty cell.
                        return installationDate != null ? sdf.format(installationDate) : null;
                    case GROUP_COLUMN:
                        return computeDependencies(messagePackInfo);
                }
            }
            return null;
        }
    }

    public static class StatusRenderer extends IconLabelRenderer
    {
        protected Icon okIcon = ImageUtils.getImage("/images/ok.gif", this);
        protected Icon installingIcon = ImageUtils.getImage("/images/busy.gif", this);

        /**
         * Chooses the icon by the exact status text: "Installing" gets the busy icon and
         * "Installed" gets the ok icon. Any other text, or null, gets no icon.
         */
        protected Icon getDisplayIcon(JTable table, Object value, int row, int column)
        {
            if ("Installing".equals(value))
                return installingIcon;
            else
                if ("Installed".equals(value))
                    return okIcon;
            return null;
        }
    }
}

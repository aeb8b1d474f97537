// Replacement for the designer platform's panel with a banner (not available): the icon, title
// and description are drawn in the panel's top border, so subclasses keep their own layout.
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

public abstract class BannerDialogPanel extends DialogPanel {

    public void setBanner(Icon icon, String title, String description) {
        final JLabel banner = new JLabel("<html><b>" + title + "</b><br>" + description.replace("\n", "<br>") + "</html>", icon,
            JLabel.LEADING);
        setBorder(new AbstractBorder() {
            public Insets getBorderInsets(Component c, Insets insets) {
                View view = (View) banner.getClientProperty(BasicHTML.propertyKey);
                int width = Math.max(c.getWidth(), 600) - 24 - (icon == null ? 0 : icon.getIconWidth() + banner.getIconTextGap());
                view.setSize(width, 0);
                insets.set((int) view.getPreferredSpan(View.Y_AXIS) + 20, 0, 0, 0);
                return insets;
            }

            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                int bannerHeight = getBorderInsets(c).top;
                g.setColor(c.getBackground().brighter());
                g.fillRect(x, y, width, bannerHeight - 4);
                g.setColor(c.getForeground());
                g.drawLine(x, y + bannerHeight - 4, x + width, y + bannerHeight - 4);
                SwingUtilities.paintComponent(g, banner, (JPanel) c, x + 12, y + 8, width - 24, bannerHeight - 16);
            }
        });
    }

    /** Adds a titled separator line across the given MigLayout panel. */
    public void addSeparator(JPanel panel, String text) {
        panel.add(new JLabel(text), "span, split 2");
        panel.add(new JSeparator(), "growx, wrap");
    }
}

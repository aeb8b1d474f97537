// Replacement for the designer platform's panel with a banner (not available): the icon, title
// and description are drawn in the panel's top border, so subclasses keep their own layout.
package com.tplus.transform.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;

public abstract class BannerDialogPanel extends DialogPanel {
    private static final int BANNER_TEXT_WIDTH = 560;
    private int bannerWidth;

    /** At least as wide as the banner. */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.max(size.width, bannerWidth), size.height);
    }

    public void setBanner(Icon icon, String title, String description) {
        final JLabel banner = new JLabel("<html><body style='width: " + BANNER_TEXT_WIDTH + "px'><b>" + title + "</b><br>"
            + SwingUtils.toHTMLText(description) + "</body></html>", icon, JLabel.LEADING);
        final Dimension size = banner.getPreferredSize();
        bannerWidth = size.width + 24;
        setBorder(new AbstractBorder() {
            public Insets getBorderInsets(Component c, Insets insets) {
                insets.set(size.height + 20, 0, 0, 0);
                return insets;
            }

            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                g.setColor(Color.WHITE);
                g.fillRect(x, y, width, size.height + 16);
                g.setColor(Color.GRAY);
                g.drawLine(x, y + size.height + 16, x + width, y + size.height + 16);
                SwingUtilities.paintComponent(g, banner, (Container) c, x + 12, y + 8, size.width, size.height);
            }
        });
    }

    /** Adds a titled separator line across the given MigLayout panel. */
    public void addSeparator(JPanel panel, String text) {
        panel.add(new JLabel(text), "span, split 2");
        panel.add(new JSeparator(), "growx, wrap");
    }
}

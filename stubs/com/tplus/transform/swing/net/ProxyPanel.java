// Replacement for the designer platform's proxy dialog (not available): edits the host and port
// of the registered ProxySettings.
package com.tplus.transform.swing.net;

import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.net.ProxySettings;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProxyPanel {
    public static void showProxy(Component parent) {
        ProxySettings settings = (ProxySettings) ConfigurationManager.getInstance().getConfig(ProxySettings.NAME);
        if (settings == null) {
            settings = new ProxySettings();
            ConfigurationManager.getInstance().addConfiguration(settings);
        }
        JTextField host = new JTextField(settings.getHost(), 25);
        JTextField port = new JTextField(settings.getPort(), 6);
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel("HTTP proxy host"));
        panel.add(host);
        panel.add(new JLabel("Port"));
        panel.add(port);
        if (JOptionPane.showConfirmDialog(parent, panel, "Proxy Settings", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            settings.setProxy(host.getText().trim(), port.getText().trim());
        }
    }
}

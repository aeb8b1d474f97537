// Stand-in for the designer application (the host of the add-ins, which cannot be had): a window
// with a Tools menu that loads the add-in classes named on its command line and calls their
// init, and saves its settings when closed. Settings are system properties: designer.home (its home; the config folder is
// <home>/config), designer.commandLine (true: command-line mode, no window),
// designer.administrator, designer.sharedConfig and designer.plugins. Its own settings file is
// designer.cfg in the working folder. No product key is stored.
package com.tplus.transform.design.ui;

import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.design.config.MessageLibraryConfiguration;
import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.ConfigurationUtil;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.net.ProxySettings;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

public class DesignerApp implements IApplication, IMainWindow {
    private final IConfiguration config;
    private final boolean commandLineMode = Boolean.getBoolean("designer.commandLine");
    private final CartridgePerspective cartridgePerspective = new CartridgePerspective();
    private JFrame frame;

    DesignerApp(IConfiguration config) {
        this.config = config;
        if (!commandLineMode) {
            frame = new JFrame("Designer");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(new JMenu("Tools"));
            frame.setJMenuBar(menuBar);
            frame.setSize(800, 600);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    try {
                        config.save();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /** The stored product key: none is stored by this stand-in. */
    public static String getProductKey() {
        return null;
    }

    public IConfiguration getConfig() {
        return config;
    }

    public boolean isCommandLineMode() {
        return commandLineMode;
    }

    public IMainWindow getMainWindow() {
        return this;
    }

    public Object getPerspective(String name) {
        return "Cartridge".equals(name) ? cartridgePerspective : null;
    }

    public Frame getFrameWindow() {
        return frame;
    }

    private JMenu getMenu(String name) {
        JMenuBar menuBar = frame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i).getText().equals(name)) {
                return menuBar.getMenu(i);
            }
        }
        return (JMenu) menuBar.add(new JMenu(name));
    }

    public void addSeparator(String menu) {
        getMenu(menu).addSeparator();
    }

    public void addMainMenu(Action action, String menu) {
        getMenu(menu).add(action);
    }

    /** Arguments: the add-in class names. */
    public static void main(final String[] args) throws Exception {
        HomeUtils.setHomes("designer");
        ConfigurationManager.getInstance().addConfiguration(new MessageLibraryConfiguration());
        ConfigurationManager.getInstance().addConfiguration(new ProxySettings());
        final IConfiguration config = ConfigurationUtil.createUserConfig("designer", "designer",
            new File("designer.cfg").getAbsolutePath());
        SwingUtilities.invokeAndWait(() -> {
            DesignerApp app = new DesignerApp(config);
            for (String addin : args) {
                try {
                    ((IAddin) Class.forName(addin).getDeclaredConstructor().newInstance()).init(app);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot load add-in " + addin, e);
                }
            }
            if (app.frame != null) {
                app.frame.setVisible(true);
            }
        });
    }
}

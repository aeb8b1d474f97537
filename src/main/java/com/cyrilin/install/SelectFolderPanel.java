/*
 * Dialog panel that asks for a config folder path, typed into a text field or picked with a
 * directory-only file selector that writes the chosen absolute path back into that field. Callers
 * preset and read the path through setFolderLocation and getFolderLocation, and save accepts it
 * only when it names an existing directory.
 */
package com.cyrilin.install;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.FileSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SelectFolderPanel extends BannerDialogPanel
{
    /**
     * Sole holder of the chosen path: the browse action, setFolderLocation, getFolderLocation and
     * save all go through this field.
     */
    JTextField locationTextField = new JTextField(40);
    JButton browseButton = new JButton("...");

    public SelectFolderPanel()
    {
        setBanner(null, "Select Config folder", "Select the config folder under which message files are present. This is usually the 'config' folder under Examplesoft installation (<Examplesoft>/config). You can also specify a shared config location");
        initPanel();
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                FileSelector chooser = FileSelector.getFileSelector();
                chooser.setDialogTitle("Config Location");
                chooser.setMultiSelectionEnabled(false);
                chooser.setSelectedFile(new File(""));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Only an approved choice changes the text field; cancelling leaves any typed or
                // preset path as it was.
                int opt = chooser.showOpenDialog(SelectFolderPanel.this);
                if (opt == JFileChooser.APPROVE_OPTION)
                {
                    String absolutePath = chooser.getSelectedFile().getAbsolutePath();
                    locationTextField.setText(absolutePath);
                }
            }
        }
        );
    }

    private void initPanel()
    {
        // One row: the label, then the text field, which takes the spare width through growx, then
        // the browse button, which ends the row.
        setLayout(new MigLayout("fill, ins 12"));
        add(new JLabel("Location"), "gap para");
        add(locationTextField, "growx");
        add(browseButton, "wrap para");
    }

    public void setFolderLocation(String location)
    {
        locationTextField.setText(location);
    }


    public String getFolderLocation()
    {
        return locationTextField.getText();
    }

    public boolean save()
    {
        String folderLocation = getFolderLocation();
        // A path that is missing or names a plain file falls through to the message and a false
        // result, so the caller can keep the dialog open.
        if(new File(folderLocation).exists() && new File(folderLocation).isDirectory())
            return true;
        else
        {
            JOptionPane.showMessageDialog(null, "Specified folder does not exist or is not a directory");
            return false;
        }
    }

    /**
     * Performs no check and returns true in every state.
     */
    public boolean checkValid() throws IllegalStateException
    {
        return true;
    }

}

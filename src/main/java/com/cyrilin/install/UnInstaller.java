/*
 * Removes the files recorded in an install log, which is either handed in ready-made or read from
 * XML, deleting them in reverse order of installation.
 */
package com.cyrilin.install;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UnInstaller
{
    private InstallFilesLog installFilesLog;

    public UnInstaller(InstallFilesLog installFilesLog)
    {
        this.installFilesLog = installFilesLog;
    }

    /**
     * Failures from InstallFileLogXML.read propagate out of the constructor, so no UnInstaller is
     * created.
     */
    public UnInstaller(String baseConfigPath, String fileLog) throws ParserConfigurationException, SAXException, IOException
    {
        this.installFilesLog = new InstallFilesLog();
        InstallFileLogXML.read(installFilesLog, baseConfigPath, fileLog);
    }

    public void uninstall()
    {
        List files = installFilesLog.getFiles();
        // delete in reverse order of installation
        List reversed = new ArrayList(files);
        // Reversing a copy leaves the list from getFiles in its original order.
        Collections.reverse(reversed);

        for(int i = 0; i < reversed.size(); i++)
        {
            InstallFilesLog.FileInfo fileInfo = (InstallFilesLog.FileInfo) reversed.get(i);
            String name = fileInfo.getName();
            // A relative name resolves against the working directory; the delete result is not
            // inspected, so the loop moves on either way.
            File file = new File(name);
            file.delete();
        }
    }

}

package com.cyrilin.install;

import com.tplus.transform.io.SafeFile;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MessagePackUtil
{
    /** Internal separator char for separating the name of sub pack from the pack file name itself. */
    public static final char SUB_PACK_SEPARATOR = '!';

    /** internal log instance. */
    protected static Log log = LogFactory.getLog(MessagePackUtil.class);

    /**
     * Extension for zip files.
     */
    public static final String ZIP_EXTENSION = ".zip";

    /**
     * Xml tag for artifactId.
     */
    public static final String ARTIFACT_ID = "artifactId";

    /**
     * Xml tag for groupId.
     */
    public static final String GROUP_ID = "groupId";

    /**
     * Xml tag for version.
     */
    public static final String VERSION = "version";

    /**
     * Xml tag for packaging.
     */
    public static final String PACKAGING = "packaging";

    /**
     * Xml tag for description.
     */
    public static final String DESCRIPTION = "description";
    /**
     * Xml tag for dependency.
     */
    public static final String DEPENDENCY = "dependency";


    /**
     * Xml tag for dependencies.
     */
    public static final String DEPENDENCIES = "dependencies";

    /**
     * Get the Message Packs contained within the specified zip file.
     * @param zipFileName
     * @return A list of {@link com.cyrilin.install.MessagePackInfo} objects.
     */
    public static List<MessagePackInfo> getMessagePackInfosFromCompoundZIP(String zipFileName)
    {
        // Packs nested in the archive get the file name "outer.zip!inner.zip"; deeper nesting adds
        // one more "!" segment for each level.
        List<MessagePackInfo> infos = new ArrayList<MessagePackInfo>();

        File file = new File(zipFileName);
        if (file.exists())
        {
            try
            {
                ZipFile zin = new ZipFile(zipFileName);
                try
                {
                    Enumeration entries = zin.entries();
                    ZipEntry zipEntry;
                    while(entries.hasMoreElements())
                    {
                        zipEntry = (ZipEntry) entries.nextElement();
                        String name = zipEntry.getName();
                        // Only entries ending in .zip are examined; other entries are skipped.
                        if (name.endsWith(ZIP_EXTENSION))
                        {
                            InputStream inputStream = zin.getInputStream(zipEntry);
                            String subEntryFileName = zipFileName + SUB_PACK_SEPARATOR + zipEntry.getName();
                            log.debug("Loading from " + subEntryFileName);
                            // The stream returns null when the entry has no message-pack.xml,
                            // which is taken to mean the entry is itself a compound archive.
                            MessagePackInfo messagePackInfo = getMessagePackInfoFromZipStream(inputStream);
                            if (messagePackInfo != null)
                            {
                                messagePackInfo.setFileName(subEntryFileName);
                                messagePackInfo.setSize(zipEntry.getSize());
                                infos.add(messagePackInfo);
                            }
                            else // could have sub packs within the sub pack
                            {
                                // The first stream may already be consumed, so a fresh one is
                                // opened and copied to a temporary file, because ZipFile needs a
                                // file on disk to recurse into.
                                InputStream inputStream2 = zin.getInputStream(zipEntry);
                                String tempFile = File.createTempFile("volante-message-pack", new File(zipEntry.getName()).getName()).getAbsolutePath();
                                IOUtil.copyStreams(inputStream2, new FileOutputStream(tempFile), true);
                                List messagePackInfosFromCompoundZIP = getMessagePackInfosFromCompoundZIP(tempFile);
                                for (int i = 0; i < messagePackInfosFromCompoundZIP.size(); i++)
                                {
                                    MessagePackInfo messagePackInfo2 = (MessagePackInfo) messagePackInfosFromCompoundZIP.get(i);
                                    // change the filename
                                    String fileName = messagePackInfo2.getFileName();
                                    // Keeps only the part after the first separator, which is the
                                    // temp file prefix from the recursive call, and rebuilds the
                                    // name on the real outer and inner entry names.
                                    String remain = StringUtils.rightStr(fileName, Character.toString(SUB_PACK_SEPARATOR));
                                    messagePackInfo2.setFileName(zipFileName + SUB_PACK_SEPARATOR + zipEntry.getName() + SUB_PACK_SEPARATOR + remain);

                                    infos.add(messagePackInfo2);
                                }
                                new File(tempFile).delete();
                            }
                        }
                    }
                    zin.close();
                }
                finally
                {
                    zin.close();
                }


            }
            catch (IOException e)
            {
                // An IO error is logged, and the packs read so far are still returned.
                log.error("IO error in zip file " + zipFileName, e);
            }
        }
        return infos;
    }


    /**
     * Returns a {@link com.cyrilin.install.MessagePackInfo} object for the zip packaged Message Pack specified by the stream.
     * @param is             Stream of the zip file. This is a standalone zip packaged Message Pack file and does not contain any others within.
     * @return The {@link com.cyrilin.install.MessagePackInfo} for this zip packaged Message Pack file.
     */
    public static MessagePackInfo getMessagePackInfoFromZipStream(InputStream is) {
        try
        {
            ZipInputStream zin = new ZipInputStream(is);
            try
            {
                ZipEntry zipEntry = null;
                while((zipEntry = zin.getNextEntry())!=null)
                {
                    String entryName = zipEntry.getName();
                    // Stops at the first manifest and reads it directly from the zip stream, so
                    // later entries are never read.
                    if (entryName.equals("META-INF/message-pack.xml"))
                    {
                        return readMessagePackInfo(zin);
                    }
                }
                zin.close();
                return null;

            }
            catch (SAXException e)
            {
                // A parse error is printed, and the method falls through to return null.
                e.printStackTrace();
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                zin.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a {@link com.cyrilin.install.MessagePackInfo} object for the specified Message Pack
     * @param zipFileName   Name of the zip file. This is a standalone zip packaged Message Pack file and does not contain any others within.
     * @return The {@link com.cyrilin.install.MessagePackInfo} for this zip packaged Message Pack file.
     */
    public static MessagePackInfo getMessagePackInfoFromZIP(String zipFileName)
    {
        MessagePackInfo messagePackInfo = null;
        File file = new File(zipFileName);
        if (file.exists())
        {
            try
            {
                ZipFile zin = new ZipFile(zipFileName);
                try
                {
                    ZipEntry zipEntry = null;
                    // Reports the size of the whole archive file, where the compound reader
                    // reports the size of the inner entry.
                    if ((zipEntry = zin.getEntry("META-INF/message-pack.xml")) != null)
                    {
                        messagePackInfo = readMessagePackInfo(zin.getInputStream(zipEntry));
                        messagePackInfo.setSize(new File(zipFileName).length()); // file size
                        messagePackInfo.setFileName(zipFileName);
                        return messagePackInfo;
                    }
                    zin.close();
                    return null;
                }
                catch (SAXException e)
                {
                    log.error("message-pack.xml parsing error " + zipFileName, e);
                    return null;
                }
                catch (ParserConfigurationException e)
                {
                    log.error("message-pack.xml parsing error " + zipFileName, e);
                    return null;
                }
                finally
                {
                    zin.close();
                }
            }
            catch (IOException e)
            {
                log.error("IO error  " + zipFileName, e);
                return null;
            }

        }
        return null;
    }

    /**
     * Returns a {@link com.cyrilin.install.MessagePackInfo} object describing the details for the specified Message Pack.
     * @param fileName of the message-pack.
     * @return The {@link com.cyrilin.install.MessagePackInfo} for this message pack.
     */
    public static MessagePackInfo readMessagePackInfo(String fileName)
    {
        try
        {
            // The file check runs before opening; any exception is logged as a warning and leads
            // to a null result.
            SafeFile.doFileCheck(fileName);
            FileInputStream inputStream = new FileInputStream(fileName);
            try
            {
                return readMessagePackInfo(inputStream);
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (Exception e)
        {
            log.warn("Error reading message pack " + fileName, e);
        }
        return null;
    }

    /**
     * @param inputStream of the input xml stream
     * @return The {@link  com.cyrilin.install.MessagePackInfo}.
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     * @throws javax.xml.parsers.ParserConfigurationException
     */
    public static MessagePackInfo readMessagePackInfo(InputStream inputStream) throws SAXException, IOException, ParserConfigurationException
    {
        // Reads a manifest shaped like a Maven POM: the name, group, artifact, version, packaging,
        // classifier and description are taken from direct children of the root.
        MessagePackInfo info = new MessagePackInfo();

        Document document = XMLUtils.createDocument(inputStream);

        Element documentElement = document.getDocumentElement();

        String groupId = XMLUtils.getSingleChildElementValue(documentElement, GROUP_ID);
        String artifactId = XMLUtils.getSingleChildElementValue(documentElement, ARTIFACT_ID);
        String version = XMLUtils.getSingleChildElementValue(documentElement, VERSION);

        info.setName(XMLUtils.getSingleChildElementValue(documentElement, "name"));
        info.setGroupId(groupId);
        info.setArtifactId(artifactId);
        info.setVersion(version);
        info.setPackaging(XMLUtils.getSingleChildElementValue(documentElement, PACKAGING));
        info.setClassifier(XMLUtils.getSingleChildElementValue(documentElement, "classifier"));
        info.setDescription(XMLUtils.getSingleChildElementValue(documentElement, DESCRIPTION));

        // Each dependency carries only group, artifact and version; it has no name, so displays
        // fall back to the artifactId.
        Element dependencies = XMLUtils.getSingleChildElement(documentElement, DEPENDENCIES);
        if (dependencies != null)
        {
            NodeList dependencyList = XMLUtils.getChildElementsByTagName(dependencies, DEPENDENCY);
            for (int i = 0; i < dependencyList.getLength(); i++)
            {
                Element item = (Element) dependencyList.item(i);
                groupId = XMLUtils.getSingleChildElementValue(item, GROUP_ID);
                artifactId = XMLUtils.getSingleChildElementValue(item, ARTIFACT_ID);
                version = XMLUtils.getSingleChildElementValue(item, VERSION);
                MessagePackInfo dependency = new MessagePackInfo();
                dependency.setGroupId(groupId);
                dependency.setArtifactId(artifactId);
                dependency.setVersion(version);
                info.getDependencies().add(dependency);
            }
        }
        return info;
    }

}

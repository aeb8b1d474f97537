/*
 * Builds EntityInfo records from Maven-style POM XML descriptors. read gathers the files with the
 * requested extension under a directory, or takes a single file path, and parses each one with
 * readExecutableInfo. It then points the record's file name at the artifact beside the descriptor
 * by swapping the extension for the declared packaging. A descriptor that cannot be read or parsed
 * is printed and skipped, so callers get only the records that succeeded.
 */
package com.cyrilin.distribution;

import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.xml.XMLUtils;
import com.cyrilin.install.EntityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExecutableInstaller {

    public static List<EntityInfo> readExecutables(String filePath) {
        return read(filePath, "pom");
    }

    public static List<EntityInfo> readDocuments(String filePath) {
        return read(filePath, "docpom");
    }


    /**
     * ext is given without its dot. A path that is not a directory, including one that does not
     * exist, is treated as a single descriptor file.
     */
    private static List<EntityInfo> read(String filePath, String ext ) {
        List<EntityInfo> toRet = new ArrayList<EntityInfo>();

        List<String> files = new ArrayList<String>();
        if ( new File(filePath).isDirectory() ) {
            List allFiles = IOUtil.getAllFiles(filePath, true, ext);
            files.addAll(allFiles);
        } else {
            files.add(filePath);
        }

        for (int i = 0; i < files.size(); i++) {
            String fileName = files.get(i);
            try {
                EntityInfo executableInfo = readExecutableInfo(fileName);
                String packaging = executableInfo.getPackaging();
                // For example "lib/core.pom" with packaging "jar" becomes "lib/core.jar";
                // String.replace swaps every occurrence of the dotted extension, not only the
                // suffix.
                String exeName = fileName.replace("."+ext, "." + packaging);
                executableInfo.setFileName(exeName);
                toRet.add(executableInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return toRet;
    }

    /**
     * The stream is closed in finally whether parsing succeeds or throws.
     */
    public static EntityInfo readExecutableInfo(String fileName) throws SAXException, IOException, ParserConfigurationException {
        FileInputStream inputStream = new FileInputStream(fileName);
        try {
            return readExecutableInfo(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Dependencies keep only groupId, artifactId and version; no other dependency fields are read.
     */
    public static EntityInfo readExecutableInfo(InputStream inputStream) throws SAXException, IOException, ParserConfigurationException {
        EntityInfo info = new EntityInfo();
        Document document = XMLUtils.createDocument(inputStream);
        Element documentElement = document.getDocumentElement();
        String groupId = XMLUtils.getSingleChildElementValue(documentElement, "groupId");
        String artifactId = XMLUtils.getSingleChildElementValue(documentElement, "artifactId");
        String version = XMLUtils.getSingleChildElementValue(documentElement, "version");
        info.setName(XMLUtils.getSingleChildElementValue(documentElement, "name"));
        info.setGroupId(groupId);
        info.setArtifactId(artifactId);
        info.setVersion(version);
        info.setPackaging(XMLUtils.getSingleChildElementValue(documentElement, "packaging"));
        info.setClassifier(XMLUtils.getSingleChildElementValue(documentElement, "classifier"));
        info.setDescription(XMLUtils.getSingleChildElementValue(documentElement, "description"));

        Element dependencies = XMLUtils.getSingleChildElement(documentElement, "dependencies");
        // Without a dependencies element, the record's dependency list is left as EntityInfo
        // created it.
        if ( dependencies != null ) {
            NodeList dependencyList = XMLUtils.getChildElementsByTagName(dependencies, "dependency");
            for (int i = 0; i < dependencyList.getLength(); i++) {
                Element item = (Element) dependencyList.item(i);
                String dependencyGroupId = XMLUtils.getSingleChildElementValue(item, "groupId");
                String dependencyArtifactId = XMLUtils.getSingleChildElementValue(item, "artifactId");
                String dependencyVersion = XMLUtils.getSingleChildElementValue(item, "version");
                ExecutableInfo dependency = new ExecutableInfo();
                dependency.setGroupId(dependencyGroupId);
                dependency.setArtifactId(dependencyArtifactId);
                dependency.setVersion(dependencyVersion);
                info.getDependencies().add(dependency);
            }

        }

        return info;
    }

}

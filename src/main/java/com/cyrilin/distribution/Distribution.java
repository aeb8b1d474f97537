/*
 * Loads three catalogues from disk and holds them: message pack infos from one location, and
 * executable and document entity infos from a second location. Every field stays null until init
 * runs. getDocumentsInfos returns the document entities, while getDocumentInfos returns the
 * message pack list.
 */
package com.cyrilin.distribution;

import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.install.EntityInfo;
import com.cyrilin.install.MessagePackInfo;
import com.cyrilin.install.MessagePackInstaller;

import java.util.List;

public class Distribution {

    protected static Log log = LogFactory.getLog(Distribution.class);

    public static final String DOT_MESSAGE = ".message";

    List<MessagePackInfo> messagePackInfos;

    List<EntityInfo> executableInfos;
    
    List<EntityInfo> documentInfos;

    /**
     * Executables and documents are both scanned under executableLocation and differ only by
     * descriptor extension ("pom" versus "docpom"). A descriptor that fails to parse is left out
     * of its list rather than failing init.
     */
    public void init(String executableLocation, String messagePackLocation) {
        log.info("Loading message packs ...");
        messagePackInfos = MessagePackInstaller.readMessagePacks(messagePackLocation);

        log.info("Loading executables ...");
        executableInfos = ExecutableInstaller.readExecutables(executableLocation);
        
        log.info("Loading documents ...");
        documentInfos = ExecutableInstaller.readDocuments(executableLocation);

    }

    public List<MessagePackInfo> getMessagePackInfos() {
        return messagePackInfos;
    }

    public List<EntityInfo> getExecutableInfos() {
        return executableInfos;
    }


    public List<EntityInfo> getDocumentsInfos() {
        return documentInfos;
    }

    /**
     * Returns the documents which are contained in message pack zip.
     */
    public List<MessagePackInfo> getDocumentInfos() {
        return messagePackInfos;
    }



}

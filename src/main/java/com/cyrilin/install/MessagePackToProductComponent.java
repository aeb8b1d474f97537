/*
 * Command-line tool that reads every message pack found under a local folder and writes one
 * product-component XML file per pack into an output folder. main checks for the four arguments,
 * then convertToProductComponents loads the packs with MessagePackInstaller.readMessagePacks and
 * prepareMessagePacks turns each one into a ProductComponent. Each component's relative URL
 * decides where its XML file is written. All components get the same product id and the same major
 * and minor product version, taken from the first argument.
 */
package com.cyrilin.install;

import com.tplus.license.ProductComponent;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.Version;
import com.tplus.transform.util.xml.XMLWriterUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MessagePackToProductComponent
{
    /**
     * Product id given to every generated component.
     */
    private static final int DESIGNER_PRODUCT_ID = 10;

    public static void main(String[] args) throws FileNotFoundException
    {
        // Extra arguments beyond the fourth are ignored. With fewer than four, the usage line is
        // printed and the process exits with status -1.
        if (args.length < 4)
        {
            System.out.println("Converter productVersion messagePackFolder messagePackHTTPFolder outputFolder");
            System.exit(-1);
        }

        String baseVersion = args[0];
        String localMessagePackFolder = args[1];
        String remoteMessagePackFolder = args[2];
        String outputFolder = args[3];


        List<ProductComponent> productComponents = convertToProductComponents(localMessagePackFolder, remoteMessagePackFolder, baseVersion);
        for (int i = 0; i < productComponents.size(); i++)
        {
            ProductComponent productComponent = productComponents.get(i);
            String relativeURL = productComponent.getRelativeURL();
            // The output file mirrors the pack's path relative to the local folder. IOUtil.fixPath
            // turns the '/' separators of the URL back into a path.
            File outputPOM = new File(outputFolder, IOUtil.fixPath(relativeURL));
            File parentFile = outputPOM.getParentFile();
            // Creates any missing directories of the mirrored path before the stream is opened. If
            // the file still cannot be opened, FileNotFoundException ends main.
            parentFile.mkdirs();
            // The written file keeps the pack's name but its extension is replaced with "pom".
            String outputPOMStr = IOUtil.replaceExtension(outputPOM.getAbsolutePath(), "pom");
            FileOutputStream fileOutputStream = new FileOutputStream(outputPOMStr);
            PrintStream printStream = new PrintStream(fileOutputStream);
            XMLWriterUtil xmlWriterUtil = new XMLWriterUtil();
            StringBuffer toRet = new StringBuffer();
            toRet.append(xmlWriterUtil.getXMLDecl());
            toRet.append(xmlWriterUtil.startTag("product-component"));
            toRet.append(xmlWriterUtil.tagValue("artifactId", productComponent.getArtifactId()));
            toRet.append(xmlWriterUtil.tagValue("name", productComponent.getName()));
            toRet.append(xmlWriterUtil.tagValue("version", productComponent.getVersion()));
            // Written as a literal, so it always matches the component type that
            // prepareMessagePacks sets.
            toRet.append(xmlWriterUtil.tagValue("componentType", "Message Pack"));
            toRet.append(xmlWriterUtil.tagValue("releaseDate", productComponent.getReleaseDate()));
            toRet.append(xmlWriterUtil.tagValue("baseURL", productComponent.getBaseURL()));
            toRet.append(xmlWriterUtil.tagValue("relativeURL", productComponent.getRelativeURL()));
            toRet.append(xmlWriterUtil.tagValue("dependencyVersion", productComponent.getDependencyVersion()));
            toRet.append(xmlWriterUtil.tagValue("dependencyArtifactId", productComponent.getDependencyArtifactId()));
            toRet.append(xmlWriterUtil.endTag("product-component"));
            printStream.println(toRet);
            printStream.close();
        }
    }

    static List<ProductComponent> convertToProductComponents(String localMessagePackFolder, String remoteMessagePackFolder, String baseVersion)
    {
        List<MessagePackInfo> messagePackInfos = MessagePackInstaller.readMessagePacks(localMessagePackFolder);
        return prepareMessagePacks(messagePackInfos, localMessagePackFolder, remoteMessagePackFolder, baseVersion);
    }

    private static List<ProductComponent> prepareMessagePacks(List<MessagePackInfo> messagePackInfos, String localMessagePackFolder, String remoteMessagePackFolder, String baseVersion)
    {
        List<ProductComponent> allProducts = new ArrayList<ProductComponent>();
        // Parsed once and shared by all packs, so each component gets the same major and minor
        // product version.
        Version version = new Version(baseVersion);
        for (int i = 0; i < messagePackInfos.size(); i++)
        {
            MessagePackInfo messagePackInfo = messagePackInfos.get(i);

            ProductComponent productComponent = toProductComponent(version, messagePackInfo);
            // The pack's classifier, which the selection panel shows as its Release column, is
            // stored as the release date.
            productComponent.setReleaseDate(messagePackInfo.getClassifier());
            List dependencies = messagePackInfo.getDependencies();
            // Only the first dependency is recorded. Later ones are dropped, and a pack without
            // dependencies leaves both dependency fields unset.
            if (dependencies.size() > 0)
            {
                EntityInfo entityInfo = (EntityInfo) dependencies.get(0);
                productComponent.setDependencyArtifactId(entityInfo.getArtifactId());
                productComponent.setDependencyVersion(entityInfo.getVersion());
            }
            productComponent.setPlatform(null);
            productComponent.setComponentType("Message Pack");
            String fileName = messagePackInfo.getFileName();
            // The path is made relative to the local folder and then given '/' separators, so the
            // URL is the same on any platform.
            String relativePath = IOUtil.getRelativePath(localMessagePackFolder, fileName);
            relativePath = relativePath.replace(File.separatorChar, '/');
            productComponent.setBaseURL(remoteMessagePackFolder);
            productComponent.setRelativeURL(relativePath);

            allProducts.add(productComponent);
        }
        return allProducts;
    }

    /**
     * Copies the fields common to any entity. MessagePackInfo is passed here as an EntityInfo.
     */
    private static ProductComponent toProductComponent(Version version, EntityInfo entityInfo)
    {
        ProductComponent productComponent = new ProductComponent();
        productComponent.setProductId(DESIGNER_PRODUCT_ID);
        productComponent.setMajorProductVersion(version.getMajorVersion());
        productComponent.setMinorProductVersion(version.getMinorVersion());
        productComponent.setName(entityInfo.getName());
        productComponent.setArtifactId(entityInfo.getArtifactId());
        productComponent.setVersion(entityInfo.getVersion());
        return productComponent;
    }

}

// Stand-in for the licence server's client (the server cannot be had): it refuses every
// product key, so no download is ever entitled through it.
package com.tplus.license.lg.wsclient;

import java.io.IOException;
import java.util.List;

public class LicenseGeneratorConnector {

    public static List getProductComponentsForProductKey(String productKey, String platform, String componentType,
            String qualifier) throws IOException {
        throw new IOException("The licence server refused the product key: no licence server is available to this build");
    }
}

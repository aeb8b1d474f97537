// Stand-in for the designer application's constants (the designer cannot be had). Updates are
// manual, and the Download tab hidden, when the system property designer.manualUpdate is true.
package com.tplus.transform.design.app;

public class DesignerConstants {
    public static final String RELEASE_STATUS = "GA";

    public static boolean isManualUpdate() {
        return Boolean.getBoolean("designer.manualUpdate");
    }
}

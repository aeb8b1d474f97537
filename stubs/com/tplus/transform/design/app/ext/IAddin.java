// Stand-in for the designer application's add-in contract (the designer cannot be had).
package com.tplus.transform.design.app.ext;

public interface IAddin {
    boolean init(IApplication app);

    void exit(IApplication app);
}

// Stand-in for the designer application's cartridge editor (the designer cannot be had).
package com.tplus.transform.design.composer;

public class CartridgeDesigner {
}

// Stand-in for the designer application's "Cartridge" perspective (the designer cannot be had).
package com.tplus.transform.design.ui;

import com.tplus.transform.design.composer.CartridgeDesigner;

public class CartridgePerspective {
    private final CartridgeDesigner cartridgeDesigner = new CartridgeDesigner();

    public CartridgeDesigner getCartridgeDesigner() {
        return cartridgeDesigner;
    }
}

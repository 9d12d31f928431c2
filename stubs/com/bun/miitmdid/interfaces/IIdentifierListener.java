/* Stand-in for the MSA OAID SDK's listener interface (not served by any registry): only what the code calls. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

/*
 * Supplies the same lookups as MsaClassesV1, with the listener and supplier under a different
 * package and the same helper class name. It has no library class, so getLibraryClass returns
 * null, and init does nothing.
 */
package cn.m4399.analy;

import android.content.Context;

public final class MsaClassesV2 extends MsaClassProvider {
    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getIdentifierListenerClass() throws ClassNotFoundException {
        return Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getIdSupplierClass() throws ClassNotFoundException {
        return Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getHelperClass() throws ClassNotFoundException {
        return Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getLibraryClass() {
        return null;
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final void init(Context context) {
    }
}

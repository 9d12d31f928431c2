/*
 * Looks up the identifier listener, id supplier, library and helper classes by name at run time,
 * so this code loads even when those classes are absent. Each getter throws ClassNotFoundException
 * if its class is not on the classpath.
 */
package cn.m4399.analy;

public final class MsaClassesV1 extends MsaClassProvider {
    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getIdentifierListenerClass() throws ClassNotFoundException {
        return Class.forName("com.bun.supplier.IIdentifierListener");
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getIdSupplierClass() throws ClassNotFoundException {
        return Class.forName("com.bun.supplier.IdSupplier");
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getLibraryClass() throws ClassNotFoundException {
        return Class.forName("com.bun.miitmdid.core.JLibrary");
    }

    @Override // cn.m4399.analy.MsaClassProvider
    public final Class getHelperClass() throws ClassNotFoundException {
        return Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
    }
}

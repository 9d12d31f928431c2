/*
 * Test runner that gives every test method a separate Robolectric class loader, so the SDK's
 * singletons and worker start fresh for each method.
 */
package cn.m4399.analy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a Robolectric sandbox of its own: the analytics SDK's managers are singletons that start once
 * per class loader, and Robolectric clears background loopers (the SDK's worker) between tests.
 */
public class AnalyticsTestRunner extends RobolectricTestRunner {
    public AnalyticsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The extra instrumented package name is unique per class and method, for example
        // sandbox.AnalyticsReportsTest.sdkErrorsAreReportedAtMostTenTimes. Each method therefore
        // gets its own configuration, and Robolectric does not reuse another method's sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("sandbox." + method.getDeclaringClass().getSimpleName() + "." + method.getName())
                .build();
    }
}

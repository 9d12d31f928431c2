/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * the names of the host's optional functions.
 */
package com.lanvelor.fnsdk.core.entity;

public final class SsjjFNTag {
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_logout = "logout";

    private SsjjFNTag() {
    }
}

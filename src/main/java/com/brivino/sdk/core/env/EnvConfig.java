/*
 * Mutable holder for request environment settings; HttpLoader reads both host fields.
 */
package com.brivino.sdk.core.env;

import android.util.Pair;

public class EnvConfig {
    public String currentHost;
    public String alternateHost;
    public Pair<String, Object> envParam;
    public Pair<String, Object> envHeader;
}

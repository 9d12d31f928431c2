/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of one archive saved or read.
 */
package com.m3839.sdk.archives.v2.listener;

import com.m3839.sdk.archives.v2.HykbV2GameArchives;

public interface HykbV2ArchivesListener {
    void onSuccess(HykbV2GameArchives archives);

    void onFailed(int code, String message);
}

/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the channel's archives (game saves). A small in-memory replacement: saved archives are kept by id; the
 * content is a string, given as text, as UTF-8 bytes or as a file to read.
 */
package com.m3839.sdk.archives.v2;

import com.m3839.sdk.archives.v2.listener.HykbV2AllArchivesListener;
import com.m3839.sdk.archives.v2.listener.HykbV2ArchivesListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class HykbV2GameArchives {
    /** The code of a missing or unreadable archive. */
    public static final int CODE_FAILED = -1;
    private static final Map<Integer, HykbV2GameArchives> SAVED = new TreeMap<>();
    private int archivesId;
    private String archivesTitle = "";
    private String archivesContent = "";
    private byte[] archivesContentBytes;
    private String archiveFilePath;

    public int getArchivesId() {
        return archivesId;
    }

    public void setArchivesId(int archivesId) {
        this.archivesId = archivesId;
    }

    public String getArchivesTitle() {
        return archivesTitle;
    }

    public void setArchivesTitle(String archivesTitle) {
        this.archivesTitle = archivesTitle;
    }

    public String getArchivesContent() {
        return archivesContent;
    }

    public void setArchivesContent(String archivesContent) {
        this.archivesContent = archivesContent;
    }

    public void setArchivesContentBytes(byte[] archivesContentBytes) {
        this.archivesContentBytes = archivesContentBytes;
    }

    public void setArchiveFilePath(String archiveFilePath) {
        this.archiveFilePath = archiveFilePath;
    }

    public void saveArchive(HykbV2ArchivesListener listener) {
        HykbV2GameArchives saved = new HykbV2GameArchives();
        saved.archivesId = archivesId;
        saved.archivesTitle = archivesTitle;
        saved.archivesContent = archivesContent;
        try {
            if (archivesContentBytes != null) {
                saved.archivesContent = new String(archivesContentBytes, StandardCharsets.UTF_8);
            } else if (archiveFilePath != null) {
                byte[] content = Files.readAllBytes(Paths.get(archiveFilePath));
                saved.archivesContent = new String(content, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            listener.onFailed(CODE_FAILED, "存档文件读取失败: " + archiveFilePath);
            return;
        }
        SAVED.put(archivesId, saved);
        listener.onSuccess(saved);
    }

    public void readArchive(HykbV2ArchivesListener listener) {
        HykbV2GameArchives saved = SAVED.get(archivesId);
        if (saved == null) {
            listener.onFailed(CODE_FAILED, "存档不存在: " + archivesId);
        } else {
            listener.onSuccess(saved);
        }
    }

    public void queryAllArchive(HykbV2AllArchivesListener listener) {
        listener.onSuccess(new ArrayList<>(SAVED.values()));
    }
}

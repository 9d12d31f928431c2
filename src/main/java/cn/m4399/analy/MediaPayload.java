/*
 * Wraps a media id with the A/B test base info and version record into one JSON object, under the
 * keys mediaId, baseInfo and abtestVersion.
 */
package cn.m4399.analy;

import java.util.TreeMap;

public final class MediaPayload implements JsonSerializable {
    public AbTestBaseInfo baseInfo;
    public AbTestRecord abTestVersion;
    public String mediaId;

    @Override // cn.m4399.analy.JsonSerializable
    public final JsonObjectModel toJsonObject() {
        TreeMap treeMap = new TreeMap<>(String::compareTo);
        treeMap.put("mediaId", this.mediaId);
        treeMap.put("baseInfo", this.baseInfo);
        treeMap.put("abtestVersion", this.abTestVersion);
        return JsonConverter.DEFAULT.wrapMap(treeMap);
    }
}

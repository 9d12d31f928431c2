/*
 * Holds one A/B test record, a timestamp plus a list of test info, and turns it into a JSON
 * object.
 */
package cn.m4399.analy;

import java.util.List;
import java.util.TreeMap;

public final class AbTestRecord implements JsonSerializable {
    public Long timeStamp;
    public List abTestInfo;

    @Override // cn.m4399.analy.JsonSerializable
    public final JsonObjectModel toJsonObject() {
        TreeMap treeMap = new TreeMap<>(String::compareTo);
        treeMap.put("timeStamp", this.timeStamp);
        // Written under the key abtestInfo with a lowercase t, not under the field's name.
        treeMap.put("abtestInfo", this.abTestInfo);
        return JsonConverter.DEFAULT.wrapMap(treeMap);
    }
}

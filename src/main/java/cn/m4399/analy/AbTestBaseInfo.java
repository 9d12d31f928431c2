/*
 * Holds the device, app and user fields sent with an A/B test request and turns them into a JSON
 * object. toJsonObject puts them into a TreeMap ordered by String comparison, so the "$"-prefixed
 * keys come first and then "uid" and "vid", because "$" sorts before lowercase letters. Null
 * fields are put as null values.
 */
package cn.m4399.analy;

import java.util.TreeMap;

public final class AbTestBaseInfo implements JsonSerializable {
    public String appVersion;
    public String brand;
    public String channel;
    public String distinctId;
    public String manufacturer;
    public String model;
    public String system;
    public String versionCode;
    public String uid;
    public String vid;

    @Override // cn.m4399.analy.JsonSerializable
    public final JsonObjectModel toJsonObject() {
        TreeMap treeMap = new TreeMap<>(String::compareTo);
        treeMap.put("$app_version", this.appVersion);
        treeMap.put("$brand", this.brand);
        treeMap.put("$channel", this.channel);
        treeMap.put("$distinct_id", this.distinctId);
        treeMap.put("$manufacturer", this.manufacturer);
        treeMap.put("$model", this.model);
        treeMap.put("$system", this.system);
        treeMap.put("$version_code", this.versionCode);
        treeMap.put("uid", this.uid);
        treeMap.put("vid", this.vid);
        return JsonConverter.DEFAULT.wrapMap(treeMap);
    }
}

/*
 * Reads and writes one A/B test assignment: group, experiment, layer, white-list flag and a list
 * of variables. fromJsonObject maps the JSON keys exp and isWhiteList onto experiment and
 * whiteList. toJsonObject writes the same keys back, so a variant survives a round trip.
 */
package cn.m4399.analy;

import java.util.ArrayList;
import java.util.TreeMap;

public final class AbTestVariant implements JsonConvertible, JsonSerializable {
    public String group;
    public String experiment;
    public String layer;
    public Boolean whiteList;
    public ArrayList variables;

    @Override // cn.m4399.analy.JsonConvertible
    public final void fromJsonObject(JsonObjectModel json) {
        this.group = json.getString("group");
        this.experiment = json.getString("exp");
        this.layer = json.getString("layer");
        this.whiteList = json.getBoolean("isWhiteList");
        // A missing variables array leaves variables null rather than an empty list.
        JsonArrayValue jsonArray = json.getJsonArray("variables");
        if (jsonArray != null) {
            int length = jsonArray.values.size();
            this.variables = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                if (i < 0 || i >= jsonArray.values.size()) {
                    throw new JsonException("index is out of bounds: " + i);
                }
                Object value = jsonArray.values.get(i);
                // Every element must be a JSON object; a number or string aborts the whole parse
                // with JsonException.
                if (!(value instanceof JsonObjectModel)) {
                    throw new JsonException("value type not is JsonObject: " + i + " -> " + value);
                }
                JsonObjectModel jsonObject = (JsonObjectModel) value;
                VariableInfo variableInfo = new VariableInfo();
                // Each element is parsed into a fresh VariableInfo, and the array order is kept.
                variableInfo.fromJsonObject(jsonObject);
                this.variables.add(variableInfo);
            }
            return;
        }
        this.variables = null;
    }

    @Override // cn.m4399.analy.JsonSerializable
    public final JsonObjectModel toJsonObject() {
        TreeMap treeMap = new TreeMap<>(String::compareTo);
        treeMap.put("group", this.group);
        treeMap.put("exp", this.experiment);
        treeMap.put("layer", this.layer);
        treeMap.put("isWhiteList", this.whiteList);
        treeMap.put("variables", this.variables);
        return JsonConverter.DEFAULT.wrapMap(treeMap);
    }
}

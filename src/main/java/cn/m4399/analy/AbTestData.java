/*
 * Holds the cached A/B test payload: the ids to update in memory, a timestamp and the experiment
 * list, read from and written to JSON. fromJsonObject copies "updateMemory" as strings and
 * "abtestInfo" as AbTestVariant objects. It throws JsonException at the first element of the wrong
 * type, and a missing array leaves its field null. toJsonObject writes the same three keys into a
 * sorted TreeMap. AbTestModule stores this under "abtest.data" and reads it back on init and
 * before each fetch.
 */
package cn.m4399.analy;

import java.util.ArrayList;
import java.util.TreeMap;

public final class AbTestData implements JsonConvertible, JsonSerializable {
    public ArrayList updateMemory;
    public Long timeStamp;
    public ArrayList abTestInfo;

    @Override // cn.m4399.analy.JsonConvertible
    public final void fromJsonObject(JsonObjectModel json) {
        JsonArrayValue jsonArray = json.getJsonArray("updateMemory");
        if (jsonArray != null) {
            int length = jsonArray.values.size();
            this.updateMemory = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                if (i < 0 || i >= jsonArray.values.size()) {
                    throw new JsonException("index is out of bounds: " + i);
                }
                Object value = jsonArray.values.get(i);
                // A non-string element fails the whole parse rather than being skipped; for
                // example ["a", 5] throws at index 1, and a null element throws too.
                if (!(value instanceof String)) {
                    throw new JsonException("value type not is String: " + i + " -> " + value);
                }
                this.updateMemory.add((String) value);
            }
        } else {
            this.updateMemory = null;
        }
        this.timeStamp = json.getLong("timeStamp");
        JsonArrayValue infoArray = json.getJsonArray("abtestInfo");
        if (infoArray != null) {
            int infoLength = infoArray.values.size();
            this.abTestInfo = new ArrayList(infoLength);
            for (int i = 0; i < infoLength; i++) {
                if (i < 0 || i >= infoArray.values.size()) {
                    throw new JsonException("index is out of bounds: " + i);
                }
                Object value = infoArray.values.get(i);
                // Each element must already be a parsed JsonObjectModel, and it is turned into a
                // new AbTestVariant filled by that variant's own fromJsonObject.
                if (!(value instanceof JsonObjectModel)) {
                    throw new JsonException("value type not is JsonObject: " + i + " -> " + value);
                }
                JsonObjectModel jsonObject = (JsonObjectModel) value;
                AbTestVariant abTestVariant = new AbTestVariant();
                abTestVariant.fromJsonObject(jsonObject);
                this.abTestInfo.add(abTestVariant);
            }
            // Returning here skips the null assignment below, which is reached only when
            // "abtestInfo" is absent.
            return;
        }
        this.abTestInfo = null;
    }

    @Override // cn.m4399.analy.JsonSerializable
    public final JsonObjectModel toJsonObject() {
        TreeMap treeMap = new TreeMap<>(String::compareTo);
        treeMap.put("updateMemory", this.updateMemory);
        treeMap.put("timeStamp", this.timeStamp);
        // The key is spelt "abtestInfo", the same as the one fromJsonObject reads, so written data
        // reads back into the same field.
        treeMap.put("abtestInfo", this.abTestInfo);
        return JsonConverter.DEFAULT.wrapMap(treeMap);
    }
}

/*
 * Contract for a record that converts to and from JSON, can be copied, reset and updated, and
 * carries a key and a timestamp.
 */
package cn.m4399.analy;

public interface MutableRecord extends JsonConvertible, JsonSerializable, Cloneable {
    StatsConfig getConfig();

    MutableRecord copy() throws CloneNotSupportedException;

    String getKey();

    Long getTimeStamp();

    boolean isValid();

    void reset();

    void setKey(String key);

    void setTimeStamp(Long timeStamp);

    void update();
}

/*
 * Pairs a received A/B test value with the info describing where it came from.
 */
package cn.m4399.analy;

public final class CallbackResult {
    public final Object value;
    public final ResultInfo info;

    public CallbackResult(Object value, ResultInfo info) {
        this.value = value;
        this.info = info;
    }
}

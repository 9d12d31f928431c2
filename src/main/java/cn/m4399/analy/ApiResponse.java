/*
 * Parses a server reply of code, message and optional A/B test data from a JSON object.
 */
package cn.m4399.analy;

public final class ApiResponse implements JsonConvertible {
    public Integer code;
    public String message;
    public AbTestData data;

    @Override // cn.m4399.analy.JsonConvertible
    public final void fromJsonObject(JsonObjectModel json) {
        Long code = json.getLong("code");
        if (code != null) {
            // Math.toIntExact throws ArithmeticException if the code does not fit in an int, so an
            // out-of-range code fails the whole parse.
            this.code = Math.toIntExact(code);
        } else {
            this.code = null;
        }
        JsonObjectModel data = json.getJsonObject("data");
        if (data != null) {
            this.data = new AbTestData();
            this.data.fromJsonObject(data);
        } else {
            this.data = null;
        }
        this.message = json.getString("message");
    }
}

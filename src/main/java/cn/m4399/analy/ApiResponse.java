package cn.m4399.analy;

public final class ApiResponse implements JsonConvertible {
    public Integer code;
    public String message;
    public AbTestData data;

    @Override // cn.m4399.analy.JsonConvertible
    public final void fromJsonObject(JsonObjectModel jSONObject) {
        Long l = jSONObject.getLong("code");
        if (l != null) {
            this.code = Integer.valueOf(Math.toIntExact(l.longValue()));
        } else {
            this.code = null;
        }
        JsonObjectModel jsonObject = jSONObject.getJsonObject("data");
        if (jsonObject != null) {
            this.data = new AbTestData();
            this.data.fromJsonObject(jsonObject);
        } else {
            this.data = null;
        }
        this.message = jSONObject.getString("message");
    }
}

/*
 * Carries a response body's text; DefaultHttpRequester sets data on success and leaves it null on
 * failure, setting the inherited exception instead.
 */
package com.ralvatra.xy.web;

/**
 * 网络请求封装结果
 *
 */
public class StringData extends ResponseBase {
    
    private String data;

    @Override
    public boolean canEqual(Object o) {
        return o instanceof StringData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof StringData)) {
            return false;
        }
        StringData other = (StringData) o;
        // Asking other.canEqual(this) keeps equality symmetric if a subclass narrows canEqual;
        // only data is compared, not the inherited exception.
        if (!other.canEqual(this)) {
            return false;
        }
        String thisData = getData();
        String otherData = other.getData();
        return thisData == null ? otherData == null : thisData.equals(otherData);
    }

    public String getData() {
        return data;
    }

    @Override
    public int hashCode() {
        String data = getData();
        // A null data hashes to 59, matching equals, which treats two null values as equal.
        return 59 + (data == null ? 0 : data.hashCode());
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StringData(data=" + getData() + ")";
    }

}

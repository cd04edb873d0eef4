// Stand-in for the host's HTTP library: one request as the plug-in describes it. A request with
// form fields is sent as a POST, otherwise as its method (GET by default) with params in the query.
package com.torbedor.app.net.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class HttpRequest {
    private String url;
    private Method method = Method.GET;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> formFields = new LinkedHashMap<>();
    private long connectTimeout = 15_000L;
    private long readTimeout = 15_000L;
    private long writeTimeout = 15_000L;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Method getMethod() { return formFields.isEmpty() ? method : Method.POST; }
    public void setMethod(Method method) { this.method = method; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params.putAll(params); }
    public Map<String, String> getFormFields() { return formFields; }
    public long getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(long connectTimeout) { this.connectTimeout = connectTimeout; }
    public long getReadTimeout() { return readTimeout; }
    public void setReadTimeout(long readTimeout) { this.readTimeout = readTimeout; }
    public long getWriteTimeout() { return writeTimeout; }
    public void setWriteTimeout(long writeTimeout) { this.writeTimeout = writeTimeout; }

    public void query(Consumer<Map<String, String>> block) { block.accept(params); }

    public void form(Consumer<Map<String, String>> block) { block.accept(formFields); }
}

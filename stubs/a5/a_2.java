// Stand-in for the GET request builder of the HTTP download helper (outside code that no registry
// serves): collects the url and the headers, and makes the request call.
package a5;

import c5.f_2;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class a_2 {
    private final OkHttpClient client;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;

    public a_2(OkHttpClient client) {
        this.client = client;
    }

    public a_2 d(String url) {
        this.url = url;
        return this;
    }

    public a_2 b(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public f_2 f() {
        return new f_2(client, url, headers);
    }
}

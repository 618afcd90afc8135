// Stand-in for the entry point of the HTTP download helper (outside code that no registry
// serves): keeps the OkHttpClient that the requests run on and starts GET requests.
package z4;

import okhttp3.OkHttpClient;

public class a_2 {
    private static OkHttpClient client;

    /** Keeps the client for the requests that follow. */
    public static void g(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** A GET request on the kept client (a default one when none was given). */
    public static a5.a_2 c() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return new a5.a_2(client);
    }
}

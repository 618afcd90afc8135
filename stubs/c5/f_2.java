// Stand-in for the request call of the HTTP download helper (outside code that no registry
// serves): runs the GET on okhttp in the background, writes the body into the callback's file and
// reports progress, error or the file on the main thread. A cancelled call reports nothing.
package c5;

import android.os.Handler;
import android.os.Looper;

import b5.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs one GET per c call through okhttp's enqueue, streams the body into the callback's target
 * file in 8192-byte reads, and posts each report to the main looper. Reports made after the call
 * exists first check isCanceled, so b silences later progress, error and file reports. A non-2xx
 * response or a failed write deletes the file.
 */
public class f_2 {
    private final OkHttpClient client;
    private final String url;
    private final Map<String, String> headers;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int id = 0;
    private Call call;

    public f_2(OkHttpClient client, String url, Map<String, String> headers) {
        this.client = client;
        this.url = url;
        this.headers = headers;
    }

    /** Starts the download into callback's folder and file name. */
    public void c(final b_2 callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            main.post(() -> callback.onError(null, e, id));
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(c, () -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = callback.target();
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(c, body, file, callback);
                    post(c, () -> callback.onResponse(file, id));
                } catch (IOException e) {
                    file.delete();
                    post(c, () -> callback.onError(c, e, id));
                }
            }
        });
    }

    /** Cancels the download; its callback hears nothing more. */
    public void b() {
        if (call != null) {
            call.cancel();
        }
    }

    private void write(Call c, ResponseBody body, File file, b_2 callback) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                float fraction = total > 0 ? (float) done / total : -1f;
                post(c, () -> callback.inProgress(fraction, total, id));
            }
        }
    }

    private void post(Call c, Runnable report) {
        main.post(() -> {
            if (!c.isCanceled()) {
                report.run();
            }
        });
    }
}

package com.zenvalin.magazine.managers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file with an HTTP GET.
 */
public class DownloadManager {

    /**
     * Told each time the downloaded share of a body of known length reaches a new percent.
     */
    public interface ProgressListener {
        void onProgress(int percent, long bytesSoFar);
    }

    private final String url;
    private ProgressListener progressListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public DownloadManager(String url) {
        this.url = url;
    }

    /**
     * Writes the answer's body to target, creating its parent directories. A non-2xx answer, a
     * failure or a cancel throws IOException; a partly written target is then deleted.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void download(File target) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long bytesSoFar = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (cancelled) throw new IOException("Download cancelled: " + url);
                    out.write(buffer, 0, count);
                    bytesSoFar += count;
                    int percent = total > 0 ? (int) (bytesSoFar * 100 / total) : 0;
                    if (progressListener != null && percent != lastPercent) {
                        lastPercent = percent;
                        progressListener.onProgress(percent, bytesSoFar);
                    }
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }

    public void cancel() {
        cancelled = true;
    }
}

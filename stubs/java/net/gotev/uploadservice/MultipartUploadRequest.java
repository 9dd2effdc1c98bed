package net.gotev.uploadservice;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for net.gotev:uploadservice, which no registry here serves. startUpload sends one
 * multipart/form-data POST of the parameters and files on a background thread, tries again after
 * a failure up to the number of retries set, and returns the upload id at once.
 */
public class MultipartUploadRequest {

    private static final String LINE = "\r\n";

    private final String uploadId;
    private final URL serverUrl;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        this.uploadId = uploadId;
        this.serverUrl = new URL(serverUrl);
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No file to upload at " + path);
        }
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        send();
                        return;
                    } catch (IOException e) {
                        // tried again while retries are left
                    }
                }
            }
        }, "upload " + uploadId).start();
        return uploadId;
    }

    private void send() throws IOException {
        String boundary = "upload-" + uploadId;
        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            for (String[] parameter : parameters) {
                write(out, "--" + boundary + LINE
                        + "Content-Disposition: form-data; name=\"" + parameter[0] + "\"" + LINE + LINE
                        + parameter[1] + LINE);
            }
            for (String[] file : files) {
                File source = new File(file[1]);
                write(out, "--" + boundary + LINE
                        + "Content-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + source.getName() + "\"" + LINE
                        + "Content-Type: application/octet-stream" + LINE + LINE);
                InputStream in = new FileInputStream(source);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, LINE);
            }
            write(out, "--" + boundary + "--" + LINE);
            out.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("Upload answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}

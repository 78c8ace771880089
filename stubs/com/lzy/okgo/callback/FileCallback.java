// Stand-in for the OkGo HTTP library's file callback: only the members this app calls.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Saves the response body as destDir/destName and hands over that file. */
public abstract class FileCallback extends Callback<File> {
    private final String destDir;
    private final String destName;

    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        // Names are used as given, whereas OkGo defaults an empty folder and takes an empty file
        // name from the response.
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}

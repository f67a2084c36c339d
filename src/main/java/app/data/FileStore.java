/*
 * Copies streams into files in the app's private files directory or its cache directory, and moves
 * files between the two by name. writeFile and writeFileWithProgress pick the target from the
 * cache flag, and getFilePath builds the same paths that the delete and exists checks use. Most
 * methods print and swallow I/O errors, while exportFile and the methods declaring
 * FileNotFoundException pass those errors to the caller.
 */
package app.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStore {

    private Context context;

    public FileStore(Context context) {
        this.context = context;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then closes the output itself; the input
     * stays open for the caller.
     */
    private void copyStream(InputStream is, FileOutputStream os)
            throws IOException {
        byte[] buffer = new byte[4096];
        int read = 0;

        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }

        os.close();
    }

    /**
     * Reports a running byte total after each write. For example, 10,000 bytes read in full chunks
     * report 4096, 8192 and then 10000. The total is only summed while a listener is present.
     */
    private void copyStreamWithProgress(InputStream is,
            FileOutputStream os, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[4096];
        int read = 0;
        int readTotal = 0;

        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read); // Write To File

            if (listener != null) {
                readTotal += read; // Read Total Number
                listener.onProgress(readTotal);
            }
        }

        os.close();
    }

    /**
     * With cache true the file goes under getCacheDir; otherwise it goes into the private files
     * dir. An existing file is overwritten either way. I/O errors are printed and swallowed, so a
     * partial file can remain. The input stream is closed at the end: callers open it for this call
     * alone.
     */
    public void writeFile(InputStream is, String filename, boolean cache) {
        FileOutputStream fos = null;

        try {
            if (cache) {
                File file = new File(getFilePath(filename, true));

                if (!file.exists()) {
                    file.createNewFile();
                }

                fos = new FileOutputStream(file);
            } else {
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            }

            copyStream(is, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same targets and error handling as writeFile, but the input stream is left open for the
     * caller to close.
     */
    public void writeFileWithProgress(InputStream is, String filename,
            boolean cache, ProgressListener listener) {
        FileOutputStream fos = null;

        try {
            if (cache) {
                File file = new File(getFilePath(filename, true));

                if (!file.exists()) {
                    file.createNewFile();
                }

                fos = new FileOutputStream(file);
            } else {
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            }

            copyStreamWithProgress(is, fos, listener);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the cached file back into the files dir under the same name. A missing cached copy
     * throws here, before writeFile runs; writeFile then closes the stream.
     */
    public void restoreFromCache(String filename) throws FileNotFoundException {
        String filepath = getFilePath(filename, true);
        FileInputStream input = new FileInputStream(filepath);
        writeFile(input, filename, false);
    }

    public void exportFile(String filename, File dstFile) throws IOException {
        // Unlike writeFile, errors propagate to the caller; try-with-resources closes both
        // streams, even though copyStream has already closed the output.
        try (InputStream is = context.openFileInput(filename);
             FileOutputStream os = new FileOutputStream(dstFile)) {
            copyStream(is, os);
        }
    }

    /**
     * A missing source is printed and ignored, and the destination is left untouched.
     */
    public void copyInternalFile(String sourceFilename, String destFilename) {
        try {
            InputStream is = context.openFileInput(sourceFilename);
            writeFile(is, destFilename, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file is a no-op, and a failed delete is not reported.
     */
    public void deleteFile(String filename, boolean cached) {
        String filepath = getFilePath(filename, cached);

        File file = new File(filepath);

        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteFiles(String[] filenames, boolean fromCache) {
        for (String filename : filenames) {
            deleteFile(filename, fromCache);
        }
    }

    /**
     * Plain concatenation, so the name is taken relative to the chosen directory.
     */
    public String getFilePath(String filename, boolean cache) {
        File dir = cache ? context.getCacheDir() : context.getFilesDir();
        return dir + File.separator + filename;
    }

    /**
     * Reverse of restoreFromCache: copies a files-dir file into the cache dir under the same name.
     */
    public void cacheInternalFile(String filename) throws FileNotFoundException {
        InputStream input = context.openFileInput(filename);
        writeFile(input, filename, true);
    }

    /**
     * Checks only the files dir, never the cache.
     */
    public boolean fileExists(String filename) {
        String filepath = getFilePath(filename, false);
        File file = new File(filepath);
        return file.exists();
    }

}

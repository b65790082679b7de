/*
 * Writes a small file into the app's cache directory, uploads it through
 * FileUploader.getInstance().uploadPictures, and waits for the callback. The key the callback
 * reports must equal getFileMd5 of the file, and UploadEndpoints.FILES must hold the file's bytes
 * under that key.
 */
package com.dalvario.dgq.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.dalvario.standin.TestSupport;
import com.dalvario.standin.UploadEndpoints;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** A picture goes up through the Qiniu SDK to the upload host that the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    /**
     * Runs once before the tests so the upload endpoints answer.
     */
    @BeforeClass
    public static void startBackend() {
        TestSupport.backend();
    }

    @Test
    public void uploadedPictureIsStoredUnderItsMd5() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        byte[] bytes = "a picture of the canteen".getBytes("UTF-8");
        Files.write(picture.toPath(), bytes);
        // Slot 0 gets the keys and slot 1 the domain; the wait checks slot 0 only.
        final String[] result = new String[2];
        FileUploader.getInstance().uploadPictures(Collections.singletonList(picture.getPath()),
                new Handler(Looper.getMainLooper()), "noticce", (keys, domain) -> {
                    result[0] = keys;
                    result[1] = domain;
                });
        TestSupport.waitFor(() -> result[0] != null);

        String md5 = FileUploader.getFileMd5(picture);
        assertEquals(md5, result[0]);
        assertArrayEquals(bytes, UploadEndpoints.FILES.get(md5));
    }
}

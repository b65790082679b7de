/*
 * Compresses a batch of images on a background thread and reports each result on the main thread.
 * The fluent setters fill the path list and options; start copies the list and runs one loop task
 * on a shared pool, which submits compress for each image in turn, waits for it with a timeout,
 * and posts onSuccess with the list index or onFailure. compress writes a downscaled, optionally
 * rotated JPEG into the output directory.
 */
package com.dalvario.util.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 上传前压缩图片: 长边缩到 MAX_SIDE 以内, 按需按 EXIF 方向旋转, 存为 JPEG 到输出目录。
 * 用法: ImageCompressor.with(ctx).load(paths).setListener(l).setOutputDir(dir).start()
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    /**
     * Shared by all instances; the loop task and each per-image task both take threads from it,
     * and a cached pool adds threads as needed, so the waiting loop never blocks its own work.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> paths = new ArrayList<>();
    private CompressListener listener;
    private String outputDir;
    private boolean useCache;
    private boolean autoRotate;
    private long timeoutSeconds = 10;

    private ImageCompressor(Context context) {
        // Output goes to the app's cache directory until setOutputDir changes it.
        outputDir = context.getCacheDir().getAbsolutePath();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(List<String> paths) {
        // Replaces any earlier list instead of appending to it.
        this.paths.clear();
        this.paths.addAll(paths);
        return this;
    }

    public ImageCompressor load(String path) {
        this.paths.clear();
        this.paths.add(path);
        return this;
    }

    public ImageCompressor setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCompressor setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    /**
     * true 时同一张图已压缩过则直接用已有的结果
     */
    public ImageCompressor setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public ImageCompressor setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    /**
     * 每张图最长压缩时间(秒), 超时算失败
     */
    public ImageCompressor setTimeout(long timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public ImageCompressor start() {
        // Snapshot, so load calls made after start don't change the running batch.
        final List<String> todo = new ArrayList<>(paths);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Images run one after another in list order; position is the index in that list,
                // so callbacks arrive in the same order.
                for (int i = 0; i < todo.size(); i++) {
                    final String source = todo.get(i);
                    final int position = i;
                    try {
                        Future<String> future = EXECUTOR.submit(new java.util.concurrent.Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                return compress(source);
                            }
                        });
                        // Blocks the loop for at most timeoutSeconds; a timeout throws
                        // TimeoutException, which is reported through onFailure like any other
                        // error.
                        final String result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result, position);
                            }
                        });
                    } catch (Exception e) {
                        // Errors thrown inside compress arrive wrapped in ExecutionException,
                        // whose message is the cause's class name and message; String.valueOf
                        // turns a null message into "null".
                        final CompressException error = new CompressException(String.valueOf(e.getMessage()), source);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(error);
                            }
                        });
                    }
                }
            }
        });
        return this;
    }

    private void post(Runnable runnable) {
        // If no listener is set when a result is ready, the callback is dropped.
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }

    String compress(String source) throws Exception {
        File sourceFile = new File(source);
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new CompressException("cannot create " + outputDir, source);
        }
        // Name is the source name minus its last extension, then its byte length: IMG_1.png of
        // 204800 bytes becomes IMG_1_204800.jpg. Sources with the same name and size in different
        // folders map to one file.
        File target = new File(dir, sourceFile.getName().replaceAll("\\.\\w+$", "") + "_" + sourceFile.length() + ".jpg");
        // With caching on, an existing target is returned without decoding the source.
        if (useCache && target.exists()) {
            return target.getAbsolutePath();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions and allocates no pixels; an unreadable file leaves them at -1,
        // which the check below catches.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new CompressException("not an image", source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            throw new CompressException("decode failed", source);
        }
        if (autoRotate) {
            int degrees = exifDegrees(source);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Rotating by 90 or 270 degrees swaps width and height; filter true smooths the
                // result.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        // Overwrites any existing target; finally closes the stream even when compress throws.
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
        }
        return target.getAbsolutePath();
    }

    /**
     * 最小的 2 的幂, 使长边不超过 MAX_SIDE
     */
    static int sampleSize(int width, int height) {
        // Example: 4000x3000 gives 4000/1 and 4000/2 = 2000, both above 1280, then 4000/4 = 1000,
        // so 4; any image whose long side is at most 1280 keeps 1.
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; mirrored orientations and a read
            // error give 0, leaving the bitmap unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}

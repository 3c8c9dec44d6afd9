/*
 * Saves ad images as PNG files in an "ads" subdirectory of a base directory and decodes them back
 * into bitmaps. Save failures and a final out-of-memory decode failure are reported through
 * ErrorReporter. saveBitmap writes under the same base plus "/ads" layout that getAdsDirectory
 * returns, so the two must change together. The static helpers share no state and do not touch the
 * instance fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AdImageStorage {

    public String directoryPath;

    /** The file name of the image being looked up. */
    public String name;

    /**
     * The context that this storage is scoped to
     */
    public Context context;

    /**
     * This class provides a collection of methods for saving and loading ad assets stored to the file system.
     */
    public AdImageStorage(Context context) {
        this.context = context;
    }

    /**
     * Storage paths available on Android devices
     */
    public static enum StorageLocation {
        /**
         * StorageLocationSwitchMap gives each of these constants a case number by its ordinal.
         */
        EXTERNAL,
        INTERNAL,
        CACHE
    }

    final private String saveFailureMessage = "Failed to save downloaded image";

    /**
     * Joins the path as plain text, e.g. "/data/files" gives "/data/files/ads"; File collapses a
     * doubled separator if the base already ends in '/'.
     */
    public static String getAdsDirectory(String baseDirectoryPath) {
        File adsDirectory = new File(baseDirectoryPath + "/ads");
        return adsDirectory.toString();
    }

    /**
     * Returns null only when the directory is missing; otherwise it returns a File whether or not
     * the asset exists. No separator is inserted, so the asset name must start with one, e.g.
     * "/x/ads" and "/img.png" give "/x/ads/img.png".
     */
    public static File findFile(String directory, String assetName) {
        File dir = new File(directory);
        if (!dir.exists()) {
            return null;
        }

        return new File(dir.getPath() + assetName);
    }

    /**
     * A null file and a missing file both give null, so a findFile result can be passed straight
     * in.
     */
    public static String getAbsolutePathIfExists(File file) {
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Returns true only after the PNG is written, flushed and closed. Each failing step sends one
     * report with its own source tag (save1, compressed, save2, save3) and returns false.
     */
    public static boolean saveBitmap(File baseDirectory, String imageUrl, Bitmap bitmap) {
        String imageName;
        int startIndex = imageUrl.lastIndexOf("/");
        if (startIndex != -1) {
            imageName = imageUrl.substring(startIndex + 1);
        }

        // The stored name comes from HashUtils.sha1Hex of the full URL, not from its last path
        // segment.
        imageName = HashUtils.sha1Hex(imageUrl);
        File adsDirectory = new File(baseDirectory + "/ads");

        // mkdir creates only the last level, so baseDirectory must already exist; if creation
        // fails, opening the stream below fails and is reported as save1.
        if (!adsDirectory.exists() || !adsDirectory.isDirectory()) {
            adsDirectory.mkdir();
        }
        File imageFile = new File(adsDirectory.getAbsolutePath(), imageName);
        FileOutputStream output;

        try {
            output = new FileOutputStream(imageFile);
        } catch (FileNotFoundException error) {
            error.printStackTrace();

            // Report file not found save exception
            // Called if the system cannot create a file at the supplied path
            Exception exception = new Exception();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(exception);
            errorBuilder.adType = AdTypes.AdFormat.BANNER;
            errorBuilder.fileName = imageName;
            errorBuilder.source = "save1";
            errorBuilder.build().send();
            return false;
        }

        // PNG is lossless, so the quality value 100 has no effect; false means the bitmap could
        // not be encoded.
        boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (!compressed) {
            // Report bitmap compress problem
            Exception exception = new Exception();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(exception);
            errorBuilder.adType = AdTypes.AdFormat.BANNER;
            errorBuilder.fileName = imageName;
            errorBuilder.source = "compressed";
            errorBuilder.build().send();
            // Closing here is best effort, because the result is already false.
            try { output.close(); } catch (IOException ignored) { }
            return false;
        }

        try {
            output.flush();
        } catch (IOException error) {
            error.printStackTrace();
            // Report image output flush exception
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(error);
            errorBuilder.adType = AdTypes.AdFormat.BANNER;
            errorBuilder.fileName = imageName;
            errorBuilder.source = "save2";
            errorBuilder.build().send();
            try { output.close(); } catch (IOException ignored) { }

            return false;
        }

        try {
            output.close();
        } catch (IOException error) {
            error.printStackTrace();

            // Report image output close exception
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(error);
            errorBuilder.adType = AdTypes.AdFormat.BANNER;
            errorBuilder.fileName = imageName;
            errorBuilder.source = "save3";
            errorBuilder.build().send();

            return false;
        }

        return true;
    }

    static Bitmap loadBitmap(File file) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (file == null) {
            return null;
        }

        String filePath = file.getAbsolutePath();
        if (filePath == null) {
            return null;
        }

        // Try to load the bitmap as-is
        try {
            // decodeFile returns null rather than throwing for a missing or undecodable file, so
            // null can also come from this first attempt.
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError errorOne) {
            try {
                // Try to load a scaled-down version
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError errorTwo) {
                try {
                    // A sample size of 8 turns the same 2000x1600 image into 250x200, one
                    // sixty-fourth of the full size.
                    options.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError errorThree) {
                    // Do not attempt to scale down the bitmap any further.
                    // Report that the file could not be loaded
                    ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(errorThree);
                    errorBuilder.fileName = filePath;
                    errorBuilder.source = "getBitmapFromFile";
                    errorBuilder.build().send();
                    // The file is given up on, and null is returned to the caller.
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }
}

/*
 * Caches one layout template per placement in the app cache directory. store turns the template
 * into JSON, encodes it as Base64 text and writes it to templates/<placementId>.template. retrieve
 * reads the file back, Base64-decodes it, parses the JSON and rebuilds the template through its
 * Builder. Both go through getFile, which creates the templates directory when it is absent.
 * Failures are swallowed: store gives up without reporting, and retrieve returns null, which
 * callers must treat as a cache miss.
 */
package com.belbelix.sdk.json2view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.Base64;
import com.belbelix.sdk.utils.Base64Exception;
import com.belbelix.sdk.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicLayoutTemplateStorage {

    private static final String DIR_NAME = "templates";

    private DynamicLayoutTemplateStorage() {
        //hidden constructor
    }

    public static void store(@NonNull final Context context,
                             @NonNull final String placementId,
                             @NonNull final DynamicLayoutTemplate dynamicLayoutTemplate) {
        final File file = getFile(context, placementId);
        // Null means the templates directory could not be created; the template is then not
        // cached.
        if (null == file) {
            return;
        }

        try {
            byte[] rawFile = dynamicLayoutTemplate.asJson().toString().getBytes(Charset.forName("UTF-8"));
            // The file holds Base64 text written as UTF-8 bytes, not raw JSON, so retrieve must
            // decode before parsing.
            IOUtils.writeTo(file, new ByteArrayInputStream(Base64.encode(rawFile).getBytes("UTF8")));
        } catch (IOException | Base64Exception | JSONException ignore) {
            //ignore
        }
    }

    @Nullable
    public static DynamicLayoutTemplate retrieve(@NonNull final Context context,
                                                 @NonNull final String placementId) {
        final File file = getFile(context, placementId);
        // A missing or zero-length file counts as a miss without the file being opened.
        if (null == file || !file.exists() || file.length() == 0) {
            return null;
        }

        //noinspection TryFinallyCanBeTryWithResources
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] rawFile = IOUtils.toByteArray(is);

            // Content that is not valid Base64 raises Base64Exception, which falls through to the
            // null return below.
            byte[] decodedRawFile = Base64.decode(rawFile);
            //noinspection CharsetObjectCanBeUsed
            JSONObject json = new JSONObject(new String(decodedRawFile, Charset.forName("UTF-8")));
            return new DynamicLayoutTemplate.Builder(json).build();
        } catch (IOException | Base64Exception | JSONException ignore) {
            //ignore
        } finally {
            // is stays null if FileInputStream threw, so only a stream that was actually opened
            // gets closed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ignore) {
                    //ignore
                }
            }
        }
        return null;
    }

    @Nullable
    private static File getFile(@NonNull final Context context,
                                @NonNull final String placementId) {
        final File templatesDir = getPath(context);
        return null == templatesDir ? null :
                new File(templatesDir.getAbsolutePath() + "/" + placementId + ".template");
    }

    @Nullable
    private static File getPath(@NonNull final Context context) {
        final File templatesDir = new File(context.getCacheDir().getAbsolutePath() + "/" + DIR_NAME);
        // mkdir runs only when the directory is absent; if it fails, the current store or retrieve
        // call becomes a no-op.
        if (!templatesDir.exists() && !templatesDir.mkdir()) {
            Logger.error("Failed to create template cache dir");
            return null;
        }
        return templatesDir;
    }
}

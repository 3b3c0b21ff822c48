package ru.prinotra.instaprice.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class FileUtils {

    /** Hands a written file to the media scanner, so galleries list it. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
    }
}

package com.nornetor.thecamhi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Files handed to the system's media store. */
public class FileHelper {

    /** Shows a video file (mp4) in the system album: the media scanner adds it to the media store. */
    public static void saveVideoToSystemAlbum(File file, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}

/*
 * Reads a whole asset as UTF-8 text. It returns null when the asset can't be opened or read, so
 * callers must check for null, not for an empty string.
 */
package com.zensatra.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the game's text assets.
 */
public class NativeResUtil {
    public static String getFileContent(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}

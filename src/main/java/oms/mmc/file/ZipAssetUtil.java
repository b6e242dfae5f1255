package oms.mmc.file;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Reads one entry of a zip file shipped in the app's assets. */
public class ZipAssetUtil {

    /**
     * The stream of the entry named entryName in the asset zip assetZip, positioned at its start;
     * closing it closes the asset. Throws FileNotFoundException when the zip has no such entry.
     */
    public static ZipInputStream openEntry(Context context, String assetZip, String entryName) throws IOException {
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetZip));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().equals(entryName)) {
                return zip;
            }
        }
        zip.close();
        throw new FileNotFoundException(assetZip + " has no entry " + entryName);
    }
}

package oms.mmc.file;

/** File names taken from URLs. */
public class FileNameUtil {

    /** The URL's last path segment without query, fragment or extension: .../app-1.2.apk?x=1 gives app-1.2. */
    public static String fromUrl(String url) {
        String name = url;
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.length() > 0 ? name : String.valueOf(url.hashCode());
    }
}

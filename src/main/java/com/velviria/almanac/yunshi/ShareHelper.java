package com.velviria.almanac.yunshi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velviria.core.share.model.ShareContent;

/**
 * Shares through the system's share sheet (ACTION_SEND): the title, text and link as text, and the
 * image, when there is one, through the media store.
 */
public class ShareHelper {

    public static void share(Activity activity, ShareContent content) {
        if (activity == null || content == null) {
            return;
        }
        // Building the intent may save an image to the media store on every share.
        Intent intent = buildIntent(activity, content);
        try {
            // The chooser is titled with the content's title; when no app can take the intent, the
            // share silently does nothing.
            activity.startActivity(Intent.createChooser(intent, content.title));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void shareContent(Activity activity, ShareContent content) {
        share(activity, content);
    }

    static Intent buildIntent(Activity activity, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = joinText(content);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(content.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        }
        Bitmap bitmap = content.bitmap;
        // A ready bitmap takes precedence over imageRes, and an imageRes of 0 means there is no
        // image.
        if (bitmap == null && content.imageRes != 0) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), content.imageRes);
        }
        Uri image = null;
        if (bitmap != null) {
            // Each share with an image adds a new entry to the device's image store; a null path
            // leaves the share as text only.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, content.title, text);
            image = path == null ? null : Uri.parse(path);
        }
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    // title, body and link on separate lines, the empty ones left out
    static String joinText(ShareContent content) {
        StringBuilder sb = new StringBuilder();
        // content is used only when text is null, so an empty text hides content. Example: title
        // "A", text null, content "B", url empty gives "A\nB".
        String[] parts = {content.title, content.text != null ? content.text : content.content, content.url};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The newline goes only between kept parts, never first or last.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}

package com.velviria.core.share.model;

import android.graphics.Bitmap;

/** What is shared: text parts, a link and an image (a bitmap or a drawable resource). */
public class ShareContent {

    public String title;
    public String text;
    public String content;
    public String url;
    public Bitmap bitmap;
    public int imageRes;
}

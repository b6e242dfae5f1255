/*
 * Centre-crops an incoming picture to the aspect ratio of a CropImageView.CropMode and writes the
 * result as a JPEG in the cache directory. onCreate reads the picture through load, cuts the
 * largest centred rectangle of that ratio and shows it. It also wires the OK button to save, which
 * returns the file's path.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import oms.mmc.liba_login.util.ToastUtil;
import oms.mmc.liba_login.util.picker.CropImageView;

/**
 * Crops a picture (extra "uri", or a file at "path") to the centre in the shape of "mode"
 * (a CropImageView.CropMode), shows it, and on OK hands back the cropped file's path ("path").
 */
public class CorpActivity extends Activity {

    /**
     * The cut bitmap that save compresses; it is set only when onCreate received both a picture
     * and a mode.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liba_login_activity_crop);
        CropImageView.CropMode mode = (CropImageView.CropMode) getIntent().getSerializableExtra("mode");
        Bitmap picture = load(getIntent());
        if (picture == null || mode == null) {
            ToastUtil.show(this, R.string.liba_login_http_error_1);
            finish();
            return;
        }
        // This is the largest width whose matching height still fits. For example, 1000 by 600
        // with a 1:1 mode gives width min(1000, 600) = 600 and height 600, cut from x 200, y 0. A
        // 600 by 1000 picture with 16:9 gives width 600 and height 337, cut from y 331.
        int width = Math.min(picture.getWidth(), picture.getHeight() * mode.width / mode.height);
        int height = width * mode.height / mode.width;
        cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2,
                width, height);
        ((CropImageView) findViewById(R.id.liba_login_crop_image)).setImageBitmap(cropped);
        findViewById(R.id.liba_login_crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private Bitmap load(Intent intent) {
        // A uri extra takes precedence over a path. A failed open or read makes this return null,
        // which onCreate turns into a toast and an immediate finish.
        Uri uri = intent.getParcelableExtra("uri");
        if (uri == null) {
            return BitmapFactory.decodeFile(intent.getStringExtra("path"));
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    private void save() {
        // The millisecond timestamp gives each crop its own file name. If the write fails, a toast
        // shows and the screen stays open without a result.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ToastUtil.show(this, R.string.liba_login_http_error_1);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}

/*
 * Lets an activity get a cropped image from the camera or the gallery. showSourceDialog records
 * the choice, asks for storage and camera permissions on API 23 and up, and opens the camera or
 * gallery with request code 101. The host must pass onActivityResult to handleResult and
 * permission results to onPermissionResult. handleResult sends the picked Uri or captured file
 * path to CorpActivity with code 102, and when that returns it gives back CorpActivity's "path"
 * extra; every other case returns an empty string.
 */
package oms.mmc.liba_login.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

import oms.mmc.liba_login.CorpActivity;
import oms.mmc.liba_login.R;
import oms.mmc.liba_login.util.picker.CropImageView;

public class ImagePicker {
    /**
     * 保存相机拍摄照片的路径
     */
    private File captureFile;
    /**
     * 使用CorpActivity 剪辑照片的模式
     */
    private CropImageView.CropMode cropMode;
    /**
     * 申请存储权限的code
     */
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 101;
    /**
     * 使用CorpActivity 剪辑照片code
     */
    public static final int CROP_REQUEST_CODE = 102;
    /**
     * 用户选中的（相册/相机）
     */
    private int selectedSource;

    /**
     * Shows the dialog, checks and requests permissions, and starts every activity, so its
     * onActivityResult receives both request codes.
     */
    private Activity activity;

    public ImagePicker(Activity activity) {
        // Cropping uses a 1:1 ratio until setCropMode is called.
        cropMode = CropImageView.CropMode.RATIO_1_1;
        this.activity = activity;
    }

    /**
     * 设置剪切的类型
     */
    public void setCropMode(CropImageView.CropMode cropMode) {
        this.cropMode = cropMode;
    }

    /**
     * 显示 选择相机和相册的 dialog
     */
    public void showSourceDialog() {
        final String camera = activity.getString(R.string.liba_login_dialog_avata_taker);
        final String gallery = activity.getString(R.string.liba_login_dialog_avatar_photos);
        final String[] photoType = new String[]{camera, gallery};
        new AlertDialog.Builder(activity).setTitle(R.string.liba_login_dialog_avatar).setItems(photoType, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 is the camera and 1 is the gallery, following the order of photoType.
                // pickOrCapture and onPermissionResult both rely on this.
                selectedSource = i;
                // Below API 23 permissions are granted at install time, so the source is opened
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions();
                else
                    pickOrCapture();
            }

        }).create().show();

    }

    /**
     * 处理 activityResult
     *
     * @param requestCode  从 activityResult 中获取的 requestCode
     * @param resultCode   从 activityResult 中获取的 resultCode
     * @param data         从 activityResult 中获取的 data
     * @return             返回的是图片路径
     */
    public String handleResult(int requestCode, int resultCode, Intent data) {
        // Code 101 is used for both the permission request and the picker launch, but only the
        // picker delivers it here. The gallery returns a Uri in data, while the camera writes to
        // captureFile, so data is checked first and the file second.
        if (resultCode == Activity.RESULT_OK && requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            if (data != null && data.getData() != null) {
                startCrop(activity, data.getData(), null);
            } else if (captureFile != null && captureFile.exists()) {
                startCrop(activity, null, captureFile.toString());
            } else {
                // Nothing is cropped and "" is returned.
                LogUtil.log("captureFile==null");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == CROP_REQUEST_CODE) {
            if (data != null) {
                // getStringExtra gives null if CorpActivity set no "path".
                return data.getStringExtra("path");
            }
        }
        // Also covers cancelled results and the first step, where cropping has only just been
        // started.
        return "";
    }

    /**
     * 处理 权限申请的回调
     */
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For the gallery only the first result must be granted; for the camera every result must
        // be. Results of [granted, denied] let the gallery open but not the camera.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The camera needs every permission asked for.
        for (int result : grantResults) {
            if (selectedSource == 0 && result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            pickOrCapture();
        } else {
            ToastUtil.show(activity, "No read storage permission! Cannot perform the action.");
        }
    }

    /**
     * 使用相机申请的是存储和相机的权限，请求权限判断是否有其它权限为通过
     *
     * @param name  权限的名字
     * @return   true 表示该权限不是存储或相机权限
     */
    public boolean isOtherPermission(@NonNull String name) {
        // Returns false only for READ_EXTERNAL_STORAGE and CAMERA, the two permissions
        // requestPermissions asks for.
        switch (name) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.CAMERA:
                return false;
            default:
                return true;
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Both permissions are checked whichever source was chosen.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        boolean needRequestStorage = (permissionCheck != PackageManager.PERMISSION_GRANTED);
        boolean needRequestCamera = (permissionCheck2 != PackageManager.PERMISSION_GRANTED);
        if (!needRequestStorage && !needRequestCamera) {
            pickOrCapture();
        } else {
            // The rationale is only a toast, and the request follows it straight away.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ToastUtil.show(activity, "Storage and camera permissions are needed to pick a photo.");
            }
            String[] permissions;
            // Only the missing permissions are requested, so the results array can hold one or two
            // entries.
            if(needRequestStorage && needRequestCamera){
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
            }else{
                permissions = new String[]{needRequestStorage?Manifest.permission.READ_EXTERNAL_STORAGE:Manifest.permission.CAMERA};

            }
            ActivityCompat.requestPermissions(activity, permissions, READ_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 打开 相册/相机
     */
    private void pickOrCapture() {
        if (selectedSource == 0) {
            openCamera();
        } else {
            openGallery();
        }
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's Uri in the
        // result data.
        Intent t = new Intent(Intent.ACTION_PICK);
        t.setType("image/*");
        t.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(t, READ_STORAGE_PERMISSION_REQUEST_CODE);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // create Intent to take a picture and return control to the calling application
        captureFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "/" + new Date().getTime() + ".jpg");
        // The photo goes to a .jpg named by timestamp in the app's external DCIM folder, passed as
        // a file Uri. The result may then carry no data, so handleResult falls back to
        // captureFile.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        activity.startActivityForResult(intent, READ_STORAGE_PERMISSION_REQUEST_CODE);
    }

    /**
     * 通过 CorpActivity 剪切图片
     */
    private void startCrop(Activity activity, Uri uri, String path) {
        // handleResult always sets either the uri or the path, never both, and the crop mode goes
        // along as "mode".
        Intent intent = new Intent(activity, CorpActivity.class);
        intent.putExtra("mode", cropMode);
        if (uri != null)
            intent.putExtra("uri", uri);
        if (!TextUtils.isEmpty(path))
            intent.putExtra("path", path);
        activity.startActivityForResult(intent, CROP_REQUEST_CODE);
    }
}

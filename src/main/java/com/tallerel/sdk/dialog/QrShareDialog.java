/*
 * Shows a share dialog with a quoted copy text, a copy button and a QR image loaded from a URL,
 * and lets a long press on the image save it to the gallery. The constructor only stores its
 * arguments. The layout, window size and listeners are set in onCreate, so the view fields stay
 * null until the dialog is first shown. A long press opens a confirmation MessageDialog and checks
 * storage permission, requesting it through PermissionActivity if needed. saveViewImage then turns
 * the image view into a bitmap and stores it.
 */
package com.tallerel.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.FileUtil;
import com.tallerel.framework.utils.ImageUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.permission.PermissionActivity;
import com.tallerel.sdk.common.permission.PermissionCallback;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.PermissionUtil;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.util.StoragePaths;

/**
 * Acts as its own click and long-click listener and tells the sources apart by comparing the view
 * with the stored view fields.
 */
public class QrShareDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    protected Window window;
    protected WindowManager.LayoutParams windowParams;

    /**
     * Kept in its own field to build the confirmation dialog, request permission and read strings
     * from outside the Dialog context.
     */
    private final Activity activity;

    private final String copyText;
    private final String qrUrl;
    private final ImageLoader imageLoader = new ImageLoader();

    private ImageView closeButton;
    private TextView copyButton;
    private ImageView qrImage;
    private TextView titleText;

    public QrShareDialog(Activity activity, String copyText, String qrUrl) {
        super(activity, StyleIds.dialogStyle);
        this.activity = activity;
        this.copyText = copyText;
        this.qrUrl = qrUrl;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because setupWindow registers this listener on exactly these
        // views.
        if (v == closeButton) {
            dismiss();
        } else if (v == copyButton) {
            AppUtil.copyToClipboard(copyText);
            ToastUtil.show(StringIds.shareCopySuccess);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup runs here rather than in the constructor, so nothing is inflated until
        // the dialog is shown.
        setupWindow();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == qrImage) {
            MessageDialog dialog = new MessageDialog(activity, activity.getString(StringIds.saveImageMessage));
            dialog.setTitle(activity.getString(StringIds.saveImageTitle));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelBtnText(activity.getString(StringIds.cancelLabel));
            dialog.setConfirmClickListener(activity.getString(StringIds.confirmSaveLabel), new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // With permission the image is saved at once; otherwise saving waits for
                    // onPermissionGranted, and a denial only shows a toast.
                    if (PermissionUtil.hasStoragePermission()) {
                        saveViewImage(activity, qrImage);
                    } else {
                        PermissionActivity.request(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionCallback() {
                            @Override
                            public void onPermissionDenied() {
                                ToastUtil.show(StringIds.storagePermissionDenied);
                            }

                            @Override
                            public void onPermissionGranted() {
                                saveViewImage(activity, qrImage);
                            }
                        });
                    }
                }
            });
            dialog.show();
            // Returning true consumes the long press; any other view returns false so default
            // handling goes on.
            return true;
        }
        return false;
    }

    private void setupWindow() {
        setContentView(LayoutIds.qrShareDialog);
        window = getWindow();
        windowParams = window.getAttributes();
        windowParams.width = DeviceInfo.dpToPx(300);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        TextView btnText = (TextView) findViewById(ViewIds.shareLabel);
        titleText = (TextView) findViewById(ViewIds.shareTitle);
        copyButton = (TextView) findViewById(ViewIds.shareCopyButton);
        closeButton = (ImageView) findViewById(ViewIds.closeButton);
        qrImage = (ImageView) findViewById(ViewIds.shareQrImage);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        qrImage.setOnLongClickListener(this);
        titleText.setText("\"" + copyText + "\"");
        imageLoader.display(qrImage, DrawableIds.shareQrDefault, DrawableIds.shareQrDefault, qrUrl);
    }

    public void saveViewImage(Context context, View view) {
        // Dropping the old cache first makes buildDrawingCache render the view's current content
        // rather than a bitmap left from an earlier save.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        final Bitmap bitmap = view.getDrawingCache();
        // A null or empty URL from MediaStore sends control to the file fallback below; on success
        // a media-scan broadcast is sent for the returned URI.
        final String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
        if (!TextUtils.isEmpty(url)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            ToastUtil.show(StringIds.imageSavedToGallery);
        } else {
            // Inserting into the gallery failed, so write a JPEG file instead
            final String imagePath = StoragePaths.imageDir + System.currentTimeMillis() + ".jpg";
            FileUtil.deleteFile(imagePath);
            if (ImageUtil.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG)) {
                ToastUtil.show(String.format(activity.getString(StringIds.imageSavedToPath), imagePath));
            } else {
                ToastUtil.show(StringIds.imageSaveFailed);
            }
        }
    }
}

/*
 * Shows a document picture, looked up by file id, at full size, with a rotate button that opens a
 * 90-degree-rotated copy over it. start() puts the id under "fileid", and onCreate reads it back
 * and passes it to downOriginalImg. That method shows a loading dialog and starts the image load.
 * The load listener closes the dialog and stores the bitmap in a field that the rotate handler
 * reads. Tapping the rotated overlay hides it again.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;

public class CardPicCheckActivity extends SwipeBackActivity {

    private ImageView ivCardNormal;
    private ImageView ivCardMax;
    private ImageView btnRotate;
    private Bitmap bitmap;

    /**
     * The extra key "fileid" must match the key onCreate reads with getStringExtra, or the
     * activity gets a null id.
     */
    public static void start(Context context, String fielid) {
        Intent intent = new Intent(context, CardPicCheckActivity.class);
        intent.putExtra("fileid", fielid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_pic_check);

        String fileid = getIntent().getStringExtra("fileid");

        ivCardNormal = (ImageView) findViewById(R.id.iv_card_normal);
        btnRotate = (ImageView) findViewById(R.id.btn_rotate);
        ivCardMax = (ImageView) findViewById(R.id.iv_card_max);
        // The rotated overlay starts hidden, so only the normal image shows until rotate is
        // tapped.
        ivCardMax.setVisibility(View.GONE);

        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the image has not been loaded yet
                if (bitmap == null) {
                    return;
                }
                // Rotation always starts from the stored loaded bitmap, never from the previous
                // rotated copy, so every tap gives the same copy turned 90 degrees clockwise. For
                // example, an 800x500 bitmap becomes a 500x800 one; the final true argument turns
                // on filtering for the transformed pixels.
                Matrix matrix = new Matrix();
                matrix.postRotate(90f);
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                ivCardMax.setImageBitmap(resizedBitmap);
                ivCardMax.setVisibility(View.VISIBLE);
            }
        });

        ivCardMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay shows the unrotated image again; the rotated bitmap is simply
                // replaced on the next rotate tap.
                ivCardMax.setVisibility(View.GONE);
            }
        });

        downOriginalImg(fileid);
    }

    private void downOriginalImg(String fileid) {
        // The second argument "original" selects the variant of the document picture URL that is
        // requested.
        String url = ImageLoaderUtils.getDocumentPicUrl(fileid, "original");
        String finalUrl = url;

        // The dialog is dismissed from both onDownloaded and onResourceReady, so whichever of them
        // runs closes it.
        LoadingDialog.getInstance().showLoading(this, getString(R.string.ext_256));
        ImageLoaderUtils.displayImage(this, finalUrl, R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onDownloading(long readedBytes, long totalBytes) {
            }

            @Override
            public void onDownloaded() {
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onDelivered() {
            }


            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                LoadingDialog.getInstance().dismissLoading();
                // Keeping the bitmap in the field is what lets the rotate button work; until then
                // the rotate handler returns early.
                bitmap = resource;
                ivCardNormal.setImageBitmap(bitmap);
            }

            @Override
            public void progress(int progress) {

            }
        });
    }
}

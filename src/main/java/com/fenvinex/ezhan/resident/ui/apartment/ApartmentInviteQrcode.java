/*
 * Shows the invite QR code on its page of the invite screen, either from a bitmap held in memory
 * or from an image file path.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;

public class ApartmentInviteQrcode extends RelativeLayout {
    private ImageView mQrcodeImg;

    public ApartmentInviteQrcode(ApartmentInviteActivity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.apartment_invite_content_qrcode, this);
        mQrcodeImg = (ImageView) findViewById(R.id.apartment_invite_qrcode_img);
    }

    public void updateQrcode(Bitmap bitmap) {
        mQrcodeImg.setImageBitmap(bitmap);
    }

    public void updateQrcode(String qrcodePath) {
        ImageDisplayHelper.displayThumbnail("file://" + qrcodePath,
                mQrcodeImg, ImageDisplayHelper.ImageType.QRCODE);
    }
}

/*
 * Shows a bitmap in a MaterialDialog with a share button and a save-photo button, and forwards
 * button presses and cancellation to callbacks from the caller. Callers chain setImage,
 * onPositive, onNeutral and onCancel after construction, then call show. The dialog's handlers
 * look up each callback when its event fires, so any callback may be left unset; that event then
 * does nothing more.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.ResourceUtil;

/**
 * 分享对话框
 */

public class ShareDialog {

    private final MaterialDialog mMaterialDialog;
    /**
     * Null if the custom layout has no share image view; setImage then does nothing.
     */
    private ImageView mImageView;

    private MaterialDialog.SingleButtonCallback onPositiveListener;
    private MaterialDialog.SingleButtonCallback onNeutralListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public ShareDialog(Context context){
        mMaterialDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.share_photo_dialog,false)
                .positiveText(ResourceUtil.getString(R.string.share))
                .neutralText(ResourceUtil.getString(R.string.save_photo))
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(onPositiveListener != null){
                            onPositiveListener.onClick(dialog,which);
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(onNeutralListener!=null){
                            onNeutralListener.onClick(dialog,which);
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    // Cancellation, such as a back press, is forwarded here only when the caller
                    // has set a listener.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(onCancelListener != null){
                            onCancelListener.onCancel(dialog);
                        }
                    }
                })
                .build();
        View view = mMaterialDialog.getCustomView();
        if(view != null){
            mImageView = view.findViewById(R.id.share_image_view);
        }
    }

    /**
     * Can be called before or after show, since it only changes the image view already inflated in
     * the constructor. Returns this for chaining.
     */
    public ShareDialog setImage(Bitmap bitmap){
        if(mImageView != null){
            mImageView.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * Setting a new callback later changes what the share button calls, because the button handler
     * reads this field on each click.
     */
    public ShareDialog onPositive(MaterialDialog.SingleButtonCallback onPositiveListener){
        this.onPositiveListener = onPositiveListener;
        return this;
    }

    public ShareDialog onNeutral(MaterialDialog.SingleButtonCallback onNeutralListener){
        this.onNeutralListener = onNeutralListener;
        return this;
    }

    public ShareDialog onCancel(DialogInterface.OnCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
        return this;
    }

    public void show(){
        // mMaterialDialog is always built in the constructor, so this call needs no null check.
        mMaterialDialog.show();
    }
}

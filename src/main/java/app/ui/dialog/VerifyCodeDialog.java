/*
 * Builds a verification-code dialog on AbsDgV2Base. It shows a code image fetched for a phone
 * number above a VerificationCodeView and reports completed entry through an OnCodeFinishListener.
 * createContentView supplies the layout, and initViews sets a non-cancelable title and a cancel
 * button. Each show clears the entered code and reloads the image, as does the refresh button, and
 * setPhone must be called before show for an image to load.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jyn.vcview.VerificationCodeView;
import com.solterix.spring.beta.biz.dialog.AbsDgV2Base;
import com.solterix.ypfree.R;

import app.common.AppConfig;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * A dialog for drawing verification code.
 */

public class VerifyCodeDialog extends AbsDgV2Base {

    private Context context;
    private ImageButton refreshButton = null;
    private ImageView codeImage = null;
    private VerificationCodeView codeView = null;
    private VerificationCodeView.OnCodeFinishListener codeFinishListener = null;
    private String phone = null;


    public VerifyCodeDialog(Context context) {
        super(context);
        this.context = context;

        // These lookups run right after the base constructor, so they depend on the content from
        // createContentView being attached by then.
        refreshButton = (ImageButton) findViewById(R.id.button_vcode_refrsh);
        codeImage = (ImageView) findViewById(R.id.iv_vcode);
        codeView = (VerificationCodeView)findViewById(R.id.verificationcodeview);

        refreshButton.setOnClickListener(v -> {refreshCode();});
    }

    //公开方法
    public void clearCode() {
        if (codeView != null) {
            codeView.setEmpty();
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The listener is kept only when the code view exists; otherwise the call has no effect.
     */
    public void setCodeFinishListener(VerificationCodeView.OnCodeFinishListener codeFinishListener) {
        if (codeView != null) {
            this.codeFinishListener = codeFinishListener;
            codeView.setOnCodeFinishListener(codeFinishListener);
        }
    }



    //覆盖父类方法
    @Override
    public void initViews() {
        super.initViews();
        setCancelable(false);
        setTitle("输入验证码");
        // Cancel only dismisses; no listener is told.
        setNegativeButton("取消", (dialog,which) -> {
            dismiss();
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.view_dg_vcode, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Clears and reloads after the base show, so every opening starts with an empty entry and
        // a new code image.
        super.show();
        clearCode();
        refreshCode();
    }






    //内部方法
    private void refreshCode() {
        // Without a phone number nothing is requested, and the image keeps whatever it showed
        // before.
        if (phone == null){
            return;
        }

        // no config instance is provided here
        AppConfig.ApiConfig apiConfig = null;
        // The phone number becomes the mobile query value of this path.
        String vcodeImageUrl = "Portal/V1/SmsCode/Vcode?mobile=";
        vcodeImageUrl = apiConfig.buildUrl(vcodeImageUrl + phone);
        BitmapRequestBuilder builder = Glide.with(context).load(vcodeImageUrl).asBitmap();
        builder.centerCrop();
        // The URL is the same for every refresh of one phone number, so both caches are skipped to
        // get a new image each time.
        builder.skipMemoryCache(true);
        builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        // A failed load shows the error drawable in place of the code.
        builder.error(R.drawable.error_img_fail);
        builder.into(codeImage);
    }
}

package com.velbevio.invoicefolder.features.imagehandle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览（报销单的影像条进入）：显示图片（本地路径或服务器地址），删除后通知报销单移除
 */
@Route(path = "/invoice/imagePreview")
public class ImagePreviewActivity extends BaseActivity {

    private String mImgUrl;
    private Disposable mDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        mImgUrl = getIntent().getStringExtra("imgUrl");
        ArrayList<ImageEven> imageList = getIntent().getParcelableArrayListExtra("extra:image_list");
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.invoice_preview_title);
        // 第几张
        if (ObjectUtils.isNotEmpty(imageList)) {
            for (int i = 0; i < imageList.size(); i++) {
                if (TextUtils.equals(mImgUrl, imageList.get(i).imagePath)) {
                    title.setText(getString(R.string.invoice_preview_title) + " " + (i + 1) + "/" + imageList.size());
                    break;
                }
            }
        }
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        TextView delete = findViewById(R.id.tv_right);
        delete.setText(R.string.invoice_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            DeleteImageEven even = new DeleteImageEven();
            even.imgPath = mImgUrl;
            EventBus.getDefault().post(even);
            finish();
        });
        showImage();
    }

    private void showImage() {
        if (ObjectUtils.isEmpty(mImgUrl)) {
            return;
        }
        ImageView imageView = findViewById(R.id.iv_image);
        int width = getResources().getDisplayMetrics().widthPixels;
        if (!mImgUrl.startsWith("http")) {
            imageView.setImageBitmap(EditPointImageActivity.decode(mImgUrl, width));
            return;
        }
        // 服务器上的图片
        mDisposable = Observable.fromCallable(() -> download(mImgUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageView::setImageBitmap, e -> showToast("图片加载失败"));
    }

    private static Bitmap download(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            Bitmap bitmap = response.isSuccessful() && response.body() != null
                    ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            if (bitmap == null) {
                throw new IOException("无法读取图片 " + response.code());
            }
            return bitmap;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}

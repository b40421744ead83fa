/*
 * Shows one local image at screen width, with a delete action and a title that gives the image's
 * position within the list passed by the caller. Delete does not remove the file itself. It posts
 * a DeleteImageEven with the path and closes the screen, leaving removal to the subscriber that
 * holds the list.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览（报销单的影像条进入）：显示本地图片，删除后通知报销单移除
 */
@Route(path = "/invoice/imagePreview")
public class ImagePreviewActivity extends BaseActivity {

    private String mImgUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // The path arrives under the imgUrl key and is compared with each ImageEven's imagePath.
        mImgUrl = getIntent().getStringExtra("imgUrl");
        ArrayList<ImageEven> imageList = getIntent().getParcelableArrayListExtra("extra:image_list");
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.invoice_preview_title);
        // 第几张
        if (ObjectUtils.isNotEmpty(imageList)) {
            for (int i = 0; i < imageList.size(); i++) {
                if (TextUtils.equals(mImgUrl, imageList.get(i).imagePath)) {
                    // The position is one-based; for example, the third of five images shows 3/5.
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
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(
                EditPointImageActivity.decode(mImgUrl, getResources().getDisplayMetrics().widthPixels));
    }
}

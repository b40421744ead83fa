/*
 * Pager adapter whose page count equals the size of the string list last set. Each page inflates
 * the banner layout and adds it to the container, and destroyItem removes it again.
 */
package com.lantaria.es.features.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantaria.es.App;
import com.lantaria.es.R;
import com.lantaria.es.common.utils.GxImgTools;

import java.util.ArrayList;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    private List<String> mDataSource = new ArrayList<>();

    public UltraPagerAdapter(boolean isInfinite) {
    }

    /**
     * The list is copied into the adapter's own list; null leaves it empty, which gives zero
     * pages.
     */
    public void setDataSource(List<String> dataSource) {
        this.mDataSource.clear();
        if (dataSource != null) {
            this.mDataSource.addAll(dataSource);
        }
    }

    public int getCount() {
        return this.mDataSource.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, null);
        ImageView imageView = layout.findViewById(R.id.banner_image);
        // Every page loads the same drawable into its image; the strings only decide how many
        // pages exist.
        GxImgTools.loadImg(App.getInstance().getApplicationContext(),R.mipmap.banner_gx,imageView);
        container.addView(layout);
        return layout;

    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object anObject) {
        // A page matches its object only when it is the same layout instance returned by
        // instantiateItem.
        return view == anObject;
    }
}

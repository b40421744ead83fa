/*
 * Toolbar view that inflates one layout and configures it by an integer style chosen at
 * construction. The attribute constructor reads the title color, style and title before init runs,
 * so the switch sees them. The single-argument constructor keeps the defaults. The setters later
 * write into whichever text views that style looked up, and do nothing for views that were never
 * found.
 */
package com.lantaria.es.features.other;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.lantaria.es.R;

public class TopBarView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvSave;
    private ImageView mIvLeft;

    private TextView mMainTitle,mSubTitle;
    private LinearLayout mLltitleLayout;
    private int mTitleColor = Color.BLACK;
    //样式 0 为默认结构 1 为双标题样式
    private int mStyle = 0;
    private String mTitleText="";

    /**
     * Style codes read from barStyle. Styles 2 and 3 add the save button to the single-title and
     * two-title layouts.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_TWO_TITLE = 1;
    public static final int STYLE_NORMAL_SAVE = 2;
    public static final int STYLE_TWO_TITLE_SAVE = 3;

    public TopBarView(Context context) {
        super(context);
        init(context);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
        mTitleColor = typedArray.getColor(R.styleable.TopBarView_barTitleColor,Color.BLACK);
        mStyle = typedArray.getInteger(R.styleable.TopBarView_barStyle, 0);
        // getString gives null when barTitle is absent. The typed array can be recycled before
        // init because init reads only the copied fields.
        mTitleText = typedArray.getString(R.styleable.TopBarView_barTitle);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        Log.d("TOP_BAR", "init: style = " + mStyle);
        // Inflated without attaching, so the root is added explicitly at the end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, false);
        mTvTitle = view.findViewById(R.id.tv_title);
        mLltitleLayout = view.findViewById(R.id.ll_subtitle_layout);
        mTvSave = view.findViewById(R.id.tv_save);
        switch (mStyle){
            case STYLE_NORMAL:
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setTextColor(mTitleColor);
                mLltitleLayout.setVisibility(View.GONE);
                mTvTitle.setText(mTitleText);
                break;
            case STYLE_TWO_TITLE:
                mTvTitle.setVisibility(View.GONE);
                mLltitleLayout.setVisibility(View.VISIBLE);
                // The main and subtitle views are looked up only in the two-title styles; in the
                // others they stay null and their setters do nothing.
                mMainTitle = view.findViewById(R.id.tv_main_title);
                mSubTitle = view.findViewById(R.id.tv_sub_title);
                break;
            case STYLE_NORMAL_SAVE:
                mTvTitle.setTextColor(mTitleColor);
                mLltitleLayout.setVisibility(View.GONE);
                mTvSave.setVisibility(View.VISIBLE);
                mTvTitle.setText(mTitleText);
                break;
            case STYLE_TWO_TITLE_SAVE:
                mTvTitle.setVisibility(View.GONE);
                mLltitleLayout.setVisibility(View.VISIBLE);
                mMainTitle = view.findViewById(R.id.tv_main_title);
                mSubTitle = view.findViewById(R.id.tv_sub_title);
                mTvSave.setVisibility(View.VISIBLE);
                break;
            // An unknown style keeps the layout's own visibilities and sets no title text.
            default:
                break;
        }

        mIvLeft = view.findViewById(R.id.iv_left);
        // The context must be an Activity, because the back arrow casts it in order to finish it.
        mIvLeft.setOnClickListener(v -> ((Activity) context).finish());

        addView(view);
    }

    public void setTitle(String title) {
        // mTvTitle is looked up in every style, but the two-title styles hide it, so text set here
        // does not show there.
        if (checkViewNull(mTvTitle)) return;
        mTvTitle.setText(title);
    }
    public void setMainTitle(String mainTitle){
        if(checkViewNull(mMainTitle)) return;
        mMainTitle.setText(mainTitle);
    }
    public void setSubTitle(String subTitle){
        if(checkViewNull(mSubTitle)) return;
        mSubTitle.setText(subTitle);
    }

    /**
     * ObjectUtils.isEmpty on a View is true only for null, meaning a view this style never looked
     * up.
     */
    private boolean checkViewNull(View view) {
        return ObjectUtils.isEmpty(view);
    }

    /**
     * 设置右侧按钮绑定事件
     *
     * @param onClickListener 点击事件
     */
    public void setSaveAction(OnClickListener onClickListener) {
        // The save view is looked up in every style, so the listener always attaches. Only styles
        // 2 and 3 make the view visible.
        if (checkViewNull(mTvSave)) return;
        mTvSave.setOnClickListener(onClickListener);
    }
}

/*
 * Unlike the library's picker, this one has no album list, no preview screen and no camera
 * capture, and it takes its settings from the intent extras that SelectionCreator writes.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for Matisse (not served): the picker, built in code. A grid of the device's images
 * (MediaStore, plus the files under the public DCIM and Pictures folders), newest first; taps pick
 * up to the maximum, "确定" returns RESULT_OK with the picked paths (in picking order) as the
 * string list {@link #EXTRA_RESULT_SELECTION_PATH}; "取消" or back returns RESULT_CANCELED.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_COUNTABLE = "extra_countable";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "extra_thumbnail_scale";
    public static final String EXTRA_IMAGE_ENGINE = "extra_image_engine";
    private static final int COLUMNS = 3;

    private final List<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private Set<MimeType> mMimeTypes;
    private boolean mCountable;
    private int mMaxSelectable;
    private int mCellSize;
    private int mThumbnailSize;
    private ImageEngine mEngine;
    private TextView mApply;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int orientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        mCountable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        mMaxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        mMimeTypes = EnumSet.noneOf(MimeType.class);
        String[] names = intent.getStringArrayExtra(EXTRA_MIME_TYPES);
        if (names == null) {
            mMimeTypes.addAll(MimeType.ofImage());
        } else {
            for (String name : names) {
                mMimeTypes.add(MimeType.valueOf(name));
            }
        }
        mEngine = engine(intent.getStringExtra(EXTRA_IMAGE_ENGINE));
        mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        mThumbnailSize = (int) (mCellSize * intent.getFloatExtra(EXTRA_THUMBNAIL_SCALE, 0.5f));
        if (savedInstanceState != null) {
            ArrayList<String> selected = savedInstanceState.getStringArrayList(EXTRA_RESULT_SELECTION_PATH);
            if (selected != null) {
                mSelected.addAll(selected);
            }
        }
        loadImages();
        setContentView(buildContent());
        updateApply();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_RESULT_SELECTION_PATH, mSelected);
    }

    /**
     * An engine class that cannot be loaded, built with a no-argument constructor or cast falls
     * back to GlideEngine, which in these stubs decodes with BitmapFactory rather than Glide.
     */
    private ImageEngine engine(String className) {
        if (className != null) {
            try {
                return (ImageEngine) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                // fall back to the built-in engine
            }
        }
        return new GlideEngine();
    }

    /**
     * The library lists only what MediaStore returns. This stub also walks the public DCIM and
     * Pictures folders, each with up to three levels of subfolders below it (depth 3 down to 0).
     * The LinkedHashSet keeps a path found both ways once, but only when the two strings match
     * exactly.
     */
    private void loadImages() {
        Set<String> paths = new LinkedHashSet<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && accepts(cursor.getString(1), path) && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider or no permission: the folders below still count
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths, 3);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths, 3);
        mImages.addAll(paths);
        Collections.sort(mImages, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
    }

    private void scan(File dir, Set<String> paths, int depth) {
        File[] files = dir == null || depth < 0 ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, paths, depth - 1);
            } else if (accepts(null, file.getPath())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private boolean accepts(String mimeType, String path) {
        for (MimeType type : mMimeTypes) {
            if (type.matches(mimeType, path)) {
                return true;
            }
        }
        return false;
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        TextView cancel = text("取消");
        cancel.setOnClickListener(v -> finish());
        bar.addView(cancel);
        TextView title = text("选择图片");
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mApply = text("确定");
        mApply.setOnClickListener(v -> apply());
        bar.addView(mApply);
        root.addView(bar);

        FrameLayout body = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mImages.get(position)));
        TextView empty = text("没有图片");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        body.addView(grid);
        body.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setEmptyView(empty);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void toggle(String path) {
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mMaxSelectable) {
                if (mMaxSelectable > 1) {
                    Toast.makeText(this, "最多只能选择" + mMaxSelectable + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                // a single pick is replaced
                mSelected.clear();
            }
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        mApply.setEnabled(!mSelected.isEmpty());
        mApply.setText(mSelected.isEmpty() ? "确定" : "确定(" + mSelected.size() + "/" + mMaxSelectable + ")");
        mApply.setTextColor(mSelected.isEmpty() ? Color.GRAY : Color.WHITE);
    }

    private void apply() {
        if (mSelected.isEmpty()) {
            return;
        }
        // The library's result also carries the picked content Uris, which Matisse.obtainResult
        // reads. This one holds only the path list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(mSelected)));
        finish();
    }

    private TextView text(String text) {
        TextView view = new TextView(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView badge = text("");
                cell.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = mImages.get(position);
            // The thumbnail loads inside getView on the main thread. The stub GlideEngine decodes
            // the file there synchronously, whereas Glide loads in the background.
            mEngine.loadThumbnail(MatisseActivity.this, mThumbnailSize, (ImageView) cell.getChildAt(0), path);
            TextView badge = (TextView) cell.getChildAt(1);
            int index = mSelected.indexOf(path);
            badge.setText(index < 0 ? "" : mCountable ? String.valueOf(index + 1) : "✓");
            badge.setBackgroundColor(index < 0 ? Color.TRANSPARENT : Color.parseColor("#1E88E5"));
            return cell;
        }
    }
}

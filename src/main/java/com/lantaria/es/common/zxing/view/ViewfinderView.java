/*
 * Draws the scan overlay around CameraManager's framing rect: a mask outside it, a border with
 * thick corners, a laser line that steps down 4 pixels per draw, and candidate points from the
 * decoder. Points arrive on the decode thread through addPossibleResultPoint and are swapped out
 * under the view's lock in onDraw, so each batch is drawn once in full and once more faded. Each
 * onDraw schedules the next after 30 ms, keeping the animation going.
 */
package com.lantaria.es.common.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.lantaria.es.R;
import com.lantaria.es.common.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩、四角、扫描线和可能的定位点
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    /**
     * Points past 20 are dropped until onDraw takes the list.
     */
    private static final int MAX_RESULT_POINTS = 20;
    private static final int POINT_SIZE = 6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMaskColor;
    private final int mFrameColor;
    private final int mLaserColor;
    private final int mResultPointColor;
    private final int mCornerLength;
    private final int mCornerWidth;
    private int mLaserTop;
    private List<ResultPoint> mPossibleResultPoints = new ArrayList<>();
    private List<ResultPoint> mLastPossibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
        mFrameColor = ContextCompat.getColor(context, R.color.viewfinder_frame);
        mLaserColor = ContextCompat.getColor(context, R.color.viewfinder_laser);
        mResultPointColor = ContextCompat.getColor(context, R.color.possible_result_points);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3, corners are 48 px long and 12 px thick.
        mCornerLength = (int) (16 * density);
        mCornerWidth = (int) (4 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Before CameraManager.init nothing is drawn and no redraw is scheduled.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        // The mask uses the view size while the rect is in screen coordinates, so they line up
        // only when the view covers the screen from its top-left corner.
        int width = getWidth();
        int height = getHeight();

        // 框外遮罩
        mPaint.setColor(mMaskColor);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        // 边框和四角
        mPaint.setColor(mFrameColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        canvas.drawRect(frame, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(frame.left, frame.top, frame.left + mCornerLength, frame.top + mCornerWidth, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + mCornerWidth, frame.top + mCornerLength, mPaint);
        canvas.drawRect(frame.right - mCornerLength, frame.top, frame.right, frame.top + mCornerWidth, mPaint);
        canvas.drawRect(frame.right - mCornerWidth, frame.top, frame.right, frame.top + mCornerLength, mPaint);
        canvas.drawRect(frame.left, frame.bottom - mCornerWidth, frame.left + mCornerLength, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - mCornerLength, frame.left + mCornerWidth, frame.bottom, mPaint);
        canvas.drawRect(frame.right - mCornerLength, frame.bottom - mCornerWidth, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - mCornerWidth, frame.bottom - mCornerLength, frame.right, frame.bottom, mPaint);

        // 上下移动的扫描线
        if (mLaserTop < frame.top || mLaserTop > frame.bottom - 4) {
            // The line restarts at the top once it passes the bottom less its 4-pixel height or
            // sits above the frame: with top 622 and bottom 1297 it is drawn at 622, 626, ...
            // 1290, then 1294 resets.
            mLaserTop = frame.top;
        }
        mPaint.setColor(mLaserColor);
        canvas.drawRect(frame.left + mCornerWidth, mLaserTop, frame.right - mCornerWidth, mLaserTop + 4, mPaint);
        mLaserTop += 4;

        // 解码时找到的点，从帧坐标换到屏幕坐标
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        List<ResultPoint> currentPossible;
        List<ResultPoint> currentLast;
        // After the swap the decode thread adds to the new list, so the old one can be read below
        // without the lock.
        synchronized (this) {
            currentPossible = mPossibleResultPoints;
            currentLast = mLastPossibleResultPoints;
            mPossibleResultPoints = new ArrayList<>();
            // An empty batch clears the faded set, so faded points show for one draw only.
            mLastPossibleResultPoints = currentPossible.isEmpty() ? null : currentPossible;
        }
        if (previewFrame != null) {
            // Points are relative to the crop, so they are scaled by rect size over crop size and
            // offset by the rect corner; a 675-px rect over a 450-px crop scales by 1.5.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();
            mPaint.setColor(mResultPointColor);
            for (ResultPoint point : currentPossible) {
                canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
                        POINT_SIZE, mPaint);
            }
            if (currentLast != null) {
                // Alpha 0x50 is 80 of 255; the next draw's setColor sets alpha back.
                mPaint.setAlpha(0x50);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
                            POINT_SIZE / 2f, mPaint);
                }
            }
        }

        // Only the frame area plus the point radius is invalidated, so the mask outside is not
        // repainted each tick.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE,
                frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
    }

    public void drawViewfinder() {
        invalidate();
    }

    /**
     * 解码线程上调用
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        if (mPossibleResultPoints.size() < MAX_RESULT_POINTS) {
            mPossibleResultPoints.add(point);
        }
    }
}

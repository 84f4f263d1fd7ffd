/*
 * Crops a chosen picture for the avatar. initData decodes the image from the intent's data Uri
 * and, once layout is done, scales and centres it to cover ClipView's circular frame through
 * coverMatrix. On confirm, clip inverts that same matrix to map the frame back into bitmap pixels,
 * writes that region as a JPEG to the file at the EXTRA_OUTPUT Uri, and returns the file Uri with
 * RESULT_OK. Cancel finishes with no result set.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.ClipView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像: 图片按比例缩放到盖住裁剪框并与之居中, 确定时把圆形裁剪框下的正方形区域写入 EXTRA_OUTPUT 的文件,
 * 以 RESULT_OK 和该文件的 Uri 返回 (PhotoPreviewActivity 请求码 102).
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_clip_image;
    private ClipView clip_view;
    /**
     * The full decoded source image. Both the display matrix and the crop are computed from its
     * size.
     */
    private Bitmap bitmap;

    @Override
    protected int setLayout() {
        return R.layout.activity_clip;
    }

    @Override
    protected void bindViews() {
        iv_clip_image = (ImageView) findViewById(R.id.iv_clip_image);
        clip_view = (ClipView) findViewById(R.id.clip_view);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.tv_clip_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clip_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        clip_view.setClipType(ClipView.ClipType.CIRCLE);
        clip_view.setmHorizontalPadding(DeviceUtil.dip2px(this, 30));
        try {
            // Any exception while opening or decoding, or a null decode result, ends in the
            // failure toast and finish.
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            ToastUtil.showToast(this, "图片读取失败");
            finish();
            return;
        }
        iv_clip_image.setImageBitmap(bitmap);
        // 布局完成后裁剪框才有大小
        iv_clip_image.post(new Runnable() {
            @Override
            public void run() {
                iv_clip_image.setImageMatrix(coverMatrix());
            }
        });
    }

    /**
     * 按两个方向中较大的比例缩放, 图片盖住整个裁剪框, 中心对准裁剪框中心
     */
    private Matrix coverMatrix() {
        Rect clip = clip_view.getClipRect();
        // Example: a 600x600 frame over a 1200x800 image gives max(0.5, 0.75) = 0.75. The image
        // becomes 900x600, so the height fits and the width overflows equally on both sides.
        float scale = Math.max((float) clip.width() / bitmap.getWidth(), (float) clip.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Shifts the scaled image so its centre lands on the frame centre. In the example, x moves
        // to centreX - 450 and y to centreY - 300.
        matrix.postTranslate(clip.exactCenterX() - bitmap.getWidth() * scale / 2,
                clip.exactCenterY() - bitmap.getHeight() * scale / 2);
        return matrix;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clip_cancel:
                finish();
                break;
            case R.id.tv_clip_confirm:
                clip();
                break;
        }
    }

    /**
     * 把裁剪框从界面坐标换算回图片坐标后截取
     */
    private void clip() {
        Matrix inverse = new Matrix();
        // The matrix is rebuilt rather than stored. It matches the displayed one as long as the
        // frame and bitmap are unchanged.
        coverMatrix().invert(inverse);
        RectF area = new RectF(clip_view.getClipRect());
        // Continuing the example, the frame maps to bitmap x 200..1000 and y 0..800, which is 800
        // pixels wide over 600 screen pixels.
        inverse.mapRect(area);
        Rect src = new Rect();
        area.round(src);
        // intersect trims rounding overrun past the bitmap edges. It fails only when the mapped
        // area lies fully outside, and the activity then stays open.
        if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            ToastUtil.showToast(this, "裁剪失败");
            return;
        }
        Bitmap clipped = Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
        // The output path comes from the Uri the caller passed as EXTRA_OUTPUT.
        File file = new File(((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90. On a write error, the failure toast is shown, no result is set
            // and the activity stays open.
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            ToastUtil.showToast(this, "裁剪失败");
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }
}

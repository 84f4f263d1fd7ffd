/*
 * setList rebuilds the grid from scratch each time as a vertical stack of horizontal rows. Each
 * image is a weighted cell whose onMeasure makes it square, and a filler view ends each short row
 * so cell widths match across rows. Each image loads asynchronously through Universal Image Loader
 * and reports its index to the listener when tapped.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态的配图：最多 9 张，每行 3 格的正方形缩略图（1 张时占两格，4 张时排成 2×2），
 * 点击某张图时报告它的位置。
 */
public class MultiImageView extends LinearLayout {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int gap;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A 4 dp gap between rows and between cells, in pixels.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setList(List<String> urls) {
        // Old rows are dropped first, so a null list leaves the view empty and reused views do not
        // pile up images.
        removeAllViews();
        if (urls == null) return;
        // Longer lists are cut; 12 urls show the first 9.
        int count = Math.min(urls.size(), MAX_COUNT);
        // Four pictures sit two to a row; otherwise three to a row.
        int perRow = count == 4 ? 2 : COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at each multiple of perRow; with 5 images and perRow 3, rows begin
            // at indexes 0 and 3.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            // Weight 2 lets a single image span two of the three columns; every other cell has
            // weight 1.
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, count == 1 ? 2 : 1);
            if (i % perRow > 0) cellParams.leftMargin = gap;
            row.addView(createImage(urls.get(i), i), cellParams);
            // The row is filled up to three columns so every cell keeps the same width.
            boolean rowEnd = i % perRow == perRow - 1 || i == count - 1;
            if (rowEnd) {
                // used counts the column weight taken in this row. With 5 images the second row
                // ends at i 4 with used 2, so a weight-1 filler takes the third column, and its
                // left margin adds the missing gap. A short row then has the same three weights
                // and two gaps as a full row.
                int used = count == 1 ? 2 : i % perRow + 1;
                if (used < COLUMNS) {
                    LayoutParams spaceParams = new LayoutParams(0, 0, COLUMNS - used);
                    spaceParams.leftMargin = gap * (COLUMNS - used);
                    row.addView(new View(getContext()), spaceParams);
                }
            }
        }
    }

    private ImageView createImage(String url, final int position) {
        ImageView imageView = new ImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // square: the height follows the width the row gives
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the index in the list given to setList, captured when the cell
                    // was built.
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Asynchronous load into the cell through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}

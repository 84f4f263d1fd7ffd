/*
 * setHtmlFromString turns HTML into styled text. Its ImageGetter resolves each img either as a
 * drawable resource by name or as a UrlDrawable. A UrlDrawable starts at zero size, loads its
 * picture through Universal Image Loader, then sizes itself and sets the text again so the layout
 * reserves room for it.
 */
package com.obdafen.sc.scteacher.view.TextHtmlView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示 HTML 文本（会议详情）：Html.fromHtml 排版，链接可点击，&lt;img&gt; 图片异步加载后按控件宽度显示。
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param useLocalDrawables true 时 img 的 src 是 drawable 资源名，false 时是图片网址
     */
    public void setHtmlFromString(String html, final boolean useLocalDrawables) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (useLocalDrawables) {
                    // Looks the name up among this app's drawables; 0 means there is no such
                    // resource, so the image gets no drawable from here.
                    int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
                    if (id == 0) return null;
                    Drawable drawable = getResources().getDrawable(id);
                    // Html uses the bounds as the image size, so a drawable without bounds would
                    // take no room; the intrinsic size is used unscaled.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
                return new UrlDrawable(source);
            }
        };
        // A null string is treated as empty, and no custom tag handler is passed.
        setText(Html.fromHtml(html == null ? "" : html, imageGetter, null));
        // Without this movement method, link spans are drawn but tapping them does nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Empty until its picture arrives; it then takes the picture, scaled down to the view's width,
     * and the text is set again so the lines are laid out around it.
     */
    private class UrlDrawable extends BitmapDrawable {
        private Drawable image;

        UrlDrawable(String url) {
            // The null bitmap gives this drawable nothing of its own to draw; draw() paints the
            // loaded image instead.
            super(HtmlTextView.this.getResources(), (Bitmap) null);
            // Zero bounds make the image take no room in the first layout.
            setBounds(0, 0, 0, 0);
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) return;
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    HtmlTextView textView = HtmlTextView.this;
                    // The width inside the padding. It is 0 or less before layout, and the picture
                    // then keeps its own size.
                    int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (maxWidth > 0 && width > maxWidth) {
                        // The aspect ratio is kept: a 1200 by 800 picture in a 600 px wide area
                        // becomes 600 by 400. The multiplication comes first so integer division
                        // does not round the ratio away.
                        height = height * maxWidth / width;
                        width = maxWidth;
                    }
                    image = new BitmapDrawable(textView.getResources(), loadedImage);
                    image.setBounds(0, 0, width, height);
                    // The text's image span holds this same object, so new bounds change the space
                    // it takes in the next layout.
                    UrlDrawable.this.setBounds(0, 0, width, height);
                    // Setting the same spanned text again forces a new layout, so the line heights
                    // pick up the new bounds.
                    textView.setText(textView.getText());
                }
            });
        }

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}

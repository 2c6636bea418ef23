// Stand-in for the html-text library (me.wcy.htmltext, not on Maven Central), under the names the code uses.
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders HTML into a TextView with android.text.Html: pictures come through the ImageLoader,
 * taps on pictures and links go to the OnHtmlClickListener.
 */
public class HtmlText {

    private final String source;
    private ImageLoader imageLoader;
    private OnHtmlClickListener onHtmlClickListener;

    private HtmlText(String source) {
        this.source = source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public HtmlText setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public HtmlText setOnHtmlClickListener(OnHtmlClickListener listener) {
        this.onHtmlClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                return picture(textView, url);
            }
        };
        Spanned html = Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY,
                imageLoader == null ? null : getter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        final List<String> imagePaths = new ArrayList<>();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            final int position = imagePaths.size();
            imagePaths.add(span.getSource());
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onHtmlClickListener != null) {
                        onHtmlClickListener.onImageClick(widget.getContext(), imagePaths, position);
                    }
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onHtmlClickListener != null) {
                        onHtmlClickListener.onLinkClick(widget.getContext(), span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }

    /** A picture that shows the default drawable until the loader answers. */
    private Drawable picture(final TextView textView, String url) {
        final Slot slot = new Slot();
        slot.show(imageLoader.getDefaultDrawable(), textView);
        imageLoader.loadImage(url, new ImageLoader.Callback() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
                slot.show(new BitmapDrawable(textView.getResources(), bitmap), textView);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadFailed() {
                slot.show(imageLoader.getErrorDrawable(), textView);
                textView.setText(textView.getText());
            }
        });
        return slot;
    }

    /** Draws whichever drawable the load has reached, sized to the loader's width rules. */
    private class Slot extends BitmapDrawable {
        private Drawable current;

        void show(Drawable drawable, TextView textView) {
            current = drawable;
            if (drawable == null) {
                setBounds(0, 0, 0, 0);
                return;
            }
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            int maxWidth = imageLoader.fitWidth() ? textView.getWidth() : imageLoader.getMaxWidth();
            if (maxWidth > 0 && (imageLoader.fitWidth() || width > maxWidth)) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (current != null) {
                current.draw(canvas);
            }
        }
    }
}

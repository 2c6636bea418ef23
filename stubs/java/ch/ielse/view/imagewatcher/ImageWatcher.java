// Stand-in for the ImageWatcher library (ch.ielse:imagewatcher, not on Maven Central): a full-screen
// viewer that pages through the tapped picture list, each picture fetched through the app's Loader.
package ch.ielse.view.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Full-screen picture viewer, hidden until {@link #show} is called; a tap closes it, a long press
 * goes to the {@link OnPictureLongPressListener}.
 */
public class ImageWatcher extends FrameLayout {

    /** Receives the outcome of one picture load. */
    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    /** Told when a shown picture is long-pressed. */
    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, String url, int pos);
    }

    /** Fetches the picture at a URL. */
    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    private final ViewPager pager;
    private Loader loader;
    private OnPictureLongPressListener longPressListener;
    private int errorImageRes;

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTranslucentStatus(int statusBarHeight) {
        setPadding(0, statusBarHeight, 0, 0);
    }

    public void setErrorImageRes(int resId) {
        errorImageRes = resId;
    }

    public void setLoader(Loader l) {
        loader = l;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * Shows urlList full screen, starting at the picture of the tapped view i (its key in
     * imageGroupList is its index in urlList).
     */
    public boolean show(ImageView i, SparseArray<ImageView> imageGroupList, final List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return false;
        }
        int index = imageGroupList == null ? -1 : imageGroupList.indexOfValue(i);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = picture(urlList.get(position), position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index < 0 ? 0 : imageGroupList.keyAt(index));
        // Unlike the library, which animates the tapped thumbnail out to full screen, this stub
        // only makes the viewer visible at the chosen page.
        setVisibility(VISIBLE);
        return true;
    }

    private ImageView picture(final String url, final int pos) {
        final ImageView page = new ImageView(getContext());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        page.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longPressListener != null) {
                    longPressListener.onPictureLongPress(page, url, pos);
                }
                return true;
            }
        });
        if (loader != null) {
            loader.load(getContext(), url, new LoadCallback() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    page.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    page.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (errorDrawable != null || errorImageRes == 0) {
                        page.setImageDrawable(errorDrawable);
                    } else {
                        page.setImageResource(errorImageRes);
                    }
                }
            });
        }
        return page;
    }
}

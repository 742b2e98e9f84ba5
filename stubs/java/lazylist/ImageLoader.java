package lazylist;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the LazyList image loader (outside code, not served): hands each image on to
 * Picasso, which fetches it, caches it and sets it on the view.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context, int scale) {
        this.context = context;
    }

    /** Loads the image at url into the view, showing the placeholder (if not 0) until it arrives. */
    public void DisplayImage(String url, ImageView imageView, int placeholder, int size) {
        if (placeholder != 0) {
            Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
        } else {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}

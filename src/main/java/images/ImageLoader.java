/*
 * Wraps Picasso's shared instance; the caller finishes the returned request, for example by
 * calling into with a target view.
 */
package images;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Starts a Picasso load that shows the given placeholder until the picture arrives.
 */
public class ImageLoader {
    public static RequestCreator load(String url, int placeholder) {
        return Picasso.get().load(url).placeholder(placeholder);
    }
}

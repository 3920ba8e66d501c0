// Stand-in for the x.y.z ad SDK's image loader hook, which the app implements with Glide.
package x.y.z;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView view, String url);
}

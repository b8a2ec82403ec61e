/*
 * Supplies one full-size, center-cropped ImageView per entry in imageUrls to a ViewPager, loads
 * each non-empty url through ImageLoader with an ImageLoadCallback as a single retry, and opens
 * ShowUserImage with that url when a page is tapped. The page view itself is the key object
 * returned by instantiateItem, which is why isViewFromObject compares by identity and destroyItem
 * casts the key back to an ImageView to remove it.
 */
package app.profile2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.ShowUserImage;

import java.util.ArrayList;

import images.ImageLoader;
import androidx.viewpager.widget.PagerAdapter;

//this are the images of the viewpager
public class ImagePagerAdapter extends PagerAdapter {
    public ArrayList<String> imageUrls;
    public Context context;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls){
        this.context = context;
        this.imageUrls = imageUrls;

    }

    @Override
    public int getCount() {
        // The page count follows the list size, so changes to imageUrls need notifyDataSetChanged
        // before the pager sees them.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView)object;
        container.removeView(imageView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String path = imageUrls.get(position);
        // An empty path skips loading, but the ImageView is still added and still opens the
        // preview when tapped.
        if(!path.equals("")) {
            ImageLoader.load(path, R.drawable.com_facebook_profile_picture_blank_square).into(imageView, new ImageLoadCallback(this, path, imageView));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowUserImage.class);
                // The url is read at click time, so the list must still hold an entry at this
                // position when the page is tapped.
                intent.putExtra("pic", imageUrls.get(position));
                intent.putExtra("username", "Image Preview");
                context.startActivity(intent);
            }
        });

        container.addView(imageView, 0);

        return imageView;
    }
}

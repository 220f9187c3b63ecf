/*
 * Feeds a ViewPager with tutorial pages built from three parallel lists. getCount comes from
 * IMAGES alone, so the title and text lists must be at least as long or instantiateItem throws
 * IndexOutOfBoundsException. Each page view is also the key returned to the pager, which is what
 * isViewFromObject and destroyItem depend on.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quatevex.R;

import java.util.ArrayList;

/**
 * Tutorial pages. Page i shows the i-th image, heading and text.
 */
public class Sliding_Tutorials_Adapter extends PagerAdapter {

    private ArrayList<Integer> IMAGES;
    private ArrayList<String> header_titels;
    private ArrayList<String> tutorial;
    private LayoutInflater inflater;
    private Context context;

    public Sliding_Tutorials_Adapter(Context context, ArrayList<Integer> IMAGES, ArrayList<String> header_titels, ArrayList<String> tutorial) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.header_titels = header_titels;
        this.tutorial = tutorial;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view itself, so casting it back removes that page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup view, int position) {
        // Inflated with attachToRoot false; the view is added to the container by hand further
        // down.
        View imageLayout = inflater.inflate(R.layout.sliding_tutorial, view, false);

        ImageView tutorial_img = (ImageView) imageLayout.findViewById(R.id.tutorial_img);
        TextView header_txt = (TextView) imageLayout.findViewById(R.id.header_txt);
        TextView tutorial_txt = (TextView) imageLayout.findViewById(R.id.tutorial_txt);

        tutorial_img.setImageResource(IMAGES.get(position));
        header_txt.setText(header_titels.get(position));
        tutorial_txt.setText(tutorial.get(position));

        // Adding at index 0 puts the page first among the container's children.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // True only when the pager's view is the object that instantiateItem returned.
        return view.equals(object);
    }
}

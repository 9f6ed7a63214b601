/*
 * Shows a swipeable gallery of the image addresses passed in DATA1. An inline PagerAdapter builds
 * one ImageView per page on demand, and Glide fills it.
 */
package com.drarotia.patrol.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarotia.patrol.R;

import java.util.ArrayList;

/**
 * 图片浏览页，"DATA1"为图片地址列表，每页一张
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // The caller must supply DATA1, because getCount reads the size of this list directly.
        urls = getIntent().getStringArrayListExtra("DATA1");
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so matching a view
                // to its page is a plain identity check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                // PagerAdapter expects instantiateItem to add the page view to the container;
                // destroyItem removes that same view when the page leaves the pager's kept range.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}

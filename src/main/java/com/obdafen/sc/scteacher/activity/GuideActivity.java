/*
 * Shows a swipeable three-page intro built from fixed images; tapping the last page opens the main
 * screen and closes this one. initData builds one ImageView per entry of imageId and hands them to
 * the inner adapter, which adds and removes those same view objects as pages come and go, so it
 * needs bindViews to have set guideViewPager first.
 */
package com.obdafen.sc.scteacher.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager guideViewPager;
    private List<ImageView> imageData;
    /**
     * Page order follows this array, and its length sets the page count through imageData.
     */
    private int[] imageId = {
            R.mipmap.guide_1
            , R.mipmap.guide_2
            , R.mipmap.guide_3
    };

    @Override
    protected void bindViews() {
        guideViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        imageData = new ArrayList<>();

        for (int i = 0; i < imageId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(imageId[i]);
            imageData.add(imageView);
        }

        GuideAdapter adapter = new GuideAdapter();
        guideViewPager.setAdapter(adapter);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_guide;
    }



    public class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageData.get(position);
            container.addView(imageView);

            // The literal 2 is the last page only while imageId holds three entries, and the click
            // listener goes on that page alone.
            if (position == 2) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtil.toMainActivity(GuideActivity.this);
                        finish();
                    }
                });
            }

            return imageView;
        }
    }
}

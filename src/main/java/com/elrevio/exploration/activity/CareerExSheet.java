/*
 * Shows a two-tab pager screen whose pages are a PreFrag and a PostFrag, each given the same
 * "data" string from the launching intent. onCreate builds both fragments and wraps them in the
 * inner PagerAdapter. It then attaches the adapter to the ViewPager and links the TabLayout to it,
 * replacing each generated tab with a custom view. The adapter looks up tab titles by page
 * position, so the fragment list and the title array must stay the same length.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrevio.exploration.R;
import com.elrevio.exploration.fragment.PostFrag;
import com.elrevio.exploration.fragment.PreFrag;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.util.ArrayList;

public class CareerExSheet extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TextView title;

    Activity thisActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.career_ex_sheet);
        // Logs a content-view event to Answers naming this screen before any views are looked up.
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute("Screen~Name", "Career Exploration Sheet"));

        title = (TextView) findViewById(R.id.title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Any exception while building the pages is only printed, which leaves the screen with
        // whatever was set up before it.
        try {
            ArrayList<Fragment> fragments = new ArrayList<>();
            // Each fragment gets a fresh Bundle, so neither shares an arguments object with the
            // other.
            Bundle bundle = new Bundle();
            bundle.putString("data", getIntent().getStringExtra("data"));
            Fragment pre = new PreFrag();
            pre.setArguments(bundle);
            fragments.add(pre);

            bundle = new Bundle();
            bundle.putString("data", getIntent().getStringExtra("data"));
            Fragment post = new PostFrag();
            post.setArguments(bundle);
            fragments.add(post);


            PagerAdapter adapter = new PagerAdapter(fragments, thisActivity);
            viewPager.setAdapter(adapter);


            // setupWithViewPager creates one tab per adapter page, with text from getPageTitle;
            // the loop below relies on those tabs and replaces each tab's view with a custom one.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(adapter.getTabView(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Serves a fixed list of prebuilt fragments; getItem returns the stored instance rather than
     * creating a new one, and getCount follows the list size.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Position 0 is the PreFrag page and position 1 is the PostFrag page, matching the order
         * they are added in onCreate.
         */
        String tabTitles[] = new String[]{"PRE – PROGRAM", "POST – PROGRAM"};
        Context context;
        ArrayList<Fragment> fragments;

        public PagerAdapter(ArrayList<Fragment> fragments, Context context) {
            super(getSupportFragmentManager());
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }

        /**
         * Inflates custom_tab without a parent and puts this position's title in its text view; a
         * position of 2 or more would throw ArrayIndexOutOfBoundsException.
         */
        public View getTabView(int position) {
            View tab = LayoutInflater.from(thisActivity).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) tab.findViewById(R.id.custom_text);
            tv.setText(tabTitles[position]);
            return tab;
        }
    }

}

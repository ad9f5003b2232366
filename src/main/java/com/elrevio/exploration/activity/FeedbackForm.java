/*
 * Shows two feedback tabs, student and teacher. Each tab is a FeedbackFrag given a type code, a
 * type label and the same "data" string from the launching intent. onCreate builds both fragments
 * in order and sets them on the ViewPager through the inner PagerAdapter. It then links the
 * TabLayout and replaces each tab with a custom view holding its title. Tab titles are looked up
 * by page position, so the fragment list and the title array must stay the same length.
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
import com.elrevio.exploration.fragment.FeedbackFrag;

import java.util.ArrayList;

public class FeedbackForm extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TextView title;

    Activity thisActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_form);
        title = (TextView) findViewById(R.id.title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        try {
            ArrayList<Fragment> fragments = new ArrayList<>();
            // The student page gets type "1" and label "student"; the teacher page below gets "2"
            // and "teacher", and a fresh Bundle for each keeps their arguments apart.
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("typeVal", "student");
            bundle.putString("data", getIntent().getStringExtra("data"));
            Fragment student = new FeedbackFrag();
            student.setArguments(bundle);
            fragments.add(student);

            bundle = new Bundle();
            bundle.putString("type", "2");
            bundle.putString("typeVal", "teacher");
            bundle.putString("data", getIntent().getStringExtra("data"));
            Fragment teacher = new FeedbackFrag();
            teacher.setArguments(bundle);
            fragments.add(teacher);


            PagerAdapter adapter = new PagerAdapter(fragments, thisActivity);
            viewPager.setAdapter(adapter);


            // Tabs are created here from the adapter's pages and titles, so the loop after it can
            // replace each one with a custom view.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(adapter.getTabView(i));
            }

        } catch (Exception e) {
            // Any exception is only printed, and the pager may then be left without an adapter or
            // custom tabs.
            e.printStackTrace();
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Returns the stored fragment instances in list order rather than creating new ones.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Position 0 is the student page and position 1 is the teacher page, in the order they are
         * added in onCreate.
         */
        String tabTitles[] = new String[]{"Sudent Feedback", "Teacher Feedback"};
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
         * Inflates custom_tab without a parent and sets its text to this position's title; a
         * position past the array's end throws ArrayIndexOutOfBoundsException.
         */
        public View getTabView(int position) {
            View tab = LayoutInflater.from(thisActivity).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) tab.findViewById(R.id.custom_text);
            tv.setText(tabTitles[position]);
            return tab;
        }
    }

}

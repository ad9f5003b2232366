/*
 * Builds a three-tab pager for one career. The intent's "data" JSON string sets the heading from
 * its "name", goes into a screen-view log and is handed unchanged to each of three fragments as
 * their "data" argument. The fragment array, the tab titles and the custom tab views share one
 * index, so a position picks both a page and its label.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.elrevio.exploration.R;
import com.elrevio.exploration.fragment.ExitSlipFrag;
import com.elrevio.exploration.fragment.PDFViewFrag;
import com.elrevio.exploration.fragment.WonderSheetFrag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One career's pages: its PDF, its wonder sheet and its exit slip, each given the career's JSON
 * from the launching intent's "data".
 */
public class CareersPager extends AppCompatActivity {

    Activity thisActivity = this;
    /**
     * getPageTitle and the custom tab loop both index into this in step with the fragments array,
     * so its length must match the fragment count.
     */
    String[] tabTitles = {"CAREER", "WONDER SHEET", "EXIT SLIP"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.career_ex_sheet);

        String data = getIntent().getStringExtra("data");
        TextView title = findViewById(R.id.title);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        try {
            // If parsing throws JSONException, the trace is only printed and the heading keeps its
            // layout text, which the log event below then reads.
            title.setText(new JSONObject(data).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute("Screen~Name", "Career " + title.getText()));

        // The pager adapter hands back these same instances by position, so pages 0 to 2 are the
        // PDF, wonder sheet and exit slip.
        Fragment[] fragments = {new PDFViewFrag(), new WonderSheetFrag(), new ExitSlipFrag()};
        for (Fragment fragment : fragments) {
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            fragment.setArguments(bundle);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // setupWithViewPager rebuilds the tabs, so the custom views go on afterwards
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            // Inflated with a null parent, so the root's layout params from custom_tab are not
            // applied.
            View tab = LayoutInflater.from(thisActivity).inflate(R.layout.custom_tab, null);
            ((TextView) tab.findViewById(R.id.custom_text)).setText(tabTitles[i]);
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }

    /**
     * Has the public void(View) shape an android:onClick layout attribute needs; it only finishes
     * the activity.
     */
    public void back(View view) {
        finish();
    }
}

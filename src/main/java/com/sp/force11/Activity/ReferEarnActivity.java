/*
 * Shows a refer-and-earn screen with a header (back, wallet and notification shortcuts) over two
 * swipeable tabs. A FragmentStatePagerAdapter creates a fresh HowToReferFragment for the first tab
 * and a MyReferralsFragment for the second. TabLayout takes its tab labels from the adapter's page
 * titles. The Volley queue made in onCreate is stopped in onDestroy.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Fragment.HowToReferFragment;
import com.sp.force11.Fragment.MyReferralsFragment;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

public class ReferEarnActivity extends AppCompatActivity {
    ImageView wallet, notification;
    TextView title;
    TabLayout tabLayout;
    ViewPager viewPager;
    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    /**
     * Holds the runtime class's simple name, read when the instance is built.
     */
    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);

        cd = new ConnectionDetector(getApplicationContext());
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());

        progressDialog = AppUtils.getProgressDialog(this);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        title = findViewById(R.id.title);
        wallet = findViewById(R.id.wallet);
        notification = findViewById(R.id.notification);

        title.setText("Refer & Earn");
        wallet.setVisibility(View.VISIBLE);
        notification.setVisibility(View.VISIBLE);

        // Both header shortcuts hand this activity to CommonFunctions helpers, which decide where
        // to go.
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.ForWallet(ReferEarnActivity.this);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.Notification(ReferEarnActivity.this);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setupWithViewPager runs before the adapter exists; TabLayout builds the tabs again when
        // the adapter is set on the next line, so the two titles still appear.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));


    }
    class SectionPagerAdapter extends FragmentStatePagerAdapter {
        public SectionPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the how-to fragment; any other position gives my-referrals, and
            // getCount limits positions to 0 and 1.
            switch (position) {
                case 0:
                    return new HowToReferFragment();

                default:
                    return new MyReferralsFragment();

            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same mapping as getItem, so each tab label matches its page.
            switch (position) {
                case 0:
                    return "How to Refer";

                default:
                    return "My Referrals";

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue this activity created when the screen is destroyed.
        requestQueue.stop();
    }
}

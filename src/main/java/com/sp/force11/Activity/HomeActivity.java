/*
 * Builds the post-login home screen from one onCreate: the header shows the app name with wallet
 * and notification shortcuts, the bottom bar tints its Home item red, and a two-page ViewPager is
 * linked to the TabLayout. SectionPagerAdapter supplies each page's fragment and tab title. The
 * pager opens on the tab index stored on the application object, and each later page change writes
 * the new index back. That index therefore outlives this activity instance.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.sp.force11.Fragment.HomeClassicFragment;
import com.sp.force11.Fragment.HomeQuickFragment;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

/**
 * Root screen after login: upcoming Classic and Quick matches in two tabs, the header wallet and
 * notification icons and the shared bottom navigation, with the Home tab highlighted. The selected
 * tab is kept in GlobalVariables so MyMatchesActivity opens on the same kind of cricket.
 */
public class HomeActivity extends AppCompatActivity {

    ConnectionDetector cd;
    /**
     * Cast from getApplicationContext, so this is the Application object itself and anything set
     * on it lives as long as the process.
     */
    GlobalVariables gv;
    RequestQueue requestQueue;
    Dialog progressDialog;
    UserSessionManager session;
    String TAG = getClass().getSimpleName();

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView title;
    ImageView wallet, notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new UserSessionManager(getApplicationContext());
        setContentView(R.layout.activity_home);

        cd = new ConnectionDetector(getApplicationContext());
        // The cast only succeeds when the manifest's application class is GlobalVariables;
        // otherwise onCreate throws ClassCastException.
        gv = (GlobalVariables) getApplicationContext();
        // Built on the application context, so the queue keeps no reference to this activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Takes the activity rather than the application context, because a dialog needs an
        // activity window to show in.
        progressDialog = AppUtils.getProgressDialog(this);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        title = findViewById(R.id.title);
        wallet = findViewById(R.id.wallet);
        notification = findViewById(R.id.notification);

        title.setText(getString(R.string.app_name));
        wallet.setVisibility(View.VISIBLE);
        notification.setVisibility(View.VISIBLE);

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.ForWallet(HomeActivity.this);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.Notification(HomeActivity.this);
            }
        });

        /** Icons Started here*/
        ImageView homeIcon = findViewById(R.id.homeIcon);
        // Only the Home item is tinted, which marks the current screen in the shared bar.
        // Context.getColor(int) needs API 23 or later.
        homeIcon.setImageTintList(ColorStateList.valueOf(getColor(R.color.red)));

        TextView homeText = findViewById(R.id.homeText);
        homeText.setTextColor(getColor(R.color.red));

        // My Matches, Wallet and More are started on top without finishing this screen, so Back
        // returns here.
        findViewById(R.id.myMatchesLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MyMatchesActivity.class));
            }
        });

        findViewById(R.id.walletLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, WalletActivity.class));
            }
        });

        findViewById(R.id.moreLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MoreActivity.class));
            }
        });
        /** Icons End here*/

        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        // Must follow setAdapter; the tab labels are taken from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps an out-of-range index to 0..1. The listener is added after this call,
        // so restoring the tab does not write the index back.
        viewPager.setCurrentItem(gv.getCurrentTabPositionHome());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saves the index (0 = Classic, 1 = Quick) for the next time a screen reads it.
                gv.setCurrentTabPositionHome(position);
            }
        });
    }

    /**
     * With only two pages and ViewPager's default offscreen limit of one, both fragments stay
     * alive and none is torn down while swiping.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the Quick page; getCount keeps positions to 0 and
            // 1.
            switch (position) {
                case 0:
                    return new HomeClassicFragment();
                default:
                    return new HomeQuickFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; raising it without adding cases
            // would repeat the Quick page.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Hard-coded labels; setupWithViewPager shows them as the tab text.
            switch (position) {
                case 0:
                    return "Classic Cricket";
                default:
                    return "Quick Cricket";
            }
        }
    }
}

/*
 * Shows the user's matches as two pages, classic and quick, each a MyMatchesFragment told its kind
 * through the "type" argument. Toolbar icons open the wallet and notifications through
 * CommonFunctions, and the bottom bar links to Home, Wallet and More with the matches entry tinted
 * red. The first page shown follows the Home screen's tab position kept in GlobalVariables. The
 * pager consumes touches, so only the tabs change the page.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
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
import com.sp.force11.Fragment.MyMatchesFragment;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

public class MyMatchesActivity extends AppCompatActivity {

    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    Dialog progressDialog;
    UserSessionManager session;
    String TAG=getClass().getSimpleName();

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView title;
    ImageView wallet,notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_matches);

        cd = new ConnectionDetector(getApplicationContext());
        // The cast requires the application class to be GlobalVariables.
        gv=(GlobalVariables)  getApplicationContext();
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        session=new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);

        tabLayout=findViewById(R.id.tab_layout);
        viewPager=findViewById(R.id.viewPager);

        title=findViewById(R.id.title);
        wallet=findViewById(R.id.wallet);
        notification=findViewById(R.id.notification);

        title.setText("My Matches");
        wallet.setVisibility(View.VISIBLE);
        notification.setVisibility(View.VISIBLE);

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.ForWallet(MyMatchesActivity.this);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.Notification(MyMatchesActivity.this);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** Icons Started here*/
        ImageView matchesIcon=findViewById(R.id.matchesIcon);
        // Tints the bottom-bar entry for this screen so the user can see which section is active.
        matchesIcon.setImageTintList(ColorStateList.valueOf(getColor(R.color.red)));

        TextView matchesText=findViewById(R.id.matchesText);
        matchesText.setTextColor(getColor(R.color.red));

        findViewById(R.id.homeLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home clears this activity and those below it with finishAffinity, so Back will
                // not return here. Wallet and More are pushed on top and keep this screen.
                startActivity(new Intent(MyMatchesActivity.this, HomeActivity.class));
                finishAffinity();
            }
        });

        findViewById(R.id.walletLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMatchesActivity.this, WalletActivity.class));
            }
        });

        findViewById(R.id.moreLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMatchesActivity.this, MoreActivity.class));
            }
        });

        /** Icons End here*/

        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager runs first, yet the tabs still fill in, because TabLayout listens for
        // the adapter being set and builds its tabs from getPageTitle.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));

        // Opens on the same kind of cricket as the Home tab last shown (0 classic, 1 quick).
        viewPager.setCurrentItem(gv.getCurrentTabPositionHome());

        // Swiping between pages is disabled
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tab taps still switch pages, because they go through TabLayout calling
                // setCurrentItem, not through the pager's touch handling.
                return true;
            }
        });

    }
    /**
     * Builds a new fragment whenever getItem is called. The state adapter may destroy and recreate
     * off-screen pages, and the arguments bundle carries the type back with them.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            MyMatchesFragment matchesFragment=new MyMatchesFragment();
            Bundle bundle=new Bundle();
            // Any position other than 0 maps to "quick". With getCount() returning 2, that means
            // only position 1.
            switch (position){
                case 0:
                    bundle.putString("type","classic");
                    break;
                default:
                    bundle.putString("type","quick");
                    break;
            }
            matchesFragment.setArguments(bundle);
            return matchesFragment;
        }

        @Override
        public int getCount() {
            // Position 0 is "classic", position 1 "quick".
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same position mapping as getItem, so each tab's label matches
            // its fragment's type.
            switch (position) {
                case 0:
                    return "Classic Cricket";
                default:
                    return "Quick Cricket";
            }
        }
    }
}

package com.sp.force11.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sp.force11.Fragment.IDProofFragment;
import com.sp.force11.R;

/**
 * KYC screen: hosts IDProofFragment (PAN upload and status). Opened from MoreActivity and from
 * WithdrawActivity when bank withdrawal is not yet allowed.
 */
public class KYCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);

        ((TextView) findViewById(R.id.title)).setText("KYC Verification");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.kycContainer, new IDProofFragment())
                    .commit();
        }
    }
}

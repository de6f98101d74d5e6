/*
 * Shows the UPI name, id and QR code fetched from the server so the user can pay the amount passed
 * in. It then collects a transaction id and a cropped screenshot and posts both as a multipart
 * deposit request. onResume reloads the payment details each time the screen returns. Tapping the
 * image area asks for permissions and opens the crop screen, and onActivityResult stores the
 * cropped file. The fileType field links these steps: the submit path needs it at 1, a successful
 * post sets it to 2 before moving to the transaction history, and an HTTP 401 from either request
 * logs the user out and opens the login screen.
 */
package com.sp.force11.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoFileUtil;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;
import com.sp.force11.Utils.VolleyMultipartRequest;
import com.squareup.picasso.Picasso;
import com.yasenenko.flashbar.Flashbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAmoutActivity extends AppCompatActivity {

    TextView title, requestAmount, upiname, upiid;
    EditText txt;
    ImageView txtImage, qrImage;
    LinearLayout txtImageLL;
    UserSessionManager session;
    ProgressDialog progressDialog;
    RequestQueue detailsQueue;
    ConnectionDetector cd;
    Button btnAddCash;
    /**
     * 0 until a cropped screenshot is stored, 1 once the CanHub branch of onActivityResult has
     * stored one, 2 after the server accepts the deposit; the submit button posts only when it is
     * 1.
     */
    int fileType = 0;
    String TAG = getClass().getSimpleName();
    RequestQueue requestQueue;
    /**
     * Amount string from the launching intent's requestAmount extra, sent as the amount parameter;
     * it stays null when the extra is absent.
     */
    String amtadd;
    /**
     * Cropped screenshot file, set only by the CanHub crop branch of onActivityResult and read
     * when the multipart body is built.
     */
    File ImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_amout);
        title = findViewById(R.id.title);
        requestAmount = findViewById(R.id.requestAmount);
        txtImageLL = findViewById(R.id.txtImageLL);
        txtImage = findViewById(R.id.txtImage);
        qrImage = findViewById(R.id.qrImage);
        txt = findViewById(R.id.txt);
        upiname = findViewById(R.id.upiname);
        upiid = findViewById(R.id.upiid);


        session = new UserSessionManager(RequestAmoutActivity.this);
        detailsQueue = Volley.newRequestQueue(RequestAmoutActivity.this);
        requestQueue = Volley.newRequestQueue(RequestAmoutActivity.this);
        progressDialog = AppUtils.getProgressDialog(RequestAmoutActivity.this);
        cd = new ConnectionDetector(RequestAmoutActivity.this);

        findViewById(R.id.back).setOnClickListener(view -> finish());
        title.setText("Request Amount");
        Intent intent = getIntent();
        // Without the extra the amount label keeps its layout text and amtadd stays null.
        if (intent.hasExtra("requestAmount")) {
            String amt = intent.getStringExtra("requestAmount");
            requestAmount.setText("₹ " + amt);
            amtadd = amt;
        }

        txtImageLL.setOnClickListener(view -> {
            checkPermission();
        });

        btnAddCash = findViewById(R.id.btnAddCash);
        // Checks run in order: connection, a non-blank transaction id, then a stored screenshot.
        // With fileType 2 the tap does nothing, so this button cannot post a second deposit while
        // the 2-second redirect is pending.
        btnAddCash.setOnClickListener(view -> {
                    if (cd.isConnectingToInternet()) {
                        if (txt.getText().toString().trim().equals("")) {
                            AppUtils.showError(RequestAmoutActivity.this, "Please enter transaction id");
                        } else if (fileType == 0) {
                            AppUtils.showError(RequestAmoutActivity.this, "Please upload screenshot");
                        } else if (fileType != 2) {
                            submitDetails();
                        }
                    } else {
                        AppUtils.showError_withAction(RequestAmoutActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar flashbar) {
                                // The offline action taps the button again, so the internet, id
                                // and screenshot checks above run before any submit.
                                btnAddCash.performClick();
                            }
                        });
                    }
                }
        );
    }

    /**
     * Asks for the storage, internet, camera and network-state permissions in one request; the
     * answer arrives in the callback of mMultipleResults.
     */
    public void checkPermission() {
        String[] perarr = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE};
        mMultipleResults.launch(perarr);
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the result API requires. The callback opens the cropper whenever the result map has any
     * entry, whatever the granted flags are; only an empty map shows the toast.
     */
    private ActivityResultLauncher<String[]> mMultipleResults = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    if (!result.isEmpty()) {
                        selectImage();
                    } else {
                        Toast.makeText(RequestAmoutActivity.this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                    }
                }
            }

    );

    /**
     * Launches the CanHub crop screen with guidelines and a fixed 16:9 frame; its result comes
     * back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    void selectImage() {
        CropImage.activity().setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .setCropMenuCropButtonTitle("Next")
                .start(RequestAmoutActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 203: result of the CanHub crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any exception while reading the crop result is only logged, and fileType keeps its
            // previous value.
            try {
                String image_path = result.getUriFilePath(this, true);
                File file = new File(image_path);
                if (file.exists()) {
                    ImageFile = file;
                    // The preview decodes the full file, and fileType 1 is what unlocks the submit
                    // path.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    txtImage.setImageBitmap(bitmap);
                    fileType = 1;
                } else {
                    AppUtils.customToast(RequestAmoutActivity.this, "Please select image again...");
                }
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
            }
        }

        // Croperino request codes: 1 take photo, 2 pick file, 3 crop photo
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), this, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    CroperinoFileUtil.newGalleryFile(data, this);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), this, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;

            case 3:
                // This case only shows the crop as a preview; ImageFile and fileType are not set
                // here, so the submit checks still see the earlier state.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    txtImage.setImageURI(uri);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the payment details each time the screen comes back, including
        // when the crop screen returns.
        getDetails();
    }

    /**
     * Fetches the version endpoint and reads data.paymentDetails, a string that holds a JSON array
     * and is therefore parsed a second time.
     */
    public void getDetails() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.getVersion;
            AppUtils.showLog(TAG, url + "");

            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            try {
                                JSONObject topLevelObject = new JSONObject(response);
                                JSONObject dataObject = topLevelObject.getJSONObject("data");

                                String getPaymentDetails = dataObject.getString("paymentDetails");

                                JSONArray paymentDetails= new JSONArray(getPaymentDetails);

                                // Each entry overwrites the same views, so the last one wins. With
                                // two entries, the second entry's name, id and QR image stay on
                                // screen, and its id is what the copy tap puts on the clipboard.
                                // An empty array leaves the views unchanged.
                                for (int j = 0; j < paymentDetails.length(); j++) {
                                    JSONObject data = paymentDetails.getJSONObject(j);
                                    String qrcode = data.getString("qrcode");
                                    String upi = data.getString("upi");
                                    String name = data.getString("name");
                                    upiname.setText(name);
                                    upiid.setText(upi);
                                    Picasso.get().load(qrcode).into(qrImage);
                                    upiid.setOnClickListener(view -> {
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboard.setText(upi);
                                        AppUtils.customToast(RequestAmoutActivity.this,"Copied to clipboard");
                                    });
                                }
                                Log.d("API_Response", String.valueOf(paymentDetails));


                            } catch (JSONException e) {
                                // A malformed body or a missing key offers a retry that calls
                                // getDetails again.
                                AppUtils.showLog(TAG, e.getMessage());
                                AppUtils.showRetryOption(RequestAmoutActivity.this, (dialog, which) -> getDetails());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, error.getMessage());
                            NetworkResponse networkResponse = error.networkResponse;
                            // Only an HTTP 401 is handled, and other errors just close the dialog.
                            // On a 401 the session is cleared, and finishAffinity closes this
                            // activity and those beneath it in the task, leaving the newly started
                            // login screen.
                            if (networkResponse != null && networkResponse.statusCode == 401) {
                                session.LogOut();
                                AppUtils.customToast(RequestAmoutActivity.this, "Session Timeout!!");

                                startActivity(new Intent(RequestAmoutActivity.this, LoginActivity.class));
                                finishAffinity();
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends the stored session token as the Authorization header with each
                    // attempt.
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", session.getUserAuth());
                    return header;
                }
            };

            request.setShouldCache(false);
            // Volley's default timeout and backoff multiplier, and one retry.
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            detailsQueue.add(request);

        } else {
            AppUtils.showError_withAction(RequestAmoutActivity.this, "No Internet connection", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getDetails();
                }
            });
        }
    }

    /**
     * Posts the deposit type, the amount, the transaction id and the screenshot as multipart, and
     * expects a JSON body with a boolean status and a message.
     */
    void submitDetails() {
        progressDialog.show();

        String url = Constant.base_url + Constant.pastAddCash;

        AppUtils.showLog(TAG, url);
        // Sent on requestQueue, separate from the detailsQueue used by getDetails.
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse res) {
                        progressDialog.dismiss();
                        String response = null;
                        try {
                            // Decodes the body with the charset taken from the response headers.
                            response = new String(res.data, HttpHeaderParser.parseCharset(res.headers));
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        AppUtils.showLog(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                AppUtils.showSuccess(RequestAmoutActivity.this, jsonObject.getString("message"));
                                // Setting fileType to 2 makes further button taps do nothing until
                                // the 2-second delay opens the transaction history and closes this
                                // screen.
                                fileType = 2;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(RequestAmoutActivity.this, TransactionHistoryActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                }, 2000);
                            } else {
                                AppUtils.showError(RequestAmoutActivity.this, jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.getMessage());
                AppUtils.showLog(TAG, error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    AppUtils.customToast(RequestAmoutActivity.this, "Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(RequestAmoutActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    // Unlike getDetails, any non-401 failure here offers a retry, and the retry
                    // rebuilds the whole request.
                    AppUtils.showRetryOption(RequestAmoutActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitDetails();
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Authorization", session.getUserAuth());
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("typename", "deposit");
                params.put("amount", amtadd);
                // Sends the transaction id as typed, without the trim used in the empty check, so
                // surrounding spaces are included.
                params.put("userTransactionId", txt.getText().toString());

                AppUtils.showLog("params", params.toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Volley calls this when it builds the body; ImageFile is set because the button
                // requires fileType 1 before submitDetails runs.
                params.put("image", new DataPart("image.png", convertToByte(ImageFile.getAbsolutePath()), "image/jpg"));
                return params;
            }
        };

        request.setShouldCache(false);
        // One retry of the POST with Volley's default timeout, which the multiplier of 1 keeps.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f));
        requestQueue.add(request);

    }

    /**
     * Reads the file into an array sized from its length using one read call. If opening or
     * reading throws, the stack trace is printed and the array is returned as filled so far, with
     * zeros elsewhere.
     */
    public byte[] convertToByte(String path) {
        File file = new File(path);
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytes);
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bytes;
    }
}

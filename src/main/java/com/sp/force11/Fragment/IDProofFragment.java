/*
 * Lets a user enter PAN details (name, number, birth date and a cropped front image), upload them
 * as a multipart POST, and view what the server already holds. When the view is created it wires
 * up the controls and fetches the stored details with getIDDetails. Tapping an image area records
 * the slot in fileType and then asks for permissions. The permission callback opens the cropper,
 * and onActivityResult uses fileType to decide where the returned file goes. Submit copies the
 * text fields into panNumber and name, and submitDetails sends them together with dob1 and
 * frontImageFile. A successful upload fetches the details again, and the session's PAN-verified
 * flag then decides whether the form is locked.
 */
package com.sp.force11.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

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
import com.sp.force11.Activity.LoginActivity;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.sp.force11.Utils.AppUtils.customToast;
import static com.sp.force11.Utils.AppUtils.showError;
import static com.sp.force11.Utils.AppUtils.showError_withAction;
import static com.sp.force11.Utils.AppUtils.showLog;
import static com.sp.force11.Utils.AppUtils.showRetryOption;
import static com.sp.force11.Utils.AppUtils.showSuccess;

/**
 * Holds the form state shared between click handlers, result callbacks and the Volley request
 * overrides, so the fields are read when a request is built, not when it is queued.
 */
public class IDProofFragment extends Fragment {
    Context context;
    TextView panCard, aadharCard, voterID;
    EditText etPanNumber, etName;
    String documentType;
    String TAG = IDProofFragment.class.getSimpleName();
    private ActivityResultLauncher<String[]> mMultipleResults;
    File frontImageFile, backImageFile;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    UserSessionManager session;
    Button btnSubmit;
    TextView rejectedDetails;
    String panNumber, name;
    TextView dob;
    ImageView frontImage, backImage;
    LinearLayout frontImageLL, backImageLL;
    /**
     * 1 means the front image slot and 2 the back one; onActivityResult treats every value other
     * than 1, including the initial 0, as the back slot.
     */
    int fileType = 0;
    ConnectionDetector cd;
    /**
     * Filled only by PickDate in unpadded year-month-day form and sent as the "dob" parameter; it
     * stays empty if no date was picked.
     */
    String dob1 = "";

    public IDProofFragment() {
        // The launcher is registered in the constructor because the androidx result API needs
        // registration before the fragment is created. checkPermission only launches it later.
        mMultipleResults = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (!result.isEmpty()) {
                    selectImage();
                } else
                    Toast.makeText(context, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_i_d_proof, container, false);
        // The host activity is used as the context, and the later (Activity) casts for the cropper
        // and finishAffinity depend on that.
        context = getActivity();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        // A new queue is made for each view and stopped again in onDestroyView.
        requestQueue = Volley.newRequestQueue(context);
        progressDialog = AppUtils.getProgressDialog(context);

        //type initalization starts
        panCard = v.findViewById(R.id.panCard);
        aadharCard = v.findViewById(R.id.aadharCard);
        voterID = v.findViewById(R.id.voterID);
        rejectedDetails = v.findViewById(R.id.rejectedDetails);
        panCard.setTextColor(context.getColor(R.color.black));
        panCard.setBackground(context.getDrawable(R.drawable.gradient_button));
        // PAN is preselected, and panCard is the only type button wired to a listener here.
        documentType = "PAN";
        panCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset returns all three type buttons to the unselected style first, so only
                // panCard ends up highlighted.
                reset();
                panCard.setTextColor(context.getColor(R.color.black));
                panCard.setBackground(context.getDrawable(R.drawable.gradient_button));
                documentType = "PAN";
            }
        });
        dob = v.findViewById(R.id.dob);
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PickDate writes the shown text into dob and the value to send into dob1.
                PickDate(dob);
            }
        });
        //type initalization ends

        //editText initalization starts
        etName = v.findViewById(R.id.name);
        etPanNumber = v.findViewById(R.id.panNumber);
        Log.d("TAG", "onCreateView: " + name);
        Log.d("TAG", "onCreateView: " + panNumber);
        Log.d("TAG", "onCreateView: " + dob);
        //editText initalization ends


        //imageView initalization starts
        frontImage = v.findViewById(R.id.frontImage);
        backImage = v.findViewById(R.id.backImage);
        frontImageLL = v.findViewById(R.id.frontImageLL);
        backImageLL = v.findViewById(R.id.backImageLL);
        frontImageLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot must be set before the permission request, because the crop result
                // comes back later and only fileType says where it belongs.
                fileType = 1;
                checkPermission();
            }
        });
        backImageLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileType = 2;
                checkPermission();
            }
        });
        //imageView initalization ends

        btnSubmit = v.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are captured at click time so that getParams, which runs when Volley
                // builds the body, sends what was on screen at that moment.
                panNumber = etPanNumber.getText().toString().trim();
                name = etName.getText().toString().trim();
                panNumber = etPanNumber.getText().toString().trim();
                Log.d("TAG", "onCreateView: " + name);
                Log.d("TAG", "onCreateView: " + panNumber);
                Log.d("TAG", "onCreateView: " + dob);

                // The offline action retries submitDetails directly, without checking connectivity
                // again.
                if (cd.isConnectingToInternet()) submitDetails();
                else
                    showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            submitDetails();
                        }
                    });
            }
        });

        // Loads existing details right away so a user who has already submitted sees a locked form
        // instead of an empty one.
        if (cd.isConnectingToInternet()) getIDDetails();
        else
            showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getIDDetails();
                }
            });

        return v;
    }

    public void checkPermission() {
        // The result map from this request goes to the callback registered in the constructor,
        // which then calls selectImage.
        String[] perarr = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE};
        mMultipleResults.launch(perarr);
    }

    void selectImage() {
        // Opens a 16:9 crop screen with guidelines; starting it with this fragment sends the
        // result to this fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .setCropMenuCropButtonTitle("Next")
                .start(getContext(), this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two separate result paths are handled: the canhub crop code here, and the Croperino
        // codes in the switch below.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any exception in this block, including one from a missing crop result, is only
            // logged, and the slot keeps its previous file.
            try {
                String image_path = result.getUriFilePath(context, true);
                File file = new File(image_path);
                if (file.exists()) {
                    // fileType 1 stores the file as the upload source and preview for the front;
                    // any other value stores it for the back.
                    if (fileType == 1) {
                        frontImageFile = file;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        frontImage.setImageBitmap(bitmap);
                    } else {
                        backImageFile = file;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        backImage.setImageBitmap(bitmap);
                    }
                } else customToast(context, "Please select image again...");
            } catch (Exception e) {
                showLog(TAG, e.getMessage());
            }
        }
        // The Croperino path only updates the previews. It never sets frontImageFile, so an image
        // chosen this way is not uploaded.
        switch (requestCode) {
            // Croperino request codes: 1 take photo, 2 pick from gallery, 3 crop
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Case 1 follows a camera capture, which Croperino wrote to its temp file, and
                    // starts cropping that file in place.
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Case 2 first copies the gallery pick into the Croperino temp file so the
                    // crop step can read from the same path as case 1.
                    CroperinoFileUtil.newGalleryFile(data, (Activity) context);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Case 3 is the finished crop; the preview loads from the temp file URI
                    // instead of a decoded Bitmap.
                    Uri i = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    if (fileType == 1)
                        frontImage.setImageURI(i);
                    else
                        backImage.setImageURI(i);
                }
                break;
        }
    }

    /**
     * Sets every type button to the unselected style; callers highlight the chosen one afterwards.
     */
    void reset() {
        panCard.setTextColor(context.getColor(R.color.blue_text_color));
        aadharCard.setTextColor(context.getColor(R.color.blue_text_color));
        voterID.setTextColor(context.getColor(R.color.blue_text_color));
        panCard.setBackground(context.getDrawable(R.drawable.edit_bg));
        aadharCard.setBackground(context.getDrawable(R.drawable.edit_bg));
        voterID.setBackground(context.getDrawable(R.drawable.edit_bg));

    }

    //Submit user pan details

    void submitDetails() {
        // Without a cropped front image no "image" part is sent, and the server's refusal is shown.
        progressDialog.show();
        // Sent as a multipart POST: getParams supplies the text fields and getByteData the file
        // part.
        String url = Constant.base_url + Constant.uploadIdProof;
        showLog(TAG, url);
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                String serverResponse;
                try {
                    // The body is decoded with the charset from the response headers; Volley's
                    // parseCharset falls back to ISO-8859-1 when none is given.
                    serverResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                showLog(TAG, serverResponse);
                try {
                    JSONObject object = new JSONObject(serverResponse);
                    // On success the message is shown. If it exactly matches the update text, the
                    // verified flag is set to 0, so the getIDDetails that follows locks the form
                    // and shows the "sent for verification" note.
                    if (object.getBoolean("status")) {
                        showSuccess(context, object.getString("message"));
                        if (object.getString("message").equals("Your idProof details has been updated.")) {
                            session.setPANVerified(0);
                        }
                        getIDDetails();
                    } else showError(context, object.getString("message"));

                } catch (JSONException e) {
                    showLog(TAG, e.getMessage());
                    showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitDetails();
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showLog(TAG, error.getMessage());
                showLog(TAG, error.toString());
                // A 401 ends the session: the user is logged out, the login screen is opened, and
                // finishAffinity closes this task's activities so back doesn't return here.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    customToast(context, "Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else
                    showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitDetails();
                        }
                    });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The session's auth value is the only header; only the key names are logged, not
                // the value.
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", session.getUserAuth());
                showLog("header", header.keySet().toString());
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // The type name is fixed to pancard and comment to a constant; dob1 is an empty
                // string when no date was chosen.
                params.put("typename", "pancard");
                params.put("comment", "this");
                params.put("pannumber", panNumber);
                params.put("dob", dob1);
                params.put("panname", name);
                showLog("params", params.toString());
                Log.d("TAG", "onCreateView: "+name);
                Log.d("TAG", "onCreateView: "+panNumber);
                Log.d("TAG", "onCreateView: "+dob);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // The front image goes out as part "image", named front_image.png with MIME type
                // image/jpg. When no file was cropped the map stays empty and no file part is
                // sent.
                Map<String, DataPart> params = new HashMap<>();
                if (frontImageFile != null)
                    params.put("image", new DataPart("front_image" + ".png", convertToByte(frontImageFile.getAbsolutePath()), "image/jpg"));
                return params;
            }
        };

        request.setShouldCache(false);
        // Volley's default timeout, at most 1 retry, backoff multiplier 1. setShouldCache(false)
        // keeps the response out of Volley's cache.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Reads the whole file into an array sized from File.length(). A missing file has length 0, so
     * the FileNotFoundException is printed and an empty array is returned.
     */
    public byte[] convertToByte(String path) {
        File file = new File(path);

        // The int cast limits the array to files under about 2 GB.
        byte[] b = new byte[(int) file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(b);
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    //Get PAN details
    void getIDDetails() {
        // A GET with the same auth header as the upload; the server's answer, together with the
        // session flag, decides how the form is shown.
        progressDialog.show();
        String url = Constant.base_url + "getpandetails";
        showLog("Url", url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                showLog(TAG, "Response received: " + response);
                try {
                    // An empty body returns early after the progress dialog has been dismissed, so
                    // the form stays editable.
                    if (response == null || response.isEmpty()) {
                        customToast(context, "No response from the server");
                        return;
                    }

                    JSONObject object = new JSONObject(response);

                    // A missing or false status is handled like a failed fetch, with a toast and
                    // no retry.
                    if (object.has("status") && object.getBoolean("status")) {
                        JSONObject data = object.getJSONObject("data");

                        // PAN details parsing
                        if (data.has("type") && "pancard".equals(data.getString("type"))) {
                            reset();
                            panCard.setTextColor(context.getColor(R.color.black));
                            panCard.setBackground(context.getDrawable(R.drawable.gradient_button));
                        }

                        // Flag 1 (verified) or 0 (pending) locks every input and hides submit.
                        // getString("image") is required here, so a record without it throws and
                        // goes to the retry path. Optional fields are filled only when present.
                        if (session.getPANVerified() == 1 || session.getPANVerified() == 0) {
                            panCard.setEnabled(false);
                            frontImageLL.setEnabled(false);
                            Picasso.get().load(data.getString("image")).into(frontImage);

                            if (data.has("panname")) {
                                etName.setText(data.getString("panname"));
                            }
                            etName.setEnabled(false);

                            if (data.has("pannumber")) {
                                etPanNumber.setText(data.getString("pannumber"));
                            }
                            etPanNumber.setEnabled(false);

                            if (data.has("pandob")) {
                                dob.setText(data.getString("pandob"));
                            }
                            dob.setEnabled(false);

                            btnSubmit.setVisibility(View.GONE);
                        }

                        // Pending status reuses rejectedDetails as a green notice; a flag of 0
                        // therefore both locks the form and shows this text.
                        if (session.getPANVerified() == 0) {
                            rejectedDetails.setVisibility(View.VISIBLE);
                            rejectedDetails.setText("Your details sent for verification");
                            rejectedDetails.setTextColor(context.getColor(R.color.green_color));
                        }

                        // Flag 2 only makes rejectedDetails visible with whatever text the layout
                        // holds. The inputs stay enabled, so the user can submit again.
                        if (session.getPANVerified() == 2) {
                            rejectedDetails.setVisibility(View.VISIBLE);
                        }
                    } else {
                        customToast(context, "PAN details could not be retrieved");
                    }
                } catch (JSONException e) {
                    showLog(TAG, "JSON Parsing error: " + e.getMessage());
                    // A parse error, including a missing data or image field, offers a retry that
                    // repeats the whole fetch.
                    showRetryOption(context, (dialog, which) -> getIDDetails());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showLog(TAG, "Error Response: " + error.getMessage());
                // Same 401 handling as in the upload: log out, go to login, close the task.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    customToast(context, "Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    showRetryOption(context, (dialog, which) -> getIDDetails());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", session.getUserAuth());
                showLog("header", header.keySet().toString());
                return header;
            }
        };

        request.setShouldCache(false);
        // Same policy as the upload: default timeout, 1 retry, multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    //To pick dob
    public void PickDate(TextView t) {
        // The picker opens on today's date, although setMaxDate further down makes later dates
        // unselectable.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(context, R.style.datePickerTheme,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // The month is zero-based, so it is incremented, and no parts are
                        // zero-padded. For example year 2001, month index 2 and day 5 give dob1
                        // "2001-3-5". The parse and format that follow show "2001-03-05", while
                        // dob1 is sent unpadded.
                        dob1 = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                        String date2 = null;
                        try {
                            // SimpleDateFormat is lenient by default, so single-digit months and
                            // days parse. If parsing fails, date2 stays null and that null is
                            // passed to setText.
                            DateFormat d1 = new SimpleDateFormat("yyyy-MM-dd");

                            Date date1 = d1.parse(dob1);
                            DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
                            date2 = d2.format(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        t.setText(date2);
                    }
                }, mYear, mMonth, mDay);

        // 5.681E11 ms is about 6,575 days, so the latest selectable date lies that far before the
        // current moment; the double result is cast back to long milliseconds.
        mDatePicker.getDatePicker().setMaxDate((long) (System.currentTimeMillis() - 5.681E11));

        mDatePicker.setTitle("Select Birth Date");
        // Setting the dialog non-cancelable blocks dismissal by back or an outside touch, so the
        // empty cancel listener has nothing to react to.
        mDatePicker.setCancelable(false);
        mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Only changes the calendar layout; the date values are unaffected.
        mDatePicker.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        mDatePicker.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView; a new queue is created if the view is built again.
        requestQueue.stop();
    }
}

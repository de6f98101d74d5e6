/*
 * Lets a signed-in user change their profile and picture. onCreate fills the form from
 * UserSessionManager; the submit button validates the fields and posts them to the edit-profile
 * endpoint, and a successful reply writes the same values back into the session. The picture takes
 * a separate path: the edit icon requests permissions, the permission callback opens an oval
 * cropper, and onActivityResult stores the cropped file in ImageFile and calls UploadImage, which
 * sends it as a multipart request. Both requests share one Volley queue, one progress dialog and
 * the session's Authorization value, and a 401 from either ends the session and opens
 * LoginActivity.
 */
package com.sp.force11.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    String TAG=getClass().getSimpleName();
    /**
     * These fields are filled from the session in onCreate. valid() reads them, and so do
     * getParams when the request is sent and the success handler when the reply arrives.
     */
    EditText teamName,name,mobileNumber,emailAddress,pincode;
    Button btnSubmit;
    UserSessionManager session;
    ConnectionDetector cd;
    /**
     * Created in onCreate and stopped in onDestroy, this queue carries both the profile request
     * and the image upload.
     */
    RequestQueue requestQueue;
    /**
     * The dialog is shown before each request and dismissed first thing in every response and
     * error listener.
     */
    ProgressDialog progressDialog;
    CircleImageView userImage;
    ImageView editImage;
    /**
     * Set in onActivityResult just before UploadImage is called. getByteData reads it when the
     * multipart body is built, so it has to hold a file before any upload runs, including retries.
     */
    File ImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The toolbar's back arrow behaves the same as the system back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("Edit Profile");
        session=new UserSessionManager(this);
        cd=new ConnectionDetector(this);
        requestQueue= Volley.newRequestQueue(this);
        progressDialog= AppUtils.getProgressDialog(this);
        teamName=findViewById(R.id.teamName);
        name=findViewById(R.id.name);
        mobileNumber=findViewById(R.id.mobileNumber);
        emailAddress=findViewById(R.id.emailAddress);
        pincode=findViewById(R.id.pincode);
        btnSubmit=findViewById(R.id.btnSubmit);
        userImage=findViewById(R.id.userImage);
        editImage=findViewById(R.id.editImage);

        // The team name can be changed only once. After a successful submit, isTeamNameEdited() is
        // true, so the field is disabled here, skipped in valid() and left out of the posted form.
        teamName.setEnabled(!session.isTeamNameEdited());

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(valid()) {
                    // When offline, tapping the flashbar action calls submitDetails directly,
                    // without repeating the validity or connectivity check made on this path.
                    if(cd.isConnectingToInternet()) {
                        submitDetails();
                    }
                    else {
                        AppUtils.showError_withAction(EditProfileActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar flashbar) {
                                submitDetails();
                            }
                        });
                    }
                }
            }
        });

        // These are the values stored by the last successful submit, or whatever the session
        // already held.
        teamName.setText(session.getTeamName());
        name.setText(session.getUserName());
        emailAddress.setText(session.getEmailAddress());
        mobileNumber.setText(session.getMobileNumber());
        pincode.setText(session.getPinCode());

        // Picasso loads the stored picture only when the session holds a non-empty URL; otherwise
        // the layout's default image stays.
        if(!session.getUserImage().equals(""))
            Picasso.get().load(session.getUserImage()).into(userImage);
    }

    public void checkPermission(){

        // All five permissions are asked for in one system prompt, and the answer is delivered to
        // mMultipleResults as a map of permission to granted flag.
        String perarr[]=new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE
        };

        mMultipleResults.launch(perarr);
    }


    /**
     * The launcher is registered as a field initializer because registerForActivityResult must be
     * called before the activity starts. The callback opens the cropper whenever the result map
     * has any entry; only an empty map shows the toast.
     */
    private ActivityResultLauncher<String[]> mMultipleResults= registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    if(!result.isEmpty()) {
                        selectImage();
                    }
                    else {
                        Toast.makeText(EditProfileActivity.this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                    }

                }
            });

    void selectImage(){
        // The cropper is fixed to a 1:1 aspect ratio with an oval overlay. Its result comes back
        // through onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setCropMenuCropButtonTitle("Next")
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result=CropImage.getActivityResult(data);

            // Any exception thrown while reading the crop result is only logged. The preview and
            // the upload are then skipped.
            try {
                String image_path=result.getUriFilePath(this,true);
                File file=new File(image_path);
                // The cropped file is shown and uploaded only if it exists on disk; otherwise the
                // user is asked to pick again.
                if(file.exists()) {
                    // The field is set before UploadImage because the request's getByteData reads
                    // this file, not the local variable.
                    ImageFile=new File(image_path);
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    userImage.setImageBitmap(bitmap);
                    UploadImage();
                }
                else {
                    AppUtils.customToast(EditProfileActivity.this,"Please select image again...");
                }
            }
            catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
            }
        }

        // This switch runs after the cropper branch above for every request code. Unlike that
        // branch, case 3 only previews the temp file and does not upload it.
        switch (requestCode) {
            case 1:
                // Image captured and saved to fileUri specified in the Intent
                if (resultCode == RESULT_OK) {
                    // Image has been saved to the temporary file. Get the temp file to carry
                    // out the crop operation
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(),this,
                            false,0,0, R.color.font_color, R.color.white);
                }
                break;
            case 2:
                // Image picked from the gallery
                if (resultCode == RESULT_OK) {
                    // Copy the picked image to the temp file, then crop it
                    CroperinoFileUtil.newGalleryFile(data, this);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(),this,
                            false,0,0, R.color.font_color, R.color.white);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    userImage.setImageURI(uri);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every check runs even after one fails, so each invalid field gets its own error message, and
     * a field that now passes has its old error cleared. The result is true only if all checks
     * pass.
     */
    boolean valid(){
        boolean valid=true;

        // A locked team name is not validated, matching getParams, which no longer sends it.
        if(!session.isTeamNameEdited()) {
            if (!AppUtils.isValidTeamName(teamName.getText().toString())) {
                teamName.setError("Please enter valid team name");
                valid = false;
            } else {
                teamName.setError(null);
            }
        }

        if (!AppUtils.isValidName(name.getText().toString())) {
            name.setError("Please enter valid name");
            valid = false;
        } else {
            name.setError(null);
        }

        if (!AppUtils.isValidPincode(pincode.getText().toString())) {
            pincode.setError("Please enter valid pincode");
            valid = false;
        } else {
            pincode.setError(null);
        }

        if (!AppUtils.isValidEmail(emailAddress.getText().toString())) {
            valid = false;
            emailAddress.setError("Please enter valid email address");
        } else {
            emailAddress.setError(null);
        }

        if(!AppUtils.isValidNumber(mobileNumber.getText().toString())){
            valid = false;
            mobileNumber.setError("Please enter valid mobile number");
        }
        else {
            mobileNumber.setError(null);
        }

        return valid;
    }

    /**
     * StringRequest sends the getParams map as a form-encoded POST body. The progress dialog stays
     * up until one of the two listeners dismisses it.
     */
    void submitDetails(){
        progressDialog.show();
        String url= Constant.base_url+Constant.editprofile;
        AppUtils.showLog("Url",url);
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,response);
                try {
                    JSONObject object=new JSONObject(response);
                    // On success, the session is updated from the fields as they are when the
                    // reply arrives, not as they were when the request was sent.
                    if(object.getBoolean("success")) {
                        // After this flag is set, a later getParams call omits "team" and valid()
                        // skips the team-name check.
                        session.setTeamName_edited(true);
                        teamName.setEnabled(false);
                        AppUtils.showSuccess(EditProfileActivity.this,object.getString("message"));
                        session.setTeamName(teamName.getText().toString());
                        session.setUserName(name.getText().toString());
                        session.setMobileNumber(mobileNumber.getText().toString());
                        session.setEmailAddress(emailAddress.getText().toString());
                        session.setPinCode(pincode.getText().toString());
                    }
                    else {
                        AppUtils.showError(EditProfileActivity.this,object.getString("message"));
                    }
                }
                catch (JSONException e) {
                    AppUtils.showLog(TAG,e.getMessage());
                    AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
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
                AppUtils.showLog(TAG,error.getMessage());
                AppUtils.showLog(TAG,error.toString());

                // Only an HTTP 401 logs the user out. finishAffinity closes this task's activities
                // so back cannot return to this screen. Any other error, including one with no
                // networkResponse such as a timeout, offers a retry.
                if ((error.networkResponse != null && error.networkResponse.statusCode == 401)){
                    AppUtils.customToast(EditProfileActivity.this,"Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(EditProfileActivity.this,LoginActivity.class));
                    finishAffinity();
                }
                else {
                    AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitDetails();
                        }
                    });
                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("Authorization", session.getUserAuth());
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> params=new HashMap<>();
                // The team name is sent only while it is still editable, so the first successful
                // submit is the only one that can change it.
                if(!session.isTeamNameEdited())
                    params.put("team",teamName.getText().toString());

                params.put("username",name.getText().toString());
                params.put("email",emailAddress.getText().toString());
                params.put("mobile",mobileNumber.getText().toString());
                params.put("pincode",pincode.getText().toString());

                AppUtils.showLog("params",params.toString());
                return params;
            }
        };

        // Caching is turned off so every submit goes to the server instead of being answered from
        // Volley's cache.
        request.setShouldCache(false);
        // Volley's default timeout, retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Unlike submitDetails, this method checks connectivity itself, so retrying from the offline
     * flashbar checks again. Every retry resends whatever file ImageFile currently points to.
     */
    void UploadImage(){
        if(cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.imageUploadUser;
            AppUtils.showLog("Url", url);
            VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse res) {
                            progressDialog.dismiss();
                            String response = null;
                            try {
                                // The body is decoded with the charset named in the response
                                // headers; Volley's parser uses ISO-8859-1 when none is given.
                                // This endpoint reports its outcome under "status", while the
                                // profile endpoint uses "success".
                                response = new String(res.data, HttpHeaderParser.parseCharset(res.headers));
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("status")) {

                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The server's URL replaces the local bitmap preview. It is
                                    // also stored so onCreate shows the uploaded picture on later
                                    // visits.
                                    session.setUserImage(data.getString("image_url"));
                                    Picasso.get().load(session.getUserImage()).into(userImage);

                                    AppUtils.showSuccess(EditProfileActivity.this, jsonObject.getString("message"));
                                }
                                else {
                                    AppUtils.showError(EditProfileActivity.this, jsonObject.getString("message"));
                                }
                            }
                            catch (UnsupportedEncodingException | JSONException e) {
                                AppUtils.showLog(TAG,e.getMessage());
                                AppUtils.showLog(TAG,e.toString());
                                AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UploadImage();
                                    }
                                });
                            }
                            // This log line runs after the try block, so it logs null when
                            // decoding failed before the response string was assigned.
                            AppUtils.showLog(TAG, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.getMessage());
                    AppUtils.showLog(TAG, error.toString());

                    if ((error.networkResponse != null && error.networkResponse.statusCode == 401)) {
                        AppUtils.customToast(EditProfileActivity.this, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(EditProfileActivity.this, LoginActivity.class));
                        finishAffinity();
                    }
                    else {
                        AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UploadImage();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Authorization", session.getUserAuth());
                    return header;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    // A fixed "typename" text field is sent alongside the file part.
                    params.put("typename", "uploads");

                    AppUtils.showLog("params", params.toString());
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // The file is read into memory only when Volley builds the body, under the
                    // part name "image".
                    params.put("image", new DataPart("front_image.png", convertToByte(ImageFile.getAbsolutePath()), "image/jpg"));
                    return params;
                }
            };


            request.setShouldCache(false);
            // Same no-cache and timeout setup as submitDetails.
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }
        else {
            AppUtils.showError_withAction(EditProfileActivity.this, "No Internet Connection!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    UploadImage();
                }
            });
        }

    }

    /**
     * Allocates an array of the file's length and fills it from the stream. If the file is missing
     * or unreadable, the stack trace is printed and the array is returned anyway. A missing file
     * has length 0, so the result is an empty array.
     */
    public byte[] convertToByte(String path){
        File file = new File(path);
        byte byteArray[] = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {

            fis.read(byteArray); //read file into bytes[]
        }
        catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        return byteArray;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting in it are not sent
        // after the screen is destroyed.
        requestQueue.stop();
    }
}

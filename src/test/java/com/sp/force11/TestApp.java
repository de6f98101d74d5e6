package com.sp.force11;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import stubserver.BackendServer;

/**
 * The host's part that Robolectric leaves out: it creates the manifest's content providers
 * (Picasso's, Firebase's init provider) and, unless the start command names a running one, starts
 * the backend stand-in on a free port of 127.0.0.1.
 */
public class TestApp extends GlobalVariables {
    public static BackendServer server;

    @Override
    public void onCreate() {
        // one server a sandbox (each Robolectric configuration loads the app's classes anew)
        if (server == null && System.getProperty("force11.external") == null) {
            server = BackendServer.start(0);
            System.setProperty("force11.port", String.valueOf(server.port()));
        }
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
    }
}

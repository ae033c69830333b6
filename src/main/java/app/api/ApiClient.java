package app.api;

import androidx.core.content.ContextCompat;

import app.util.App;
import app.util.Preferences;

import dk.garnonor.workflowapproval.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import service.ApiService;
import service.RequestInterceptor;

public final class ApiClient {

    public static Retrofit retrofit;

    /**
     * Built on the first call and reused until "retrofit" is cleared (the login screen's server
     * switch does), so a change to "pref_server" applies to the next request.
     */
    public static ApiService createService() {
        if (retrofit == null) {
            // Only a value equal to "-Test", ignoring case, selects the test server, whose address
            // is a setting (R.string.test_server_url). Any other value selects the live server.
            String baseUrl = Preferences.getInstance().sharedPreferences.getString("pref_server", "").equalsIgnoreCase("-Test") ?
                    App.context.getString(R.string.test_server_url) :
                    "https://api.backend.example/restsvc.svc/";

            // HTTP client with the app's request interceptor
            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new RequestInterceptor())
                    .build();
            // Answers are handed to the listeners on the main thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ContextCompat.getMainExecutor(App.context))
                    .build();
        }
        return retrofit.create(ApiService.class);
    }
}

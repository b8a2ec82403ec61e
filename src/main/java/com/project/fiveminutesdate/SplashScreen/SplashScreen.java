/*
 * Acts as the launch screen and routes the user by intent extras, sign-in state and server
 * responses about the account. onCreate first handles an exit request and a notification category
 * shortcut, then loads the prefs and animations. onStart, gated by init, runs an AsyncTask that
 * replays the animations and then starts LoadChatsTask for a signed-in user or RegisterUserTask
 * otherwise. The static cacheChats and handleUserStatus each take this activity and a JSON
 * response string: the first rebuilds the local chat table, the second picks the next screen.
 * loadProgress advances along the way, from 35 to 95 or 100.
 */
package com.project.fiveminutesdate.SplashScreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.Authentication.Authentication;
import com.project.fiveminutesdate.Authentication.ExplanationActivity;
import com.project.fiveminutesdate.MainPage;
import com.project.fiveminutesdate.R;

import androidx.appcompat.app.AppCompatActivity;
import app.fiveminutes.callbacks.ChatDatabase;
import analytics.Analytics;
import models.ChatItem;
import tc.LoadChatsTask;
import tc.RegisterUserTask;
import tc.SaveUserDataTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    public Animation top_animation;
    public Animation bottom_animation;
    public ImageView animated_image;
    public TextView animated_textview;
    public SharedPreferences user;
    public ProgressBar loadProgress;
    /**
     * Set in onCreate and never cleared here, so the routing in onStart repeats each time the
     * activity becomes visible again.
     */
    public boolean init = false;
    public FirebaseAuth auth;

    public static void cacheChats(SplashScreen splashScreen, String resp) {

        ChatDatabase chatDatabase = new ChatDatabase(splashScreen);
        SQLiteDatabase chats = chatDatabase.getWritableDatabase();

        // Every cached row is deleted before parsing. If the response fails to parse or success is
        // not 1, the table is left empty rather than stale.
        chats.execSQL("delete from CHATHISTORY");

        try {
            JSONObject json = new JSONObject(resp);
            if (json.getInt("success") == 1) {
                JSONArray fetch_users = json.getJSONArray("users");
                for (int i = 0; i < fetch_users.length(); i++) {

                    JSONObject user = fetch_users.getJSONObject(i);

                    String uid = user.getString("uid");
                    String uid_sender = user.getString("uid_sender");
                    String seen = user.getString("seen");
                    String message_content = user.getString("message_content");
                    String chat_id = user.getString("chat_id");
                    String birthdate = user.getString("birthdate");
                    String name = user.getString("name");
                    String picture = user.getString("picture");
                    String lat = user.getString("latitude");
                    String lng = user.getString("longitude");
                    String timestamp = user.getString("timestamp");
                    String description = user.getString("description");
                    String last_seen = user.getString("last_seen");
                    String language = user.getString("language");
                    String interested_lang = user.getString("interested_lang");
                    String join_date = user.getString("join_date");
                    // The value is discarded, but a missing key still throws JSONException and
                    // ends the loop; rows inserted earlier remain.
                    user.getString("count_unread");

                    // Several constructor arguments are fixed literals rather than values from the
                    // record.
                    ChatItem cachedUser = new ChatItem(chat_id,
                            name,
                            picture,
                            uid,
                            timestamp,
                            message_content,
                            birthdate,
                            description,
                            "female",
                            lat,
                            lng,
                            last_seen,
                            "yes",
                            language,
                            interested_lang,
                            "public",
                            join_date,
                            "8",
                            uid_sender,
                            seen, "0"
                    );

                    chatDatabase.insertChat(cachedUser);

                }
            }

        } catch (Exception e) {
            // Any parse failure stops the import partway, keeping the rows already written.
            e.printStackTrace();
        }
        // Placed after the try so the helper is closed whether parsing succeeded or failed.
        chatDatabase.close();
    }

    /**
     * With success 1, each user record is acted on: an allowed value of "no" in any letter case
     * goes to handleBannedUser; otherwise the status is saved and MainPage opens. Any other
     * success value opens ExplanationActivity. A parse failure shows an error and leaves this
     * screen showing.
     */
    public static void handleUserStatus(SplashScreen splashScreen, String resp) {

        try {
            // Set before parsing, so the bar stays at 95 when the response cannot be parsed.
            splashScreen.loadProgress.setProgress(95);

            JSONObject json = new JSONObject(resp);
            if (json.getInt("success") == 1) {
                JSONArray fetch_users = json.getJSONArray("users");
                // With an empty users array nothing is called, and the splash screen stays
                // showing.
                for (int i = 0; i < fetch_users.length(); i++) {

                    JSONObject user = fetch_users.getJSONObject(i);

                    String allowed = user.getString("allowed");
                    String points = user.getString("points");
                    String verified = user.getString("verified");

                    if (allowed.toLowerCase().equals("no")) {
                        splashScreen.handleBannedUser();
                    } else {
                        // getString returns the text "null" for a JSON null, so such a value is
                        // stored as "n".
                        if (verified.equals("null")) {
                            verified = "n";
                        }
                        new SaveUserDataTask(splashScreen).execute();
                        splashScreen.user.edit().putString("verified", verified).apply();
                        splashScreen.user.edit().putString("points", points).apply();
                        splashScreen.startActivity(new Intent(splashScreen, MainPage.class));
                        splashScreen.finish();
                    }
                }
            } else {
                splashScreen.startActivity(new Intent(splashScreen, ExplanationActivity.class));
                splashScreen.finish();
            }

        } catch (Exception e) {
            Toast.makeText(splashScreen, "Please try again later, an Error occurred", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);

        // Set before the early exits below. Those paths finish the activity inside onCreate, so
        // onStart does not run for them.
        init = true;

        loadProgress = findViewById(R.id.load_auth);

        // NoInternetConnection's leave button starts this screen with EXIT in a cleared task;
        // finishing here closes the app without any routing.
        if(getIntent().hasExtra("EXIT"))
        {
            finish();
            return;
        }

        // Must be assigned before onStart, whose task reads auth.
        auth = FirebaseAuth.getInstance();
       try
       {
           if(getIntent().hasExtra("category"))
           {
               String category = getIntent().getStringExtra("category");
               // A null category or one containing RINGING falls through to the normal splash
               // flow; this branch is deliberately empty.
               if(category == null || category.contains("RINGING"))
               {

               }
               else
               {
                   // A signed-out user also falls through, so the category is dropped and the
                   // normal routing in onStart takes over.
                   if(auth.getCurrentUser() != null)
                   {
                       loadProgress.setProgress(100);
                       Intent gotoChats = new Intent(SplashScreen.this,MainPage.class);
                       gotoChats.putExtra("category",category);
                       startActivity(gotoChats);
                       finish();
                       // Returning skips the prefs and animation setup, which this path never
                       // needs because the activity is finishing.
                       return;
                   }
               }
           }
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }


        // handleUserStatus and handleBannedUser write to these prefs. They are only opened when
        // onCreate gets this far.
        user = getSharedPreferences("user", MODE_PRIVATE);

        top_animation = AnimationUtils.loadAnimation(this, R.anim.top_animation);
        bottom_animation = AnimationUtils.loadAnimation(this, R.anim.bott_animation);

        animated_image = findViewById(R.id.imageanim);
        animated_textview = findViewById(R.id.textanim);

        animated_image.setAnimation(top_animation);
        animated_textview.setAnimation(bottom_animation);

        loadProgress.setProgress(35);

    }

    @Override
    public void onStart()
    {
        super.onStart();

        if(init)
        {
            // doInBackground only posts the animation reset back to the UI thread. The routing is
            // in onPostExecute, which runs on the UI thread afterwards.
            new AsyncTask() {
                @Override
                public Object doInBackground(Object[] objects) {
                    runOnUiThread(() -> {
                        animated_image.setAnimation(top_animation);
                        animated_textview.setAnimation(bottom_animation);
                    });
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {

                    if (auth.getCurrentUser() != null) {
                        try {
                            // The catch covers only errors thrown while creating or starting the
                            // task, not errors raised later in its background work.
                            new LoadChatsTask(SplashScreen.this).execute();
                        } catch (Exception e) {
                            Toast.makeText(SplashScreen.this, "Please try again later, an Error occurred", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        new RegisterUserTask(SplashScreen.this).execute();
                    }

                }
            }.execute();
        }
    }

    /**
     * Signs out of Firebase and the Facebook login only when a user is signed in. It then passes
     * the user prefs with allowed set to no to Analytics.put, shows the ban message, opens
     * Authentication and closes this screen.
     */
    public void handleBannedUser() {
        if (auth.getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
            LoginManager.getInstance().logOut();
        }
        Analytics.put(user,"allowed","no");
        Toast.makeText(SplashScreen.this, "You are banned from Fived.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(SplashScreen.this,Authentication.class));
        finish();
    }

}

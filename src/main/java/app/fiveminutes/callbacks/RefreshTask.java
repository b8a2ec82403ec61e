/*
 * Reloads the main page's chat list on the UI thread after an empty background step; a failure in
 * reloadChats is printed and otherwise ignored.
 */
package app.fiveminutes.callbacks;

import android.os.AsyncTask;

import com.project.fiveminutesdate.MainPage;

public class RefreshTask extends AsyncTask<Void, Void, Void> {

    public final MainPage page;

    public RefreshTask (MainPage page) {
        this.page = page;
    }

    @Override
    public Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        try {
            page.chatFragment.reloadChats();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

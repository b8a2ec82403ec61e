package app.fiveminutes.callbacks;

import android.widget.Toast;

import com.project.fiveminutesdate.OTPAuthentication;

public class OtpCompleteListener implements a8.d_2<Object> {

    public final com.project.fiveminutesdate.OTPAuthentication authentication;

    public OtpCompleteListener(OTPAuthentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void g(a8.i_2<Object> completedTask) {
        if (completedTask.n()) {
            new CurrentUserTask(authentication).execute();
        } else {
            Toast.makeText(authentication, "Une erreur s'est produite!", Toast.LENGTH_SHORT).show();
        }
    }
}

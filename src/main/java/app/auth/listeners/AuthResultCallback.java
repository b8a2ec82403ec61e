package app.auth.listeners;

import com.project.fiveminutesdate.Authentication.Authentication;

public class AuthResultCallback implements a8.d_2<Object> {
    public final Authentication authentication;

    public AuthResultCallback(Authentication authentication) {
        this.authentication = authentication;
    }


    @Override
    public void g(a8.i_2<Object> task) {
        Authentication.onFirebaseUserChanged(authentication, task.n() ? authentication.firebaseAuth.f : null);
    }
}

package app.auth.listeners;

import com.project.fiveminutesdate.Authentication.Authentication;

public class AuthenticationHolder implements l4.d_2<e5.f_2> {
    public final Authentication authentication;

    public AuthenticationHolder(Authentication authentication) {
        this.authentication = authentication;
    }
}

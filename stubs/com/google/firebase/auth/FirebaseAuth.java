/* Stand-in for the Firebase type that the screens declare; the offline app never calls into it. */
package com.google.firebase.auth;

public class FirebaseAuth {
    public interface AuthStateListener {
    }
}

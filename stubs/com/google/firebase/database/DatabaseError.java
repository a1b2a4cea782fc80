/* Stand-in for the Firebase type that the screens declare; the offline app never calls into it. */
package com.google.firebase.database;

public class DatabaseError {
}

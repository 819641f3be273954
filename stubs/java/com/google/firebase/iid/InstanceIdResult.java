// Stand-in for Firebase's instance id result (com.google.firebase:firebase-iid, not served here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

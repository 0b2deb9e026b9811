// Stand-in for Firebase's InstanceIdResult (push service instance id): the id and the locally made token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}

/*
 * Describes a user something is shared with; Gson maps the lowercase JSON keys "firstname" and
 * "lastname" onto the name fields.
 */
package fr.garbelix.ico.icomanager.models.ws.pool;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SharedUser {

    private String email;

    @SerializedName("firstname")
    private String firstName;

    @SerializedName("lastname")
    private String lastName;

    private String role;
    private Date sharedSince;
    private int userId;

    public SharedUser(int userId) {
        this.userId = userId;
    }

    /**
     * Builds "Last First" when both parts exist and uses whichever part exists alone. It falls
     * back to the email when both are empty, so the result is null if the email is null too.
     */
    public String geUserName() {
        String userName = lastName;
        if (!TextUtils.isEmpty(firstName)) {
            if (!TextUtils.isEmpty(userName)) {
                userName += " " + firstName;
            } else {
                userName = firstName;
            }
        }
        if (TextUtils.isEmpty(userName)) {
            userName = this.email;
        }
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public Date getSharedSince() {
        return sharedSince;
    }

    public int getUserId() {
        return userId;
    }
}

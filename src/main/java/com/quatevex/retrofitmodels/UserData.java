package com.quatevex.retrofitmodels;

/**
 * Profile stored under "Users/<id>", with the keys the app reads of it. Public fields carry the
 * stored keys' exact names, so reflection-based mappers fill them and skip the other keys; it has
 * only the implicit no-arg constructor.
 */
public class UserData {
    public String id;
    public String email;
    public String alias;
    public String jobTitle;
    public String cityState;
    public String profilePicUrl;
    public String youTubeUrl;
    public String mentorStatus = "";
    public String status;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getAlias() {
        return alias;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCityState() {
        return cityState;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getYouTubeUrl() {
        return youTubeUrl;
    }

    public String getMentorStatus() {
        return mentorStatus;
    }

    public String getStatus() {
        return status;
    }
}

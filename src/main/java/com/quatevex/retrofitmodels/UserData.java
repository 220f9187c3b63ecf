package com.quatevex.retrofitmodels;

/**
 * Profile stored under "Users/<id>". Public fields carry the stored keys' exact names (including
 * "ZoneExpiredTimeOn", "InstagramUsername" and the boolean "is..." flags), so reflection-based
 * mappers fill them; it has only the implicit no-arg constructor.
 */
public class UserData {
    public String id;
    public String email;
    public String name;
    public String password;
    public String loginType;
    public boolean isUserOnboarded;
    public boolean isMentorRequested;
    public boolean isPostPrivate;
    public boolean isGratitudePosted;
    public boolean isVisionPosted;
    public boolean isZoneEnabled;
    public long ZoneExpiredTimeOn;
    public String fcmToken;
    public String alias;
    public String jobTitle;
    public String address;
    public String cityState;
    public String zipcode;
    public String myMantra;
    public String profilePicUrl;
    public double addressLatitude;
    public double addressLongitude;
    public String phoneNumber;
    public String industry;
    public String websiteUrl;
    public String youTubeUrl;
    public String myExperience;
    public String InstagramUsername;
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

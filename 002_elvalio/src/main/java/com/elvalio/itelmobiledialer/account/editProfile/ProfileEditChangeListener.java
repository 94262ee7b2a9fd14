package com.elvalio.itelmobiledialer.account.editProfile;

/**
 * Told by EditProfileHelper how a save went: all of it reached the server, or only part of it did
 * (the picture, or a save that failed and kept what was stored before).
 */
public interface ProfileEditChangeListener {
    void onAllChangeDone();

    void onFewChangesDone();
}

package com.elvalio.itelmobiledialer.account.editProfile;

/**
 * The edit profile screen started when the Amber GUI is configured; it does the same jobs.
 */
public class AmberEditProfileActivity extends EditProfileActivity {
}

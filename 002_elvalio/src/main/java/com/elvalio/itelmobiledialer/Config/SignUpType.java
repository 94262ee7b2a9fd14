package com.elvalio.itelmobiledialer.Config;

/** How a new user signs up: a phone number verified by Firebase's one-time code. */
public enum SignUpType {
    FIREBASE___NUMBER
}

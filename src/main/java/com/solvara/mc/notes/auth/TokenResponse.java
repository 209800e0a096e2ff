package com.solvara.mc.notes.auth;

// The sign-in service's answer to a token request once the device code is approved
public class TokenResponse {
    public String access_token;
    public long expires_in;
}

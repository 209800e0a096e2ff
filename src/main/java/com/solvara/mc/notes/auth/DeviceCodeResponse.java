package com.solvara.mc.notes.auth;

// The sign-in service's answer to a device code request
public class DeviceCodeResponse {
    public String device_code;
    public String user_code;
    public String verification_uri;
}

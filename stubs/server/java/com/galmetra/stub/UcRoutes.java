package com.galmetra.stub;

/**
 * Routes of the backend stand-in for the login area (hosts, sessions, user data, start-up data, contacts).
 */
public class UcRoutes {

    public static void register(StubServer server) {
    }
}

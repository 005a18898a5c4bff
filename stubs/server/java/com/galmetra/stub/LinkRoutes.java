package com.galmetra.stub;

/**
 * Routes of the backend stand-in for the video meeting area (meetings, invitations, concurrency).
 */
public class LinkRoutes {

    public static void register(StubServer server) {
    }
}

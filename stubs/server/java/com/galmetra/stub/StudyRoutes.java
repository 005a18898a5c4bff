package com.galmetra.stub;

/**
 * Routes of the backend stand-in for the course study area (courses, SCOs, VIP goods, search, knowledge files).
 */
public class StudyRoutes {

    public static void register(StubServer server) {
    }
}

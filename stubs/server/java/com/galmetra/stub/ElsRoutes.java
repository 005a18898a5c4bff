package com.galmetra.stub;

/**
 * Routes of the backend stand-in for the exams area (papers, scoring, surveys).
 */
public class ElsRoutes {

    public static void register(StubServer server) {
    }
}

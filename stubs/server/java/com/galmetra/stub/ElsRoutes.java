package com.galmetra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Routes of the backend stand-in for the exams area (papers, scoring, surveys).
 * els.json holds each course's pre- and after-course papers with the right answers and scores, the pass
 * score, the allowed after-course attempts, and the survey; submitted attempts and survey answers are
 * kept in memory on top of it.
 */
public class ElsRoutes {

    public static void register(StubServer server) {
        final JsonObject courses = StubServer.data("els.json", JsonObject.class);
        server.route("/els/submitBeforePaper", call -> score(course(courses, call), "before", call));
        server.route("/els/submitAfterPaper", call -> {
            JsonObject course = course(courses, call);
            String user = call.user();
            synchronized (courses) {
                JsonObject attempts = course.getAsJsonObject("attempts");
                int used = attempts.has(user) ? attempts.get(user).getAsInt() : 0;
                if (used >= course.get("maxTimes").getAsInt()) {
                    throw new StubServer.Failure(20001, "考试次数已用完");
                }
                attempts.addProperty(user, used + 1);
            }
            return score(course, "after", call);
        });
        // the survey; answered before: the rating, chosen items selected, text answers as userAnswer
        server.route("/els/getCourseSurvey", call -> {
            JsonObject course = course(courses, call);
            String user = call.user();
            Map<String, Object> survey = new HashMap<>();
            synchronized (courses) {
                JsonArray questions = course.getAsJsonArray("survey").deepCopy();
                JsonObject done = course.getAsJsonObject("surveyAnswers").getAsJsonObject(user);
                survey.put("questions", questions);
                if (done != null) {
                    survey.put("score", done.get("score"));
                    for (JsonElement a : done.getAsJsonArray("answers")) {
                        String answer = string(a.getAsJsonObject(), "answer");
                        for (JsonElement q : questions) {
                            JsonObject question = q.getAsJsonObject();
                            if (!question.get("questionId").equals(a.getAsJsonObject().get("questionId"))) {
                                continue;
                            }
                            if ("QUESTION_ANSWER".equals(question.get("itemType").getAsString())) {
                                question.addProperty("userAnswer", answer);
                            }
                            for (JsonElement item : question.getAsJsonArray("questionItems")) {
                                if (item.getAsJsonObject().get("itemId").getAsString().equals(answer)) {
                                    item.getAsJsonObject().addProperty("selected", true);
                                }
                            }
                        }
                    }
                }
            }
            return survey;
        });
        server.route("/els/submitCourseSurvey", call -> {
            JsonObject course = course(courses, call);
            String user = call.user();
            float score = Float.parseFloat(call.param("score"));
            if (score <= 0 || score > 5) {
                throw new StubServer.Failure(20002, "请为课程评分");
            }
            JsonObject done = new JsonObject();
            done.addProperty("score", score);
            done.add("answers", call.body(JsonArray.class));
            synchronized (courses) {
                course.getAsJsonObject("surveyAnswers").add(user, done);
            }
            return true;
        });
    }

    private static JsonObject course(JsonObject courses, StubServer.Call call) {
        JsonObject course = courses.getAsJsonObject(String.valueOf(call.param("courseId")));
        if (course == null) {
            throw new StubServer.Failure(20404, "课程不存在");
        }
        return course;
    }

    /** Scores the answers from the right items (a choice question needs exactly them) or the reference text. */
    private static Map<String, Object> score(JsonObject course, String paper, StubServer.Call call) {
        call.user();
        JsonArray answers = call.body(JsonArray.class);
        double score = 0;
        for (JsonElement q : course.getAsJsonObject(paper).getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            Set<String> given = new TreeSet<>();
            for (JsonElement a : answers) {
                String answer = string(a.getAsJsonObject(), "answer");
                if (question.get("questionId").equals(a.getAsJsonObject().get("questionId")) && answer != null
                        && !answer.trim().isEmpty()) {
                    given.add(answer.trim());
                }
            }
            Set<String> right = new TreeSet<>();
            for (JsonElement item : question.getAsJsonArray("questionItems")) {
                if (item.getAsJsonObject().has("rightAnswer") && item.getAsJsonObject().get("rightAnswer").getAsBoolean()) {
                    right.add(item.getAsJsonObject().get("itemId").getAsString());
                }
            }
            boolean correct = question.has("referenceAnswer")
                    ? given.size() == 1 && given.iterator().next().contains(question.get("referenceAnswer").getAsString())
                    : right.equals(given);
            if (correct) {
                score += question.get("score").getAsDouble();
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("submitSuccess", true);
        result.put("score", score);
        result.put("passed", score >= course.get("passScore").getAsDouble());
        return result;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}

package com.galmetra.stub;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Routes of the backend stand-in for the video meeting area: numbers new meetings, keeps who attends each,
 * answers invitations with the invitees who are offline (users.json "online": false) or already in a call,
 * gives the concurrency limit and ends recordings. The limit, the next number and meetings already running
 * come from data/link.json.
 */
public class LinkRoutes {

    static class Meeting {
        String meetingNumber;
        String initiatorId;
        List<String> invitees = new ArrayList<>();
        List<String> attend = new ArrayList<>();
        boolean ended;
    }

    static class Data {
        int concurrent;
        long nextNumber;
        List<Meeting> meetings;
    }

    public static void register(StubServer server) {
        final Data data = StubServer.data("link.json", Data.class);
        final AtomicLong next = new AtomicLong(data.nextNumber);
        final Map<String, Meeting> meetings = new ConcurrentHashMap<>();
        for (Meeting m : data.meetings) {
            meetings.put(m.meetingNumber, m);
        }

        server.route("/link/createMeeting", call -> {
            Map<String, Object> body = call.body(new TypeToken<Map<String, Object>>() {}.getType());
            Meeting m = new Meeting();
            m.initiatorId = call.user();
            m.meetingNumber = String.valueOf(next.getAndIncrement());
            meetings.put(m.meetingNumber, m);
            body.put("meetingNumber", m.meetingNumber);
            return body;
        });

        server.route("/link/inviteAttend", call -> {
            call.user();
            Meeting m = meeting(meetings, call.param("meetingNumber"));
            Map<String, List<Map<String, Object>>> body = call.body(new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            List<Map<String, Object>> busy = new ArrayList<>();
            List<Map<String, Object>> offline = new ArrayList<>();
            for (Map<String, Object> invitee : body.get("openInvitees")) {
                String userId = (String) invitee.get("userId");
                if (!online(userId)) {
                    offline.add(invitee);
                } else if (inCall(meetings, userId)) {
                    busy.add(invitee);
                } else if (!m.invitees.contains(userId)) {
                    m.invitees.add(userId);
                }
            }
            Map<String, Object> result = new HashMap<>();
            result.put("meetingNumber", m.meetingNumber);
            result.put("attend", busy);
            result.put("offline", offline);
            return result;
        });

        server.route("/link/getCurrentConcurrent", call -> {
            call.user();
            return data.concurrent;
        });

        server.route("/link/attendMeeting", call -> {
            call.user();
            String userId = call.param("referId");
            Meeting m = meeting(meetings, call.param("meetingId"));
            for (Meeting other : meetings.values()) {
                other.attend.remove(userId);
            }
            m.attend.add(userId);
            return true;
        });

        server.route("/link/getAttendUserId", call -> {
            call.user();
            return meeting(meetings, call.param("meetingNumber")).attend;
        });

        server.route("/link/endRecordVideo", call -> {
            call.user();
            Meeting m = meeting(meetings, call.param("meetingNumber"));
            m.ended = true;
            m.attend.clear();
            return true;
        });
    }

    private static Meeting meeting(Map<String, Meeting> meetings, String number) {
        Meeting m = number == null ? null : meetings.get(number);
        if (m == null || m.ended) {
            throw new StubServer.Failure(30001, "会议不存在或已结束");
        }
        return m;
    }

    private static boolean online(String userId) {
        for (Map<String, Object> user : StubServer.users()) {
            if (user.get("userId").equals(userId)) {
                return !Boolean.FALSE.equals(user.get("online"));
            }
        }
        return false;
    }

    private static boolean inCall(Map<String, Meeting> meetings, String userId) {
        for (Meeting m : meetings.values()) {
            if (!m.ended && m.attend.contains(userId)) {
                return true;
            }
        }
        return false;
    }
}

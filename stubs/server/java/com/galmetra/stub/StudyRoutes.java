/*
 * Answers the study routes from study.json, which is loaded once at registration. Every lookup
 * goes through find, which fails with 20001 on an unknown id. course() copies a course without
 * scos, learners, secret and cover, and adds cover and video addresses that point at this server's
 * own /study routes. The finished set is kept per user in memory only, so the rewards come back
 * after a restart.
 */
package com.galmetra.stub;

import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Routes of the backend stand-in for the course study area (courses, SCOs, VIP goods, search, knowledge files).
 * Data: stubs/server/data/study.json. A SCO's coin and trans rewards are given on its first finished load only.
 */
public class StudyRoutes {

    @SuppressWarnings("unchecked")
    public static void register(final StubServer server) {
        final Map<String, List<Map<String, Object>>> data = StubServer.data("study.json",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        final String base = "http://" + server.host();
        // 用户已学完的 courseId/scoId
        final Map<String, Set<String>> finished = new ConcurrentHashMap<>();

        server.route("/els/getCourseByIdForApp", call -> course(find(data.get("courses"), "id", call.param("courseId")), base));
        server.route("/els/getCourseScoList", call -> {
            Map<String, Object> c = find(data.get("courses"), "id", call.param("courseId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> sco : (List<Map<String, Object>>) c.get("scos")) {
                Map<String, Object> row = new HashMap<>();
                row.put("courseId", c.get("id"));
                row.put("scoId", sco.get("scoId"));
                row.put("scoName", sco.get("scoName"));
                row.put("showOrder", (list.size() + 1) + ".0");
                row.put("videoUrl", base + "/study/video?scoId=" + sco.get("scoId"));
                row.put("isChapter", false);
                list.add(row);
            }
            return list;
        });
        server.route("/els/checkUserCanLoadCourse", call -> {
            Map<String, Object> c = find(data.get("courses"), "id", call.param("courseId"));
            List<String> learners = (List<String>) c.get("learners");
            if (learners != null && !learners.contains(call.user())) {
                throw new StubServer.Failure(20101, "您没有学习该课程的权限");
            }
            boolean secret = Boolean.TRUE.equals(c.get("secret"));
            if (secret && !"true".equals(call.param("secretProtected"))) {
                throw new StubServer.Failure(20102, "保密课程只能在禁止截屏的页面学习");
            }
            Map<String, Object> result = new HashMap<>();
            result.put("courseId", c.get("id"));
            result.put("secret", secret);
            return result;
        });
        server.route("/els/saveScormCoursePercent", call -> {
            Map<String, Object> c = find(data.get("courses"), "id", call.param("courseId"));
            Map<String, Object> sco = find((List<Map<String, Object>>) c.get("scos"), "scoId", call.param("scoId"));
            boolean first = finished.computeIfAbsent(call.user(), u -> ConcurrentHashMap.newKeySet())
                    .add(c.get("id") + "/" + sco.get("scoId"));
            Map<String, Object> record = new HashMap<>();
            record.put("score", sco.get("score"));
            record.put("coinAmount", first ? sco.get("coinAmount") : null);
            record.put("transAmount", first ? sco.get("transAmount") : null);
            return record;
        });
        server.route("/vip/getGoodsInfo", call -> {
            call.user();
            Map<String, Object> goods = find(data.get("goods"), "goodsId", call.param("goodsId"));
            Map<String, Object> result = new HashMap<>();
            result.put("goodsName", goods.get("goodsName"));
            result.put("description", goods.get("description"));
            result.put("courseInfo", course(find(data.get("courses"), "id", (String) goods.get("courseId")), base));
            return result;
        });
        server.route("/search/searchCourseInfoByKeyword", call -> {
            Map<String, Object> page = call.body(Map.class);
            int pageNo = ((Number) page.get("pageNo")).intValue();
            int pageSize = ((Number) page.get("pageSize")).intValue();
            String keyword = call.param("keyword") == null ? "" : call.param("keyword");
            List<Map<String, Object>> matches = new ArrayList<>();
            for (Map<String, Object> c : data.get("courses")) {
                if ((c.get("courseTitle") + " " + c.get("teacher") + " " + c.get("categoryName")).contains(keyword)) {
                    matches.add(course(c, base));
                }
            }
            // Pages count from 1: pageNo 2 and pageSize 10 over 15 matches give rows 10 to 14. A
            // page past the end gives an empty list, because from is capped at the size. A missing
            // keyword matches every course.
            int from = Math.min((pageNo - 1) * pageSize, matches.size());
            Map<String, Object> result = new HashMap<>();
            result.put("pageNo", pageNo);
            result.put("pageSize", pageSize);
            result.put("total", matches.size());
            result.put("rows", matches.subList(from, Math.min(from + pageSize, matches.size())));
            return result;
        });
        // 封面：按课程的 cover 尺寸生成的 PNG
        server.route("/study/cover", call -> {
            List<Number> size = (List<Number>) find(data.get("courses"), "id", call.param("courseId")).get("cover");
            BufferedImage image = new BufferedImage(size.get(0).intValue(), size.get(1).intValue(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, 0x2D7DD2);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
        server.route("/study/video", call -> ("video of " + call.param("scoId")).getBytes(StandardCharsets.UTF_8));
        server.route("/km/downloadKnowledge", call -> {
            call.user();
            return ((String) find(data.get("knowledge"), "id", call.param("knowledgeId")).get("content")).getBytes(StandardCharsets.UTF_8);
        });
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        throw new StubServer.Failure(20001, "数据不存在：" + value);
    }

    /** A course as the app reads it: no SCOs or rules, with its cover and video addresses. */
    private static Map<String, Object> course(Map<String, Object> c, String base) {
        Map<String, Object> info = new LinkedHashMap<>(c);
        info.keySet().removeAll(Arrays.asList("scos", "learners", "secret", "cover"));
        info.put("coverImgUrl", base + "/study/cover?courseId=" + c.get("id"));
        info.put("videoUrl", base + "/study/video?scoId=" + c.get("id"));
        return info;
    }
}

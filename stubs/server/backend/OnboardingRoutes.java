/*
 * Part of the backend stand-in: the onboarding questionnaire. POST /profiles (the six pages) and
 * POST /v2/profiles keep the signed-in user's answers (the first ones send the system notice that
 * links to the plan; the plan is the seed one that GET /schedules serves to every user, whatever
 * the answers) and answer the body report worked out from them: BMI from height and
 * weight, body fat as given or estimated from BMI, age and sex, a score from how far both are from
 * the healthy middle and from the habits and injuries told. GET /v2/profiles/template lists the
 * seed plan templates (home.json) that suit the gender and need no equipment beyond the one named.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnboardingRoutes {
    private static final String[] BMI_LEVELS = {"偏瘦", "正常", "超重", "肥胖"};
    private static final String[] FAT_LEVELS = {"偏低", "标准", "偏高", "过高"};
    private static final String[] LEVEL_COLORS = {"#4A90E2", "#7ED321", "#F5A623", "#D0021B"};
    private static final String GAUGE_START = "#50E3C2";

    /** The answers each user sent last, by user id, as the app sent them. */
    public final Map<String, JsonObject> profiles = new HashMap<>();
    private final JsonArray templates;

    private OnboardingRoutes(JsonArray templates) {
        this.templates = templates;
    }

    static void register(BackendServer server) {
        OnboardingRoutes routes = server.add(new OnboardingRoutes(HomeRoutes.seed().getAsJsonArray("templates")));
        server.route("POST", "/profiles", routes::report);
        server.route("POST", "/v2/profiles", routes::report);
        server.route("GET", "/v2/profiles/template", call -> routes.templates(call.queryInt("gender", -1),
                call.query("equipment", "")));
    }

    private BodyReport report(BackendServer.Call call) {
        Store.User user = call.user();
        JsonObject answers = call.json();
        for (String key : new String[]{"gender", "birthYear", "height", "weight"}) {
            if (!answers.has(key) || answers.get(key).isJsonNull()) {
                throw new BackendServer.Answer(4001, "请填写性别、出生年份、身高和体重");
            }
        }
        if (profiles.put(user.id, answers) == null) {
            call.server.area(MeRoutes.class).notify(user, 2, null, "你的训练计划已生成，点击查看", null, "tryjs://schedule");
        }
        boolean male = answers.get("gender").getAsInt() == 0;
        int age = Calendar.getInstance().get(Calendar.YEAR) - answers.get("birthYear").getAsInt();
        double height = answers.get("height").getAsDouble() / 100;
        double weight = answers.get("weight").getAsDouble();
        double bmi = Math.round(weight / (height * height) * 10) / 10.0;
        double shape = has(answers, "shape") ? answers.get("shape").getAsDouble()
                : (1.2 * bmi + 0.23 * age - (male ? 10.8 : 0) - 5.4) / 100;
        int bmiLevel = level(bmi, 18.5, 24, 28);
        int fatLevel = male ? level(shape, 0.10, 0.20, 0.25) : level(shape, 0.17, 0.28, 0.32);
        int habits = size(answers, "badHabit");
        int injuries = size(answers, "injury");
        int score = (int) Math.round(100 - Math.abs(bmi - 22) * 3 - Math.abs(shape - (male ? 0.15 : 0.22)) * 100
                - habits * 3 - injuries * 2);
        score = Math.max(30, Math.min(99, score));

        JsonObject report = new JsonObject();
        report.addProperty("score", score);
        report.addProperty("scoreDesc", score >= 90 ? "身体状况很好" : score >= 75 ? "身体状况良好" : score >= 60 ? "身体状况一般" : "需要加强锻炼");
        report.addProperty("weight", weight);
        report.addProperty("weightDesc", String.format("标准体重%.1f-%.1fkg", 18.5 * height * height, 24 * height * height));
        report.addProperty("weightStart", GAUGE_START);
        report.addProperty("weightEnd", LEVEL_COLORS[bmiLevel]);
        report.addProperty("weightProgress", progress(weight, 44 * height * height));
        report.addProperty("shape", Math.round(shape * 1000) / 1000.0);
        report.addProperty("shapeDesc", "体脂" + FAT_LEVELS[fatLevel]);
        report.addProperty("shapeStart", GAUGE_START);
        report.addProperty("shapeEnd", LEVEL_COLORS[fatLevel]);
        report.addProperty("shapeProgress", progress(shape, 0.5));
        report.addProperty("bmi", bmi);
        report.addProperty("bmiDesc", BMI_LEVELS[bmiLevel]);
        report.addProperty("bmiStart", GAUGE_START);
        report.addProperty("bmiEnd", LEVEL_COLORS[bmiLevel]);
        report.addProperty("bmiProgress", progress(bmi - 10, 30));
        report.addProperty("comment", comment(answers, bmi, bmiLevel));
        report.addProperty("exceed", String.format("超过了%d%%的用户", Math.round(normal((score - 70) / 12.0) * 100)));
        return BackendServer.GSON.fromJson(report, BodyReport.class);
    }

    /**
     * The goal the user picked (0 fat loss, else muscle and shape), or the one the BMI asks for;
     * sessions a week grow with the intensity picked; a knee injury (3) lowers the running.
     */
    private static String comment(JsonObject answers, double bmi, int bmiLevel) {
        boolean loseFat = has(answers, "target") ? answers.get("target").getAsInt() == 0 : bmiLevel >= 2;
        int sessions = 3 + (has(answers, "intensity") ? answers.get("intensity").getAsInt() : 0);
        String comment = String.format("你的BMI为%.1f，属于%s。建议以%s为目标，每周训练%d次", bmi, BMI_LEVELS[bmiLevel],
                loseFat ? "减脂" : "增肌塑形", sessions);
        if (has(answers, "injury") && answers.getAsJsonArray("injury").contains(new JsonPrimitive(3))) {
            comment += "，跑步类运动已降低强度";
        }
        return comment + "。";
    }

    private List<ProfileTemplateModel> templates(int gender, String equipment) {
        List<String> owned = Arrays.asList(equipment.split(","));
        List<ProfileTemplateModel> list = new ArrayList<>();
        for (JsonElement element : templates) {
            JsonObject template = element.getAsJsonObject();
            int forGender = template.get("gender").getAsInt();
            boolean suits = forGender == -1 || forGender == gender;
            for (JsonElement needed : template.getAsJsonArray("equipments")) {
                suits &= owned.contains(needed.getAsString());
            }
            if (suits) {
                list.add(BackendServer.GSON.fromJson(template, ProfileTemplateModel.class));
            }
        }
        return list;
    }

    private static boolean has(JsonObject answers, String key) {
        return answers.has(key) && !answers.get(key).isJsonNull();
    }

    private static int size(JsonObject answers, String key) {
        return has(answers, key) ? answers.getAsJsonArray(key).size() : 0;
    }

    /** 0 below the first limit, 1 below the second, 2 below the third, else 3. */
    private static int level(double value, double... limits) {
        int level = 0;
        while (level < limits.length && value >= limits[level]) {
            level++;
        }
        return level;
    }

    private static float progress(double value, double max) {
        return (float) Math.max(0, Math.min(1, value / max));
    }

    /** The share of a normal distribution below z (Abramowitz and Stegun 7.1.26). */
    private static double normal(double z) {
        double x = Math.abs(z) / Math.sqrt(2);
        double t = 1 / (1 + 0.3275911 * x);
        double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429))))
                * Math.exp(-x * x);
        return z >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
    }
}

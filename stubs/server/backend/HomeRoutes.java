/*
 * Part of the backend stand-in: the home screen's ads. GET /ad?position=N lists the seed ads
 * (home.json) whose position bit is in N, each with its position, its link and the address of its
 * image, which GET /ad/{id} serves as a small PNG in the ad's colour.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class HomeRoutes {
    /** The seed ads: adId, position (AdPosition bits), colour and, for some, the link (url). */
    public final JsonArray ads;

    private HomeRoutes(JsonArray ads) {
        this.ads = ads;
    }

    static JsonObject seed() {
        return JsonParser.parseReader(new InputStreamReader(HomeRoutes.class.getResourceAsStream("home.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(BackendServer server) {
        HomeRoutes routes = server.add(new HomeRoutes(seed().getAsJsonArray("ads")));
        server.route("GET", "/ad", call -> routes.list(call.queryInt("position", 0), server.url()));
        server.route("GET", "/ad/{}", call -> routes.image(call.param(0)));
    }

    private List<AdModelResponse> list(int position, String base) {
        List<AdModelResponse> list = new ArrayList<>();
        for (JsonElement element : ads) {
            JsonObject ad = element.getAsJsonObject();
            if ((ad.get("position").getAsInt() & position) != 0) {
                JsonObject answer = new JsonObject();
                answer.addProperty("adId", ad.get("adId").getAsString());
                answer.addProperty("imgUrl", base + "/ad/" + ad.get("adId").getAsString());
                answer.add("position", ad.get("position"));
                answer.add("url", ad.get("url"));
                list.add(BackendServer.GSON.fromJson(answer, AdModelResponse.class));
            }
        }
        return list;
    }

    private BackendServer.Raw image(String adId) throws IOException {
        for (JsonElement element : ads) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("adId").getAsString().equals(adId)) {
                BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                Color color = Color.decode(ad.get("color").getAsString());
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 32; y++) {
                        image.setRGB(x, y, color.getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new BackendServer.Raw("image/png", png.toByteArray());
            }
        }
        throw new BackendServer.Answer(404, "没有这个广告");
    }
}

/*
 * Part of the backend stand-in: accounts. Registration and login check the stored phone and
 * password, the image and SMS codes it issued, and platform sign-ins; tokens are issued and revoked.
 * An account made without a phone is sent a notice to bind an account.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountRoutes {
    /** The RabbitMQ broker on this machine that devices consume their login queue from. */
    static final String AMQP_URI = System.getProperty("amqp.uri", "amqp://guest:guest@127.0.0.1:5672");
    /** What GET /version answers: the newest version code and whether the update is forced (start.sh passes them on). */
    public int versionCode = Integer.getInteger("backend.versionCode", 1);
    public boolean forceUpdate = Boolean.getBoolean("backend.forceUpdate");
    /** Image codes by sign, and the SMS codes sent, by phone. */
    public final Map<String, String> imageCodes = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The start command sets backend.seed, so that each run issues the same codes. */
    private final Random random = new Random(Long.getLong("backend.seed", System.nanoTime()));
    private final Store store;

    private AccountRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        AccountRoutes routes = server.add(new AccountRoutes(server.store));
        server.route("POST", "/tokens", routes::login);
        server.route("DELETE", "/tokens/{}", call -> {
            if (!routes.store.revoke(call.param(0))) {
                throw new BackendServer.Answer(2001, "登录已失效");
            }
            return null;
        });
        server.route("GET", "/tokens/web", call -> routes.tokens(call.user()));
        server.route("POST", "/guest", call -> routes.tokens(routes.userWithoutPhone(call, "游客")));
        server.route("GET", "/code/img", call -> routes.imageCode());
        server.route("POST", "/code/sms", routes::smsCode);
        server.route("POST", "/users", routes::registerUser);
        server.route("POST", "/sns", routes::snsLogin);
        server.route("PUT", "/sns", routes::snsBind);
        server.route("DELETE", "/sns/{}", call -> {
            call.user().sns.remove(call.param(0));
            return null;
        });
        server.route("PUT", "/users/password", routes::resetPassword);
        server.route("GET", "/users", call -> {
            Store.User user = call.user();
            UserInfoBean info = routes.userInfo(user);
            // the articles the user wrote, from the social records
            JsonObject counted = BackendServer.GSON.toJsonTree(info).getAsJsonObject();
            counted.addProperty("articleCount", server.area(SocialRoutes.class).select(m -> m.userId.equals(user.id) && m.type == SocialRoutes.ARTICLE).size());
            return BackendServer.GSON.fromJson(counted, UserInfoBean.class);
        });
        server.route("PUT", "/users", call -> {
            JsonObject body = call.json();
            Store.User user = call.user();
            if (body.has("gender") && body.get("gender").getAsInt() != -1) {
                user.gender = body.get("gender").getAsInt();
            }
            if (body.has("avatar")) {
                user.avatar = string(body, "avatar");
            }
            if (body.has("cover")) {
                user.cover = string(body, "cover");
            }
            if (body.has("cityId")) {
                user.province = string(body, "province");
                user.provinceId = body.get("provinceId").getAsInt();
                user.city = string(body, "city");
                user.cityId = body.get("cityId").getAsInt();
            }
            return null;
        });
        server.route("POST", "/tv", routes::registerDevice);
        server.route("POST", "/qrcode", routes::scanDeviceCode);
        server.route("GET", "/version", call -> {
            JsonObject info = new JsonObject();
            info.addProperty("versioncode", routes.versionCode);
            info.addProperty("isForce", routes.forceUpdate);
            return BackendServer.GSON.fromJson(info, UpdateInfoResponse.class);
        });
        server.route("GET", "/config", call -> {
            JsonObject config = new JsonObject();
            String base = "http://127.0.0.1:" + server.port();
            config.addProperty("maleAvatar", base + "/files/avatar_male.png");
            config.addProperty("femaleAvatar", base + "/files/avatar_female.png");
            config.addProperty("tucaoMaleAvatar", base + "/files/avatar_male.png");
            config.addProperty("tucaoFemaleAvatar", base + "/files/avatar_female.png");
            config.addProperty("appRegAgreement", base + "/agreement/app");
            config.addProperty("tvRegAgreement", base + "/agreement/tv");
            config.addProperty("feedbackUrl", base + "/feedback/page");
            return BackendServer.GSON.fromJson(config, AppConfigModel.class);
        });
    }

    AccessTokenResponse tokens(Store.User user) {
        String[] tokens = store.issueTokens(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", tokens[0]);
        answer.addProperty("refreshToken", tokens[1]);
        answer.addProperty("gender", user.gender);
        answer.addProperty("name", user.name);
        return BackendServer.GSON.fromJson(answer, AccessTokenResponse.class);
    }

    private Object login(BackendServer.Call call) {
        JsonObject body = call.json();
        Store.User user = store.userByPhone(body.get("phone").getAsString());
        if (user == null || !user.pwd.equals(body.get("pwd").getAsString())) {
            throw new BackendServer.Answer(2004, "手机号或密码错误");
        }
        return tokens(user);
    }

    private Object imageCode() throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        String sign = UUID.randomUUID().toString();
        imageCodes.put(sign, code);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString(code, 16, 38);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Map<String, String> answer = new HashMap<>();
        answer.put("img", Base64.getEncoder().encodeToString(png.toByteArray()));
        answer.put("sign", sign);
        return answer;
    }

    /** GET /users: the signed-in user's profile; snsTypes lists 0 for a phone and each bound channel. */
    UserInfoBean userInfo(Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.id);
        info.addProperty("name", user.name);
        info.addProperty("avatarUrl", user.avatar);
        info.addProperty("coverUrl", user.cover);
        info.addProperty("province", user.province);
        info.addProperty("provinceId", user.provinceId);
        info.addProperty("city", user.city);
        info.addProperty("cityId", user.cityId);
        info.addProperty("infoUri", "tryjs://userInfo");
        info.addProperty("scheduleUri", "tryjs://schedule");
        JsonArray snsTypes = new JsonArray();
        if (user.phone != null) {
            snsTypes.add(0);
        }
        for (String channel : user.sns.keySet()) {
            snsTypes.add(Integer.parseInt(channel));
        }
        info.add("snsTypes", snsTypes);
        return BackendServer.GSON.fromJson(info, UserInfoBean.class);
    }

    /** POST /tv: a device's login queue on the broker; the device shows its UDID as a QR code. */
    private Object registerDevice(BackendServer.Call call) throws Exception {
        String queue = "tv.login." + string(call.json(), "UDID");
        try (Connection connection = broker()) {
            connection.createChannel().queueDeclare(queue, false, false, true, null);
        }
        Map<String, String> body = new HashMap<>();
        body.put("uri", AMQP_URI);
        body.put("loginQueue", queue);
        return BackendServer.GSON.fromJson(BackendServer.GSON.toJson(body), DeviceBody.class);
    }

    /** POST /qrcode: a signed-in phone scanned a device's code; the device's queue gets the login. */
    private Object scanDeviceCode(BackendServer.Call call) throws Exception {
        Store.User user = call.user();
        String queue = "tv.login." + string(call.json(), "code");
        try (Connection connection = broker()) {
            Channel channel = connection.createChannel();
            try {
                channel.queueDeclarePassive(queue);
            } catch (IOException e) {
                throw new BackendServer.Answer(2013, "二维码已失效");
            }
            channel.basicPublish("", queue, null, BackendServer.GSON.toJson(tokens(user)).getBytes(StandardCharsets.UTF_8));
        }
        return new QRCodeResponse();
    }

    private static Connection broker() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri(AMQP_URI);
        return factory.newConnection();
    }

    private Object smsCode(BackendServer.Call call) {
        JsonObject body = call.json();
        String expected = imageCodes.remove(string(body, "sign"));
        if (expected == null || !expected.equals(string(body, "code"))) {
            throw new BackendServer.Answer(2010, "图形验证码错误");
        }
        if ("1".equals(string(body, "type")) && store.userByPhone(string(body, "phone")) == null) {
            throw new BackendServer.Answer(2012, "该手机号未注册");
        }
        String sms = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(string(body, "phone"), sms);
        System.out.println("SMS to " + string(body, "phone") + ": " + sms);
        return null;
    }

    private Object registerUser(BackendServer.Call call) {
        JsonObject body = call.json();
        String phone = string(body, "phone");
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(string(body, "code"))) {
            throw new BackendServer.Answer(2011, "短信验证码错误");
        }
        if (store.userByPhone(phone) != null) {
            throw new BackendServer.Answer(2005, "该手机号已注册");
        }
        smsCodes.remove(phone);
        Store.User user = store.addUser(phone, string(body, "pwd"), "用户" + phone.substring(phone.length() - 4));
        TeamsRoutes teams = call.server.area(TeamsRoutes.class);
        if (teams.offPhones.contains(phone)) {
            teams.disabledUsers.add(user.id);
        }
        return tokens(user);
    }

    private Object resetPassword(BackendServer.Call call) {
        JsonObject body = call.json();
        String phone = string(body, "phone");
        String expected = smsCodes.get(phone);
        Store.User user = store.userByPhone(phone);
        if (expected == null || user == null || !expected.equals(string(body, "code"))) {
            throw new BackendServer.Answer(2011, "短信验证码错误");
        }
        smsCodes.remove(phone);
        user.pwd = string(body, "pwd");
        return null;
    }

    private Object snsLogin(BackendServer.Call call) {
        JsonObject body = call.json();
        String key = string(body, "channel") + ":" + string(body, "openId");
        for (Store.User user : store.users) {
            if (key.equals(user.sns.get(string(body, "channel")))) {
                return tokens(user);
            }
        }
        String name = string(body, "name");
        for (Store.User user : store.users) {
            if (name != null && name.equals(user.name)) {
                throw new BackendServer.Answer(2006, "昵称已存在");
            }
        }
        Store.User user = userWithoutPhone(call, name);
        user.avatar = string(body, "avatar");
        user.sns.put(string(body, "channel"), key);
        return tokens(user);
    }

    /** A new account with no phone, with the notice that links to the bind dialog. */
    private Store.User userWithoutPhone(BackendServer.Call call, String name) {
        Store.User user = store.addUser(null, null, name);
        call.server.area(MeRoutes.class).notify(user, 2, null, "绑定账号，安全保存你的方案和数据", null, "tryjs://bindAlert");
        return user;
    }

    private Object snsBind(BackendServer.Call call) {
        JsonObject body = call.json();
        String channel = string(body, "channel");
        String key = channel + ":" + string(body, "openId");
        for (Store.User other : store.users) {
            if (key.equals(other.sns.get(channel)) && other != call.user()) {
                throw new BackendServer.Answer(2007, "该账号已绑定其他用户");
            }
        }
        call.user().sns.put(channel, key);
        return null;
    }

    static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}

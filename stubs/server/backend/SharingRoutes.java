/*
 * Part of the backend stand-in: sharing and the TV. Reposts of social's moments; TV devices
 * signing in by their UDID; the TV VIP products, orders and the VIP term they buy. Payment is a
 * stand-in: an order stays unpaid until a test marks it paid (markPaid).
 */
package backend;

import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.Enum.OrderStatus;
import com.pelrorex.tryfits.common.data.Enum.TVVipType;
import com.pelrorex.tryfits.common.data.ResponseDatas.ExitQrcodeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.VipProduct;
import com.pelrorex.tryfits.common.data.ResponseDatas.VipProductsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharingRoutes {
    /** The moment type of a repost. */
    public static final int REPOST = 2;

    public static class Order {
        public String id;
        public String userId;
        public VipProduct product;
        public int payType;
        public int status = OrderStatus.wait.getValue();
    }

    public final List<Order> orders = new ArrayList<>();
    /** TV accounts, by the UDID of their device. */
    public final Map<String, Store.User> devices = new HashMap<>();
    /** When each user's TV VIP ends (ms), by user id. */
    public final Map<String, Long> vipEnds = new HashMap<>();
    /** What GET /tv/qrcode/show answers: whether the TV shows the exit QR code. */
    public boolean exitQrcodeShow = true;
    private final List<VipProduct> products = new ArrayList<>();
    private final BackendServer server;

    private SharingRoutes(BackendServer server) {
        this.server = server;
        String[] names = {"年度会员", "半年会员", "月度会员"};
        float[] prices = {198f, 108f, 25f};
        for (TVVipType type : TVVipType.values()) {
            VipProduct product = new VipProduct();
            product.setId("tv-vip-" + type.getIndex());
            product.setType(type.getIndex());
            product.setName(names[type.getIndex()]);
            product.setCurrentPrice(prices[type.getIndex()]);
            product.setOriginalPrice(prices[type.getIndex()] * 1.5f);
            product.setDailyPrice(Math.round(prices[type.getIndex()] * 100f / type.getValue()) / 100f);
            product.setRecommended(type == TVVipType.year);
            products.add(product);
        }
    }

    static void register(BackendServer server) {
        SharingRoutes routes = server.add(new SharingRoutes(server));
        server.route("POST", "/moments/repost", routes::repost);
        server.route("POST", "/tv/v2", routes::tvLogin);
        server.route("GET", "/tv/user", call -> routes.tvUser(call.user()));
        server.route("GET", "/tv/qrcode/show", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("isShow", routes.exitQrcodeShow);
            return BackendServer.GSON.fromJson(answer, ExitQrcodeResponse.class);
        });
        server.route("GET", "/tv/vipinfo", call -> {
            VipProductsResponse answer = new VipProductsResponse();
            answer.setProducts(routes.products);
            answer.setHotline("400-000-0000");
            answer.setAgreementTitle("会员服务协议");
            answer.setAgreement("http://127.0.0.1:" + server.port() + "/agreement/vip");
            return answer;
        });
        server.route("POST", "/tv/orders", routes::createOrder);
        server.route("POST", "/tv/products/{}/qrcode", routes::payCode);
        server.route("GET", "/tv/orders/{}", call -> routes.orderInfo(routes.order(call.param(0), call.user())));
    }

    /**
     * POST /moments/repost: the signed-in user reposts a moment to Try with a caption; the repost is
     * a moment of its own (type 2) that shows the original's title and picture.
     */
    private Object repost(BackendServer.Call call) {
        Store.User user = call.user();
        JsonObject body = call.json();
        SocialRoutes social = server.area(SocialRoutes.class);
        SocialRoutes.Moment original = social.moment(AccountRoutes.string(body, "momentId"));
        SocialRoutes.Moment repost = social.addMoment(user, REPOST, AccountRoutes.string(body, "content"), original.img);
        repost.title = original.title != null ? original.title : original.content;
        repost.extra = original.id;
        return null;
    }

    /** POST /tv/v2: a TV signs in as the account of its device, made on its first sign-in. */
    private Object tvLogin(BackendServer.Call call) {
        JsonObject body = call.json();
        String udid = AccountRoutes.string(body, "UDID");
        if (udid == null || udid.isEmpty()) {
            throw new BackendServer.Answer(2014, "设备号不能为空");
        }
        Store.User user = devices.get(udid);
        if (user == null) {
            user = server.store.addUser(null, null, AccountRoutes.string(body, "name"));
            devices.put(udid, user);
        }
        return server.area(AccountRoutes.class).tokens(user);
    }

    private TVUserInfo tvUser(Store.User user) {
        TVUserInfo info = new TVUserInfo();
        info.set_id(user.id);
        for (Map.Entry<String, Store.User> device : devices.entrySet()) {
            if (device.getValue() == user) {
                info.setUDID(device.getKey());
            }
        }
        Long end = vipEnds.get(user.id);
        if (end != null) {
            info.setTvVipEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
            info.setTvVip(end > System.currentTimeMillis());
        }
        return info;
    }

    /** POST /tv/orders: an unpaid order of a product, to be paid by alipay (1) or WeChat (2). */
    private Object createOrder(BackendServer.Call call) {
        Store.User user = call.user();
        JsonObject body = call.json();
        VipProduct product = null;
        for (VipProduct p : products) {
            if (p.getId().equals(AccountRoutes.string(body, "productId"))) {
                product = p;
            }
        }
        if (product == null) {
            throw new BackendServer.Answer(2401, "商品不存在");
        }
        Order order = new Order();
        order.id = server.store.nextId();
        order.userId = user.id;
        order.product = product;
        order.payType = body.get("payType").getAsInt();
        orders.add(order);
        return orderInfo(order);
    }

    /** POST /tv/products/{order}/qrcode: the code the user scans to pay the order, width x width. */
    private Object payCode(BackendServer.Call call) {
        Order order = order(call.param(0), call.user());
        if (order.status != OrderStatus.wait.getValue()) {
            throw new BackendServer.Answer(2403, "订单已支付或已关闭");
        }
        JsonObject body = call.json();
        int type = body.get("payQRCodeType").getAsInt();
        if (type != 1 && type != 2) {
            throw new BackendServer.Answer(2404, "不支持的支付方式");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("orderId", order.id);
        answer.put("payQRCodeType", type);
        answer.put("width", body.get("width").getAsInt());
        answer.put("codeUrl", "http://127.0.0.1:" + server.port() + "/pay/" + order.id + "?type=" + type);
        return answer;
    }

    private Order order(String id, Store.User user) {
        for (Order order : orders) {
            if (order.id.equals(id) && order.userId.equals(user.id)) {
                return order;
            }
        }
        throw new BackendServer.Answer(2402, "订单不存在");
    }

    private Map<String, Object> orderInfo(Order order) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("_id", order.id);
        answer.put("productId", order.product.getId());
        answer.put("payType", order.payType);
        answer.put("status", order.status);
        return answer;
    }

    /**
     * The payment platform's notice that the order was paid: only a test calls it. The VIP term
     * grows by the product's days, from its end if it has not ended yet.
     */
    public void markPaid(String orderId) {
        synchronized (server.store) {
            for (Order order : orders) {
                if (order.id.equals(orderId) && order.status == OrderStatus.wait.getValue()) {
                    order.status = OrderStatus.success.getValue();
                    long days = TVVipType.indexToType(order.product.getType()) + order.product.getExtraDays();
                    Long end = vipEnds.get(order.userId);
                    long from = end != null && end > System.currentTimeMillis() ? end : System.currentTimeMillis();
                    vipEnds.put(order.userId, from + days * 24 * 3600 * 1000L);
                }
            }
        }
    }
}

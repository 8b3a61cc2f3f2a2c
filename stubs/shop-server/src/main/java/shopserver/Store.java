// Stand-in for the shop server (a replacement written for local runs and tests): in-memory state and seed data.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/** All state of one server instance: the catalogue loaded from seed.json plus users, carts and orders. */
final class Store {
    static final long DAY = 24L * 3600 * 1000;

    static final class Category {
        int id, parentId, orderNum;
        String name, image;
        List<Category> subs = List.of();
    }

    static final class Spec {
        int id, goodsId, stock, box;
        String name;
        List<Integer> units;
    }

    static final class Goods {
        int id, categoryId, subCategoryId, price, tagPrice, sale, fav, like, daysAgo;
        String name, image, tag;
        long publishTime;
        JsonObject desc;
        List<Spec> specs;
    }

    static final class User {
        int id;
        String phone, password, username, headImage, token;
        long createTime, vipStart, vipEnd;
    }

    static final class Address {
        int id, userId, defaultFlag;
        String name, phone, area, detail;
    }

    static final class News {
        int id, likes, hoursAgo;
        long createTime;
        String content;
        List<String> images;
    }

    static final class CartLine {
        int id, userId, goodsId, specId, unit, num;
        long updateTime;
    }

    static final class OrderLine {
        int id, goodsId, specId, unit, num, price, tagPrice, buyPrice;
        String tag;
    }

    static final class Order {
        int id, userId, status, payType, vipMonths;
        Map<String, Object> address;
        Integer addressId;
        String billNo, orderDesc, cancelDesc, transactionId, vipId;
        long createTime;
        int goodsTotal, discount, postage, total;
        final List<OrderLine> lines = new ArrayList<>();
    }

    record Upload(byte[] data, String type) {
    }

    private final Supplier<String> base;
    final SecureRandom random = new SecureRandom();
    final JsonObject seed;
    final JsonObject shop;
    final JsonObject promo;
    final Map<Integer, String> units = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Spec> specs = new HashMap<>();
    final Set<Integer> promoGoods = new HashSet<>();
    final List<News> news = new ArrayList<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> favs = new HashMap<>();
    final Map<Integer, Set<Integer>> likes = new HashMap<>();
    final Map<Integer, Set<Integer>> newsLikes = new HashMap<>();
    final Map<Integer, CartLine> cart = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    int nextUser = 1, nextAddress = 1, nextCart = 1, nextOrder = 10001, nextLine = 1, nextUpload = 1;

    /** Loads a fresh copy of seed.json; base gives this server's URL when answers are built. */
    Store(Supplier<String> base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json missing from the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Gson gson = new Gson();
        long now = System.currentTimeMillis();
        shop = seed.getAsJsonObject("shop");
        promo = seed.getAsJsonObject("promotion");
        promo.getAsJsonArray("goods").forEach(e -> promoGoods.add(e.getAsInt()));
        seed.getAsJsonObject("units").entrySet().forEach(e -> units.put(Integer.valueOf(e.getKey()), e.getValue().getAsString()));
        int order = 0;
        for (Category top : gson.fromJson(seed.get("categories"), Category[].class)) {
            top.orderNum = ++order;
            categories.put(top.id, top);
            int subOrder = 0;
            for (Category sub : top.subs) {
                sub.parentId = top.id;
                sub.orderNum = ++subOrder;
                categories.put(sub.id, sub);
            }
        }
        for (Goods g : gson.fromJson(seed.get("goods"), Goods[].class)) {
            g.image = "goods" + g.id;
            g.categoryId = categories.get(g.subCategoryId).parentId;
            g.publishTime = now - g.daysAgo * DAY;
            g.specs.forEach(s -> {
                s.goodsId = g.id;
                specs.put(s.id, s);
            });
            goods.put(g.id, g);
        }
        for (News n : gson.fromJson(seed.get("news"), News[].class)) {
            n.createTime = now - n.hoursAgo * 3600_000L;
            news.add(n);
        }
        for (User u : gson.fromJson(seed.get("users"), User[].class)) {
            u.createTime = now - 30 * DAY;
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
    }

    // --- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Absolute URL of a picture on this server; absolute URLs are kept as they are. */
    String img(String name) {
        if (name == null || name.isBlank() || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return url("images/" + name + ".png");
    }

    /** Absolute URL of a path on this server. */
    String url(String path) {
        return base.get() + path;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String shop(String key) {
        return shop.get(key).getAsString();
    }

    /** The user for a userId, or null for a guest ("" / absent) or an unknown id. */
    User user(String userId) {
        Integer id = Req.toInt(userId);
        return id == null ? null : users.get(id);
    }

    User needUser(String userId) {
        ShopError.check400(userId != null && !userId.isBlank(), "请先登录");
        User u = user(userId);
        ShopError.check(u != null, "用户不存在");
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    boolean isMember(User u) {
        long now = System.currentTimeMillis();
        return u != null && u.vipEnd > now && u.vipStart <= now;
    }

    Goods needGoods(Integer id) {
        Goods g = id == null ? null : goods.get(id);
        ShopError.check(g != null, "商品不存在");
        return g;
    }

    /** What one unit costs: the special-offer price for tag 2, the member price for members on tag 1, else price. */
    static int unitPrice(Goods g, boolean member) {
        return "2".equals(g.tag) || ("1".equals(g.tag) && member) ? g.tagPrice : g.price;
    }

    /** The price lists show and search filters on: tagPrice for special offers, otherwise price. */
    static int shownPrice(Goods g) {
        return "2".equals(g.tag) ? g.tagPrice : g.price;
    }

    String unitName(int unit) {
        return units.getOrDefault(unit, "件");
    }

    // --- JSON shapes

    /** GoodsDetailModel.Goods: used by detail, recommend, member recommend and favourites. */
    Map<String, Object> goodsJson(Goods g) {
        return m("categoryId", g.categoryId, "favNum", String.valueOf(g.fav), "id", String.valueOf(g.id),
                "image", img(g.image), "likeNum", String.valueOf(g.like), "name", g.name,
                "price", String.valueOf(g.price), "saleCount", String.valueOf(g.sale),
                "subCategoryId", g.subCategoryId, "tag", g.tag, "tagPrice", String.valueOf(g.tagPrice));
    }

    /** The all-string goods summary of search results and the home page. */
    Map<String, Object> briefJson(Goods g) {
        return m("categoryId", String.valueOf(g.categoryId), "id", String.valueOf(g.id), "image", img(g.image),
                "name", g.name, "price", String.valueOf(g.price), "saleCount", String.valueOf(g.sale),
                "subCategoryId", String.valueOf(g.subCategoryId), "tag", g.tag, "tagPrice", String.valueOf(g.tagPrice));
    }

    Map<String, Object> specJson(Spec s) {
        List<Map<String, Object>> vo = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (int u : s.units) {
            vo.add(m("id", u, "name", unitName(u)));
            ids.append(ids.length() == 0 ? "" : ",").append(u);
        }
        return m("boxNum", s.box, "goodsId", String.valueOf(s.goodsId), "id", String.valueOf(s.id), "name", s.name,
                "num", s.stock, "units", ids.toString(), "unitsVo", vo, "selected", false);
    }

    List<Map<String, Object>> specsJson(Goods g) {
        List<Map<String, Object>> out = new ArrayList<>();
        g.specs.forEach(s -> out.add(specJson(s)));
        return out;
    }

    Map<String, Object> categoryJson(Category c) {
        return m("id", String.valueOf(c.id), "image", img(c.image), "name", c.name, "parentId", String.valueOf(c.parentId));
    }

    Map<String, Object> addressJson(Address a) {
        return m("id", String.valueOf(a.id), "name", a.name, "phone", a.phone, "addressArea", a.area,
                "addressDetail", a.detail, "defaultFlag", a.defaultFlag, "userId", String.valueOf(a.userId));
    }
}

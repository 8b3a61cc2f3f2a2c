// Stand-in for the shop server (a replacement written for local runs and tests): goods, search, home page,
// categories, banners, store news and picture upload.
package shopserver;

import static shopserver.Store.m;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Catalog {
    private final Store st;

    Catalog(ShopServer s, Store st) {
        this.st = st;
        s.on("GET", "/api/goods/goodsType/{}", r -> st.specsJson(st.needGoods(Req.toInt(r.param))));
        s.on("GET", "/api/goods/detail", this::detail);
        s.on("GET", "/api/goods/vipTypes", this::vipTypes);
        s.on("GET", "/api/goods/recommend", r -> goodsList(st.goods.values().stream().toList(), 12));
        s.on("GET", "/api/goods/memberRecommend",
                r -> goodsList(st.goods.values().stream().filter(g -> "1".equals(g.tag)).toList(), 20));
        s.on("POST", "/api/home/search", this::search);
        s.on("GET", "/api/home/hotSearch", r -> st.seed.getAsJsonArray("hotKeywords"));
        s.on("GET", "/api/home/topBanner", this::banners);
        s.on("GET", "/api/home", this::home);
        s.on("GET", "/api/category", this::category);
        s.on("GET", "/api/storeNews", this::news);
        s.on("POST", "/api/storeNews/like", this::newsLike);
        s.on("POST", "/common/upload/image/json", this::upload);
    }

    static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** Best sellers first. */
    private List<Map<String, Object>> goodsList(List<Store.Goods> list, int max) {
        return list.stream().sorted(Comparator.comparingInt((Store.Goods g) -> -g.sale)).limit(max)
                .map(st::goodsJson).collect(Collectors.toList());
    }

    private Object detail(Req r) {
        Store.Goods g = st.needGoods(Req.toInt(r.q("goodsId")));
        Store.User u = st.user(r.q("userId"));
        boolean fav = u != null && st.favs.getOrDefault(u.id, Set.of()).contains(g.id);
        boolean like = u != null && st.likes.getOrDefault(u.id, Set.of()).contains(g.id);
        Object coupon = st.promoGoods.contains(g.id)
                ? m("name", st.promo.get("name").getAsString(), "type", st.promo.get("type").getAsInt()) : null;
        List<String> head = List.of(st.img(g.image), st.img(g.image + "_2"), st.img(g.image + "_3"));
        List<String> images = List.of(st.img(g.image + "_d1"), st.img(g.image + "_d2"), st.img(g.image + "_d3"));
        return m("couponInfo", coupon, "expressDesc", st.shop("expressDesc"), "phone", st.shop("phone"),
                "goods", st.goodsJson(g), "goodsDetailDescView", g.desc, "goodsType", st.specsJson(g),
                "hasFav", fav, "hasLike", like, "headImageArr", head, "imageArr", images);
    }

    private Object vipTypes(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("vipTypes")) {
            JsonObject v = e.getAsJsonObject();
            int price = v.get("price").getAsInt(), origin = v.get("originPrice").getAsInt(), month = v.get("month").getAsInt();
            out.add(m("dayPrice", String.valueOf(Math.round(price / (month * 30.0))), "id", v.get("id").getAsString(),
                    "month", month, "originPrice", String.valueOf(origin), "originPriceStr", "¥" + yuan(origin),
                    "price", String.valueOf(price), "monthPriceStr", "约¥" + yuan(price / month) + "/月",
                    "unit", v.get("unit").getAsString()));
        }
        return out;
    }

    // --- search

    /** Keyword, category, sub-category and price (fen) filters, sorting by order/orderType, pages from 1. */
    private Object search(Req r) {
        String keyword = r.s("keyword") == null ? "" : r.s("keyword").trim().toLowerCase(Locale.ROOT);
        Integer cat = r.i("categoryId"), sub = r.i("subCategoryId");
        Double from = Req.toDouble(r.s("priceStart")), to = Req.toDouble(r.s("priceEnd"));
        List<Store.Goods> base = st.goods.values().stream()
                .filter(g -> keyword.isEmpty() || g.name.toLowerCase(Locale.ROOT).contains(keyword))
                .filter(g -> from == null || from <= 0 || Store.shownPrice(g) >= from)
                .filter(g -> to == null || to <= 0 || Store.shownPrice(g) <= to)
                .toList();
        Set<Integer> subs = new LinkedHashSet<>();
        base.stream().map(g -> st.categories.get(g.subCategoryId))
                .sorted(Comparator.comparingInt((Store.Category c) -> st.categories.get(c.parentId).orderNum)
                        .thenComparingInt(c -> c.orderNum))
                .forEach(c -> subs.add(c.id));
        String order = r.s("order") == null ? "" : r.s("order");
        Comparator<Store.Goods> by = switch (order) {
            case "sale_count" -> Comparator.comparingInt(g -> g.sale);
            case "price" -> Comparator.comparingInt(Store::shownPrice);
            case "publish_time" -> Comparator.comparingLong(g -> g.publishTime);
            default -> Comparator.comparingInt(g -> g.id);
        };
        if (!order.isEmpty() && !"asc".equalsIgnoreCase(r.s("orderType"))) {
            by = by.reversed();
        }
        List<Store.Goods> hits = base.stream()
                .filter(g -> cat == null || g.categoryId == cat)
                .filter(g -> sub == null || g.subCategoryId == sub)
                .sorted(by.thenComparingInt(g -> g.id)).toList();
        int page = Math.max(1, r.i("page") == null ? 1 : r.i("page"));
        int size = Math.min(100, Math.max(1, r.i("size") == null ? 10 : r.i("size")));
        List<Map<String, Object>> list = hits.stream().skip((long) (page - 1) * size).limit(size)
                .map(st::briefJson).collect(Collectors.toList());
        return m("categories", subs.stream().map(id -> st.categoryJson(st.categories.get(id))).toList(),
                "pageGoods", m("list", list, "total", String.valueOf(hits.size())));
    }

    // --- home, categories, banners

    private Object banners(Req r) {
        Integer type = r.qInt("type");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (type != null && b.get("type").getAsInt() == type) {
                out.add(m("id", b.get("id").getAsString(), "position", b.get("position").getAsString(),
                        "image", st.img(b.get("image").getAsString()), "url", b.get("url").getAsString()));
            }
        }
        return out;
    }

    private Object home(Req r) {
        JsonObject home = st.seed.getAsJsonObject("home");
        List<Map<String, Object>> menu = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("menu")) {
            JsonObject o = e.getAsJsonObject();
            menu.add(m("id", o.get("id").getAsString(), "image", st.img(o.get("image").getAsString()),
                    "name", o.get("name").getAsString(), "url", o.get("url").getAsString(),
                    "parentId", o.get("parentId").getAsString()));
        }
        List<Map<String, Object>> recommend = new ArrayList<>();
        home.getAsJsonArray("recommend").forEach(e -> recommend.add(st.briefJson(st.goods.get(e.getAsInt()))));
        List<Map<String, Object>> deals = st.goods.values().stream().filter(g -> "2".equals(g.tag))
                .map(st::briefJson).collect(Collectors.toList());
        JsonObject mid = home.getAsJsonObject("midBanner");
        JsonObject detail = mid.getAsJsonObject("detail");
        Map<String, Object> midBanner = m("id", mid.get("id").getAsString(), "position", mid.get("position").getAsString(),
                "image", st.img(mid.get("image").getAsString()), "url", mid.get("url").getAsString(),
                "detail", m("phone", st.shop("phone"), "wechat", st.shop("wechat"),
                        "title", detail.get("title").getAsString(), "desc", detail.get("desc").getAsString()));
        return m("homeCategoryList", menu, "recommendList", recommend, "todayDeal", deals, "midBannerViews", midBanner);
    }

    /** Without categoryId: all top categories (and the first one's subs); with one: that category's subs. */
    private Object category(Req r) {
        List<Map<String, Object>> tops = new ArrayList<>();
        st.categories.values().stream().filter(c -> c.parentId == 0).forEach(c -> tops.add(st.categoryJson(c)));
        String raw = r.q("categoryId");
        Integer id = raw == null || raw.isBlank() ? st.categories.values().iterator().next().id : Req.toInt(raw);
        Store.Category top = id == null ? null : st.categories.get(id);
        ShopError.check(top != null && top.parentId == 0, "分类不存在");
        List<Map<String, Object>> subs = new ArrayList<>();
        st.categories.values().stream().filter(c -> c.parentId == top.id).forEach(c -> {
            Map<String, Object> j = st.categoryJson(c);
            j.put("orderNum", String.valueOf(c.orderNum));
            subs.add(j);
        });
        return m("subCategories", subs, "topCategories", tops);
    }

    // --- store news

    private Object news(Req r) {
        Store.User u = st.user(r.q("userId"));
        Set<Integer> liked = u == null ? Set.of() : st.newsLikes.getOrDefault(u.id, Set.of());
        int page = Math.max(1, r.qInt("page") == null ? 1 : r.qInt("page"));
        int size = Math.min(100, Math.max(1, r.qInt("size") == null ? 15 : r.qInt("size")));
        List<Map<String, Object>> list = st.news.stream()
                .sorted(Comparator.comparingLong((Store.News n) -> -n.createTime))
                .skip((long) (page - 1) * size).limit(size)
                .map(n -> m("content", n.content, "createTime", String.valueOf(n.createTime), "icon", st.img(st.shop("icon")),
                        "id", String.valueOf(n.id), "imageArr", n.images.stream().map(st::img).toList(),
                        "name", st.shop("name"), "hasLike", liked.contains(n.id), "likeNum", String.valueOf(n.likes)))
                .collect(Collectors.toList());
        return m("list", list, "total", String.valueOf(st.news.size()));
    }

    /** goodsId carries the post id; num 1 likes, -1 takes the like back. */
    private Object newsLike(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Integer id = r.i("goodsId") != null ? r.i("goodsId") : r.i("dynamicId");
        Store.News n = st.news.stream().filter(x -> id != null && x.id == id).findFirst()
                .orElseThrow(() -> new ShopError("动态不存在"));
        Integer num = r.i("num") != null ? r.i("num") : r.i("isPraise");
        boolean on = num == null || num > 0;
        Set<Integer> set = st.newsLikes.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (on ? set.add(n.id) : set.remove(n.id)) {
            n.likes = Math.max(0, n.likes + (on ? 1 : -1));
        }
        return new ShopServer.Reply(m("likeNum", String.valueOf(n.likes), "hasLike", on), on ? "点赞成功" : "已取消点赞");
    }

    // --- upload

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final Pattern DISPOSITION = Pattern.compile("(?i)content-disposition:[^\r\n]*");

    /** Multipart form with a "file" part; the stored file's URL goes back in msg (where the app reads it). */
    private Object upload(Req r) {
        Matcher bm = BOUNDARY.matcher(r.contentType);
        ShopError.check400(r.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") && bm.find(), "请选择上传文件");
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + bm.group(2);
        String fileName = null;
        byte[] data = null;
        for (String part : body.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher dm = DISPOSITION.matcher(part.substring(0, split));
            String disposition = dm.find() ? dm.group() : "";
            String name = attr(disposition, "name");
            String file = attr(disposition, "filename");
            if ("file".equals(name) || (data == null && file != null)) {
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                data = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = file == null ? "file" : new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if ("file".equals(name)) {
                    break;
                }
            }
        }
        ShopError.check400(data != null && data.length > 0, "请选择上传文件");
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        String type = switch (ext) {
            case ".png" -> "image/png";
            case ".jpg", ".jpeg" -> "image/jpeg";
            case ".gif" -> "image/gif";
            case ".webp" -> "image/webp";
            default -> "application/octet-stream";
        };
        String key = "u" + (st.nextUpload++) + ext;
        st.uploads.put(key, new Store.Upload(data, type));
        String url = st.url("uploads/" + key);
        return new ShopServer.Reply(m("url", url, "name", fileName), url);
    }

    private static String attr(String header, String name) {
        Matcher mm = Pattern.compile("(?i);\\s*" + name + "=\"([^\"]*)\"").matcher(header);
        return mm.find() ? mm.group(1) : null;
    }
}

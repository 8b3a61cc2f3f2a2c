// Stand-in for the shop server (a replacement written for local runs and tests): cart, orders and payment.
package shopserver;

import static shopserver.Store.m;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Trade {
    static final long PAY_WINDOW = 30 * 60 * 1000L;
    private static final int[] STATUSES = {0, 2, 3, 4};
    private final Store st;

    /** One thing to buy: a spec of a goods in a unit, with a quantity (and the cart line it came from). */
    private record Item(Store.Goods g, Store.Spec s, int unit, int num, Store.CartLine line) {
    }

    /** Priced items. goodsTotal is at list price; discount = member/special-offer savings + promotion. */
    private record Quote(List<Store.OrderLine> lines, int goodsTotal, int memberSave, int discount, int postage,
                         int total, String desc) {
    }

    Trade(ShopServer s, Store st) {
        this.st = st;
        s.on("GET", "/api/goodsCart/card/count", this::count);
        s.on("POST", "/api/goodsCart/add/card", this::addToCart);
        s.on("GET", "/api/goodsCart/list", this::cartList);
        s.on("PUT", "/api/goodsCart/cart/updateNum", r -> changeNum(r, null));
        s.on("PUT", "/api/goodsCart/cart/add", r -> changeNum(r, 1));
        s.on("PUT", "/api/goodsCart/cart/remove", r -> changeNum(r, -1));
        s.on("PUT", "/api/goodsCart/cart/switch", this::switchSpec);
        s.on("DELETE", "/api/goodsCart/cart", this::deleteLines);
        s.on("POST", "/api/order/calTotal", this::calTotal);
        s.on("POST", "/api/order/preview", this::preview);
        s.on("POST", "/api/order/pre", this::create);
        s.on("POST", "/api/order/pay", this::pay);
        s.on("POST", "/api/order/payResult", this::payResult);
        s.on("POST", "/api/order/updateOrder", this::updateOrder);
        s.on("POST", "/api/order/buyAgain", this::buyAgain);
        s.on("GET", "/api/order/orderList", this::orderList);
        s.on("GET", "/api/order/orderNum", this::orderNum);
        s.on("GET", "/api/order/orderDetail/{}", this::orderDetail);
    }

    // --- cart

    private Store.Spec spec(Store.Goods g, Integer specId) {
        Store.Spec s = specId == null ? null : st.specs.get(specId);
        ShopError.check(s != null && (g == null || s.goodsId == g.id), "规格不存在");
        return s;
    }

    /** The unit if the spec offers it; the spec's first unit when none is given. */
    private static int unit(Store.Spec s, Integer unit) {
        if (unit == null) {
            return s.units.get(0);
        }
        ShopError.check(s.units.contains(unit), "单位不存在");
        return unit;
    }

    private Store.CartLine line(Store.User u, Integer id) {
        Store.CartLine l = id == null ? null : st.cart.get(id);
        ShopError.check(l != null && l.userId == u.id, "购物车商品不存在");
        return l;
    }

    /** Adds to the user's cart, merging with a line of the same goods, spec and unit; never above stock. */
    private Store.CartLine put(Store.User u, Store.Goods g, Store.Spec s, int unit, int num) {
        Store.CartLine l = st.cart.values().stream()
                .filter(x -> x.userId == u.id && x.goodsId == g.id && x.specId == s.id && x.unit == unit)
                .findFirst().orElse(null);
        int total = num + (l == null ? 0 : l.num);
        ShopError.check(total <= s.stock, "库存不足");
        if (l == null) {
            l = new Store.CartLine();
            l.id = st.nextCart++;
            l.userId = u.id;
            l.goodsId = g.id;
            l.specId = s.id;
            l.unit = unit;
            st.cart.put(l.id, l);
        }
        l.num = total;
        l.updateTime = System.currentTimeMillis();
        return l;
    }

    private Object addToCart(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Goods g = st.needGoods(r.i("goodsId"));
        Store.Spec s = spec(g, r.i("goodsTypeId"));
        Integer num = r.i("num") == null ? Integer.valueOf(1) : r.i("num");
        ShopError.check400(num >= 1, "数量不正确");
        Store.CartLine l = put(u, g, s, unit(s, r.i("unit")), num);
        return new ShopServer.Reply(String.valueOf(l.id), "添加成功");
    }

    private Object count(Req r) {
        Store.User u = st.user(r.q("userId"));
        return u == null ? 0L : st.cart.values().stream().filter(l -> l.userId == u.id).mapToLong(l -> l.num).sum();
    }

    private Map<String, Object> selectedType(Store.CartLine l) {
        Store.Spec s = st.specs.get(l.specId);
        return m("goodsTypeId", s.id, "unit", l.unit, "num", s.stock, "unitDesc", s.name + "、" + st.unitName(l.unit));
    }

    private Map<String, Object> lineJson(Store.CartLine l) {
        Store.Goods g = st.goods.get(l.goodsId);
        Map<String, Object> goods = m("categoryId", g.categoryId, "id", String.valueOf(g.id), "image", st.img(g.image),
                "likeNum", g.like, "name", g.name, "price", String.valueOf(g.price), "publishTime", g.publishTime,
                "saleCount", g.sale, "status", 1, "subCategoryId", g.subCategoryId, "tag", g.tag,
                "tagPrice", String.valueOf(g.tagPrice));
        return m("goods", goods, "goodsTypeId", l.specId, "id", String.valueOf(l.id), "num", String.valueOf(l.num),
                "unit", l.unit, "updateTime", l.updateTime, "userId", l.userId, "selected", false,
                "selectedType", selectedType(l), "allGoodsType", st.specsJson(g));
    }

    /** Lines of promotion goods go to couponGoods (with couponInfoView), the others to goods; newest first. */
    private Object cartList(Req r) {
        Store.User u = st.user(r.q("userId"));
        List<Map<String, Object>> plain = new ArrayList<>(), promo = new ArrayList<>();
        if (u != null) {
            st.cart.values().stream().filter(l -> l.userId == u.id)
                    .sorted(Comparator.comparingLong((Store.CartLine l) -> -l.updateTime).thenComparingInt(l -> -l.id))
                    .forEach(l -> (st.promoGoods.contains(l.goodsId) ? promo : plain).add(lineJson(l)));
        }
        Object info = promo.isEmpty() ? null : m("id", st.promo.get("id").getAsInt(), "name", st.promo.get("name").getAsString(),
                "rule", st.promo.get("rule").getAsString(), "type", st.promo.get("type").getAsInt());
        return m("couponGoods", promo, "couponInfoView", info, "goods", plain);
    }

    /** delta null sets the quantity from "num"; +1/-1 steps it. Bounded by 1 and the spec's stock. */
    private Object changeNum(Req r, Integer delta) {
        Store.User u = st.needUser(r.q("userId"));
        Store.CartLine l = line(u, r.qInt("id"));
        Integer target = delta == null ? r.qInt("num") : Integer.valueOf(l.num + delta);
        ShopError.check400(target != null && target >= 1, "数量不能小于1");
        ShopError.check(target <= st.specs.get(l.specId).stock, "库存不足");
        l.num = target;
        return new ShopServer.Reply(m("id", String.valueOf(l.id), "num", String.valueOf(l.num)), "数量更新成功");
    }

    /** Switches a line (id = cart line id) to another spec/unit of the same goods; returns its SelectedType. */
    private Object switchSpec(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.CartLine l = line(u, r.i("id"));
        Store.Spec s = spec(st.goods.get(l.goodsId), r.i("goodsTypeId"));
        l.specId = s.id;
        l.unit = unit(s, r.i("unit"));
        return selectedType(l);
    }

    private Object deleteLines(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        List<String> ids = r.list("ids");
        if (ids.isEmpty()) {
            st.cart.remove(line(u, r.i("id")).id);
            return new ShopServer.Reply(1, "删除成功");
        }
        int removed = 0;
        for (String id : ids) {
            Integer key = Req.toInt(id);
            Store.CartLine l = key == null ? null : st.cart.get(key);
            if (l != null && l.userId == u.id) {
                st.cart.remove(key);
                removed++;
            }
        }
        return new ShopServer.Reply(removed, "删除成功");
    }

    // --- pricing

    /** Items from cartIds (the user's cart lines) or from detail [{goodsTypeId, goodsTypeUnit, num}]. */
    private List<Item> items(Req r, Store.User u, boolean required) {
        List<Item> out = new ArrayList<>();
        List<String> cartIds = r.list("cartIds");
        if (cartIds.isEmpty()) {
            cartIds = r.list("ids");
        }
        for (String id : cartIds) {
            Store.CartLine l = line(u, Req.toInt(id));
            out.add(new Item(st.goods.get(l.goodsId), st.specs.get(l.specId), l.unit, l.num, l));
        }
        JsonElement detail = r.body().has("detail") ? r.body().get("detail") : r.body().get("details");
        if (cartIds.isEmpty() && detail != null && detail.isJsonArray()) {
            for (JsonElement e : (JsonArray) detail) {
                JsonObject d = e.getAsJsonObject();
                Store.Spec s = spec(null, Req.toInt(Req.str(d.has("goodsTypeId") ? d.get("goodsTypeId") : d.get("id"))));
                Integer unit = Req.toInt(Req.str(d.has("goodsTypeUnit") ? d.get("goodsTypeUnit") : d.get("units")));
                Integer num = Req.toInt(Req.str(d.has("num") ? d.get("num") : d.get("quantity")));
                ShopError.check400(num != null && num >= 1, "数量不正确");
                out.add(new Item(st.goods.get(s.goodsId), s, unit(s, unit), num, null));
            }
        }
        ShopError.check400(!required || !out.isEmpty(), "请选择商品");
        return out;
    }

    private Quote quote(List<Item> items, boolean member) {
        List<Store.OrderLine> lines = new ArrayList<>();
        int goodsTotal = 0, saved = 0, memberSave = 0, promoBase = 0;
        for (Item it : items) {
            Store.OrderLine ol = new Store.OrderLine();
            ol.goodsId = it.g.id;
            ol.specId = it.s.id;
            ol.unit = it.unit;
            ol.num = it.num;
            ol.price = it.g.price;
            ol.tagPrice = it.g.tagPrice;
            ol.tag = it.g.tag;
            ol.buyPrice = Store.unitPrice(it.g, member);
            lines.add(ol);
            goodsTotal += ol.price * ol.num;
            saved += (ol.price - ol.buyPrice) * ol.num;
            if ("1".equals(ol.tag)) {
                memberSave += (ol.price - ol.buyPrice) * ol.num;
            }
            if (st.promoGoods.contains(ol.goodsId)) {
                promoBase += ol.buyPrice * ol.num;
            }
        }
        int threshold = st.promo.get("threshold").getAsInt();
        int reduce = st.promo.get("reduce").getAsInt();
        boolean reached = promoBase >= threshold && promoBase > 0;
        boolean minus = st.promo.get("type").getAsInt() == 2;
        int promoOff = reached && minus ? reduce : 0;
        String desc = reached
                ? (minus ? "已满¥" + Catalog.yuan(threshold) + "，已减¥" + Catalog.yuan(reduce) : "已满足满赠条件，赠品随单发出")
                : "再买¥" + Catalog.yuan(threshold - promoBase) + (minus ? "可减¥" + Catalog.yuan(reduce) : "可获赠品");
        int payable = goodsTotal - saved - promoOff;
        int postage = payable == 0 || payable >= st.shop.get("freePostageOver").getAsInt() ? 0 : st.shop.get("postage").getAsInt();
        return new Quote(lines, goodsTotal, memberSave, saved + promoOff, postage, payable + postage, desc);
    }

    private Object calTotal(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Quote q = quote(items(r, u, false), st.isMember(u));
        return m("desc", q.desc, "totalAmount", String.valueOf(q.total - q.postage), "vipDiscountAmount", String.valueOf(q.memberSave));
    }

    private Store.Address defaultAddress(Store.User u) {
        return st.addresses.values().stream().filter(a -> a.userId == u.id)
                .min(Comparator.comparingInt((Store.Address a) -> -a.defaultFlag).thenComparingInt(a -> -a.id)).orElse(null);
    }

    /** Puts a snapshot of the address on the order (later edits of the address don't change the order). */
    private void ship(Store.Order o, Store.Address a) {
        o.address = a == null ? null : st.addressJson(a);
        o.addressId = a == null ? null : a.id;
    }

    private String billNo(int seq) {
        return "YX" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + String.format("%05d", seq % 100000);
    }

    private JsonObject vipType(String vipId) {
        for (JsonElement e : st.seed.getAsJsonArray("vipTypes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(vipId.trim())) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopError("会员类型不存在");
    }

    /** Builds an order (not stored) from the request: a membership (vipId) or goods (cartIds/detail). */
    private Store.Order draft(Req r, Store.User u, List<Item> used) {
        Store.Order o = new Store.Order();
        o.userId = u.id;
        o.createTime = System.currentTimeMillis();
        String vipId = r.s("vipId") != null ? r.s("vipId") : r.s("productSkuId");
        if (vipId != null && !vipId.isBlank()) {
            JsonObject v = vipType(vipId);
            o.vipId = v.get("id").getAsString();
            o.vipMonths = v.get("month").getAsInt();
            o.orderDesc = "开通会员（" + o.vipMonths + "个月）";
            o.goodsTotal = o.total = v.get("price").getAsInt();
            return o;
        }
        List<Item> items = items(r, u, true);
        used.addAll(items);
        for (Item it : items) {
            int wanted = items.stream().filter(x -> x.s == it.s).mapToInt(Item::num).sum();
            ShopError.check(wanted <= it.s.stock, "库存不足");
        }
        Quote q = quote(items, st.isMember(u));
        o.lines.addAll(q.lines);
        o.goodsTotal = q.goodsTotal;
        o.discount = q.discount;
        o.postage = q.postage;
        o.total = q.total;
        ship(o, defaultAddress(u));
        return o;
    }

    private Object preview(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Order o = draft(r, u, new ArrayList<>());
        o.billNo = billNo(st.nextOrder);
        return orderJson(o);
    }

    /** Creates the order (status 0): takes the stock and removes the ordered cart lines. */
    private Object create(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        List<Item> items = new ArrayList<>();
        Store.Order o = draft(r, u, items);
        o.id = st.nextOrder++;
        o.billNo = billNo(o.id);
        for (Store.OrderLine ol : o.lines) {
            ol.id = st.nextLine++;
            st.specs.get(ol.specId).stock -= ol.num;
        }
        for (Item it : items) {
            if (it.line != null) {
                st.cart.remove(it.line.id);
            }
        }
        st.orders.put(o.id, o);
        return new ShopServer.Reply(orderJson(o), "下单成功");
    }

    // --- orders

    /** Unpaid orders older than the pay window are cancelled and their stock is given back. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Store.Order o : st.orders.values()) {
            if (o.status == 0 && now - o.createTime > PAY_WINDOW) {
                cancel(o, "超时未支付，订单已自动取消");
            }
        }
    }

    private void cancel(Store.Order o, String why) {
        o.status = 3;
        o.cancelDesc = why;
        o.lines.forEach(ol -> st.specs.get(ol.specId).stock += ol.num);
    }

    private Store.Order order(Store.User u, String id) {
        expire();
        Integer key = Req.toInt(id);
        Store.Order o = key == null ? null : st.orders.get(key);
        ShopError.check(o != null && o.userId == u.id, "订单不存在");
        return o;
    }

    private Map<String, Object> orderJson(Store.Order o) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Store.OrderLine ol : o.lines) {
            Store.Goods g = st.goods.get(ol.goodsId);
            Store.Spec s = st.specs.get(ol.specId);
            lines.add(m("goodsId", g.id, "goodsName", g.name, "goodsImage", st.img(g.image), "goodsTypeId", s.id,
                    "goodsTypeUnit", ol.unit, "goodsTypeUnitNum", s.box, "goodsTypeUnitName", st.unitName(ol.unit),
                    "id", ol.id == 0 ? null : ol.id, "num", ol.num, "orderId", o.id == 0 ? null : o.id, "unitDesc", s.name + "、" + st.unitName(ol.unit),
                    "skuNum", ol.num, "price", String.valueOf(ol.price), "buyPrice", String.valueOf(ol.buyPrice),
                    "tag", Req.toInt(ol.tag), "tagPrice", String.valueOf(ol.tagPrice)));
        }
        return m("activityDiscount", String.valueOf(o.discount),
                "addressEntity", o.address, "addressId", o.addressId, "billNo", o.billNo,
                "createTime", String.valueOf(o.createTime), "currentTimeMillis", String.valueOf(System.currentTimeMillis()),
                "goodsTotalAmount", String.valueOf(o.goodsTotal), "id", o.id == 0 ? null : String.valueOf(o.id),
                "orderDesc", o.orderDesc, "orderDetailViewList", lines, "postage", String.valueOf(o.postage),
                "status", o.status, "totalAmount", String.valueOf(o.total), "transactionId", o.transactionId,
                "wechat", st.shop("wechat"), "phone", st.shop("phone"), "cancelDesc", o.cancelDesc,
                "userId", o.userId, "payType", o.payType == 0 ? null : String.valueOf(o.payType));
    }

    /** Starts a payment: 1 = app pay order string in preOrderId, 2 = wallet pay fields. Nothing is charged. */
    private Object pay(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Order o = order(u, r.s("orderId"));
        if (o.status != 0) {
            throw new ShopError(o.status == 3 ? "订单已取消" : "订单已支付");
        }
        String addressId = r.s("addressId");
        if (addressId != null && !addressId.isBlank()) {
            Integer key = Req.toInt(addressId);
            Store.Address a = key == null ? null : st.addresses.get(key);
            ShopError.check(a != null && a.userId == u.id, "地址不存在");
            ship(o, a);
        }
        ShopError.check(o.vipId != null || o.address != null, "请选择收货地址");
        o.payType = Integer.valueOf(2).equals(r.i("payType")) ? 2 : 1;
        String nonce = st.hex(16);
        int time = (int) (System.currentTimeMillis() / 1000);
        String preOrderId = o.payType == 2 ? "prepay" + st.hex(12)
                : "out_trade_no=" + o.billNo + "&total_amount=" + Catalog.yuan(o.total) + "&subject=order" + o.id
                + "&timestamp=" + time + "&nonce=" + nonce;
        String partner = "1900" + String.format("%06d", o.userId);
        String appId = "app" + st.hex(8);
        String sign = md5(appId + partner + preOrderId + nonce + time).toUpperCase(Locale.ROOT);
        return m("payType", String.valueOf(o.payType), "appId", appId, "billNo", o.billNo, "nonceStr", nonce,
                "orderId", o.id, "partnerId", partner, "preOrderId", preOrderId, "sign", sign, "timeStamp", time);
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** payStatus 2 = paid: goods orders go to status 2, a membership order makes the user a member. */
    private Object payResult(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Order o = order(u, r.s("orderId"));
        ShopError.check(Integer.valueOf(2).equals(r.i("payStatus")), "支付未完成");
        ShopError.check(o.status != 3, "订单已取消");
        if (o.status != 0) {
            return new ShopServer.Reply(null, "订单已支付");
        }
        String tx = r.s("transactionId");
        o.transactionId = tx == null || tx.isBlank() ? "T" + System.currentTimeMillis() + st.hex(4) : tx;
        if (o.payType == 0) {
            o.payType = 1;
        }
        if (o.vipId != null) {
            long now = System.currentTimeMillis();
            boolean active = st.isMember(u);
            long from = active ? u.vipEnd : now;
            u.vipStart = active ? u.vipStart : now;
            u.vipEnd = Instant.ofEpochMilli(from).atZone(ZoneId.systemDefault()).plusMonths(o.vipMonths).toInstant().toEpochMilli();
            o.status = 4;
        } else {
            o.status = 2;
            o.lines.forEach(ol -> st.goods.get(ol.goodsId).sale += ol.num);
        }
        return new ShopServer.Reply(null, "支付成功");
    }

    /** type 1 confirms receipt (2 -> 4), 2 cancels (0 -> 3), 3 deletes a cancelled or finished order. */
    private Object updateOrder(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Order o = order(u, r.s("orderId"));
        Integer type = r.i("type");
        ShopError.check400(type != null && type >= 1 && type <= 3, "操作类型错误");
        switch (type) {
            case 1 -> {
                ShopError.check(o.status == 2, "订单当前状态不可确认收货");
                o.status = 4;
            }
            case 2 -> {
                ShopError.check(o.status == 0, "订单当前状态不可取消");
                cancel(o, "用户取消订单");
            }
            default -> {
                ShopError.check(o.status == 3 || o.status == 4, "订单当前状态不可删除");
                st.orders.remove(o.id);
            }
        }
        return new ShopServer.Reply(null, type == 1 ? "已确认收货" : type == 2 ? "订单已取消" : "订单已删除");
    }

    /** Puts the order's lines back into the cart (as much as stock allows). */
    private Object buyAgain(Req r) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Order o = order(u, r.s("orderId"));
        ShopError.check(o.vipId == null, "会员订单不能再次购买");
        int added = 0;
        for (Store.OrderLine ol : o.lines) {
            Store.Spec s = st.specs.get(ol.specId);
            Store.Goods g = st.goods.get(ol.goodsId);
            int inCart = st.cart.values().stream()
                    .filter(l -> l.userId == u.id && l.specId == s.id && l.unit == ol.unit).mapToInt(l -> l.num).sum();
            int n = Math.min(ol.num, s.stock - inCart);
            if (n > 0) {
                put(u, g, s, ol.unit, n);
                added += n;
            }
        }
        ShopError.check(added > 0, "库存不足");
        return new ShopServer.Reply(added, "加入购物车成功");
    }

    private Object orderList(Req r) {
        Store.User u = st.user(r.q("userId"));
        expire();
        Integer status = r.qInt("status");
        int page = Math.max(1, r.qInt("page") == null ? 1 : r.qInt("page"));
        int size = Math.min(100, Math.max(1, r.qInt("size") == null ? 20 : r.qInt("size")));
        List<Store.Order> hits = u == null ? List.of() : st.orders.values().stream()
                .filter(o -> o.userId == u.id && (status == null || o.status == status))
                .sorted(Comparator.comparingInt((Store.Order o) -> -o.id)).toList();
        List<Map<String, Object>> list = hits.stream().skip((long) (page - 1) * size).limit(size).map(this::orderJson).toList();
        return m("list", list, "total", hits.size());
    }

    /** Counts per status (0, 2, 3, 4) of goods orders; membership orders are not counted. */
    private Object orderNum(Req r) {
        Store.User u = st.user(r.q("userId"));
        expire();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int s : STATUSES) {
            long n = u == null ? 0 : st.orders.values().stream()
                    .filter(o -> o.userId == u.id && o.vipId == null && o.status == s).count();
            out.add(m("num", (int) n, "status", s));
        }
        return out;
    }

    private Object orderDetail(Req r) {
        return orderJson(order(st.needUser(r.q("userId")), r.param));
    }
}

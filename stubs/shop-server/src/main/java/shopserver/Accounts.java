// Stand-in for the shop server (a replacement written for local runs and tests): accounts, membership,
// addresses, favourites and likes.
package shopserver;

import static shopserver.Store.m;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Accounts {
    private final Store st;

    Accounts(ShopServer s, Store st) {
        this.st = st;
        s.on("POST", "/api/user/login", this::login);
        s.on("POST", "/api/user/register", this::register);
        s.on("POST", "/api/user/getMsgCode", this::msgCode);
        s.on("POST", "/api/user/forgotPassword", this::forgotPassword);
        s.on("PUT", "/api/user/updateInfo", this::updateInfo);
        s.on("GET", "/api/user/vipInfo", this::vipInfo);
        s.on("PUT", "/api/userAddress/add", r -> saveAddress(r, true));
        s.on("PUT", "/api/userAddress/update", r -> saveAddress(r, false));
        s.on("DELETE", "/api/userAddress/{}", this::deleteAddress);
        s.on("GET", "/api/userAddress/list", this::addresses);
        s.on("GET", "/api/goods/fav/list", this::favList);
        s.on("POST", "/api/goods/fav", r -> toggle(r, st.favs, true));
        s.on("POST", "/api/goods/like", r -> toggle(r, st.likes, false));
    }

    private static String need(String value, String msg) {
        if (value == null || value.isBlank()) {
            throw new ShopError(400, msg);
        }
        return value.trim();
    }

    private static String phone(String value) {
        String p = need(value, "请输入手机号");
        ShopError.check400(p.matches("1\\d{10}"), "手机号格式不正确");
        return p;
    }

    /** Checks and uses up the pending code of a phone. */
    private void checkCode(String phone, String code) {
        need(code, "请输入验证码");
        String expected = st.pendingCodes.get(phone);
        ShopError.check(code.trim().equals(expected), "验证码错误");
        st.pendingCodes.remove(phone);
    }

    private Object login(Req r) {
        String phone = need(r.s("phone"), "请输入手机号");
        String password = need(r.s("password"), "请输入密码");
        Store.User u = st.userByPhone(phone);
        ShopError.check(u != null, "用户不存在");
        ShopError.check(u.password.equalsIgnoreCase(password), "密码错误");
        u.token = st.hex(16);
        return m("token", u.token, "user", m("createTime", String.valueOf(u.createTime), "deleted", 0,
                "id", String.valueOf(u.id), "password", null, "phone", u.phone, "thirdCode", null,
                "token", u.token, "username", u.username, "headImage", st.img(u.headImage)));
    }

    private Object msgCode(Req r) {
        String phone = phone(r.s("phone"));
        String code = String.format("%06d", st.random.nextInt(1_000_000));
        st.pendingCodes.put(phone, code);
        st.lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return new ShopServer.Reply(m("vcode", code), "验证码发送成功");
    }

    private Object register(Req r) {
        String phone = phone(r.s("phone"));
        String password = need(r.s("password"), "请输入密码");
        ShopError.check(st.userByPhone(phone) == null, "账号已存在");
        checkCode(phone, r.s("code"));
        Store.User u = new Store.User();
        u.id = st.nextUser++;
        u.phone = phone;
        u.password = password;
        u.username = "用户" + phone.substring(7);
        u.createTime = System.currentTimeMillis();
        st.users.put(u.id, u);
        return new ShopServer.Reply(m("id", String.valueOf(u.id)), "注册成功");
    }

    private Object forgotPassword(Req r) {
        String phone = phone(r.s("phone"));
        String password = need(r.s("password"), "请输入密码");
        Store.User u = st.userByPhone(phone);
        ShopError.check(u != null, "用户不存在");
        checkCode(phone, r.s("code"));
        u.password = password;
        return new ShopServer.Reply(null, "密码重置成功");
    }

    /** Profile update by user id: nickname, head image, phone (needs the new phone's code), password (needs a code). */
    private Object updateInfo(Req r) {
        Store.User u = st.needUser(r.s("id"));
        String phone = r.s("phone");
        String password = r.s("password");
        boolean phoneChange = phone != null && !phone.isBlank() && !phone.trim().equals(u.phone);
        if (phoneChange) {
            phone = phone(phone);
            ShopError.check(st.userByPhone(phone) == null, "该手机号已被注册");
        }
        boolean pwdChange = password != null && !password.isBlank();
        String old = r.s("oldPassword");
        ShopError.check(old == null || old.isBlank() || old.equalsIgnoreCase(u.password), "原密码错误");
        if (phoneChange || pwdChange) {
            checkCode(phoneChange ? phone : u.phone, r.s("code"));
        }
        if (phoneChange) {
            u.phone = phone;
        }
        if (pwdChange) {
            u.password = password.trim();
        }
        String name = r.s("username");
        if (name != null && !name.isBlank()) {
            u.username = name.trim();
        }
        String head = r.s("headImage");
        if (head != null && !head.isBlank()) {
            u.headImage = head.trim();
        }
        return new ShopServer.Reply(null, "修改成功");
    }

    private Object vipInfo(Req r) {
        Store.User u = st.user(r.q("userId"));
        if (!st.isMember(u)) {
            return null;
        }
        return m("endTime", u.vipEnd, "id", String.valueOf(u.id), "startTime", u.vipStart, "userId", String.valueOf(u.id));
    }

    // --- addresses

    /** Add (new id) or update (by id); the user's first address, or one sent with defaultFlag 1, becomes the only default. */
    private Object saveAddress(Req r, boolean add) {
        Store.User u = st.needUser(r.s("userId"));
        Store.Address a = add ? new Store.Address() : address(u, r.s("id"));
        a.name = need(r.s("name"), "请输入收货人姓名");
        a.phone = need(r.s("phone"), "请输入收货人手机号");
        a.area = need(r.s("addressArea"), "请输入收货人所在区域");
        a.detail = need(r.s("addressDetail"), "请输入收货人详细地址");
        boolean first = st.addresses.values().stream().noneMatch(x -> x.userId == u.id && x != a);
        boolean makeDefault = Integer.valueOf(1).equals(r.i("defaultFlag")) || (add && first);
        if (makeDefault) {
            st.addresses.values().stream().filter(x -> x.userId == u.id).forEach(x -> x.defaultFlag = 0);
        }
        a.defaultFlag = makeDefault ? 1 : 0;
        if (add) {
            a.id = st.nextAddress++;
            a.userId = u.id;
            st.addresses.put(a.id, a);
        }
        return new ShopServer.Reply(st.addressJson(a), add ? "添加成功" : "修改成功");
    }

    private Store.Address address(Store.User u, String id) {
        Integer key = Req.toInt(id);
        Store.Address a = key == null ? null : st.addresses.get(key);
        ShopError.check(a != null && a.userId == u.id, "地址不存在");
        return a;
    }

    private Object deleteAddress(Req r) {
        Store.User u = st.needUser(r.q("userId"));
        st.addresses.remove(address(u, r.param).id);
        return new ShopServer.Reply(null, "删除成功");
    }

    private Object addresses(Req r) {
        Store.User u = st.user(r.q("userId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (u != null) {
            st.addresses.values().stream().filter(a -> a.userId == u.id)
                    .sorted((a, b) -> a.defaultFlag != b.defaultFlag ? b.defaultFlag - a.defaultFlag : b.id - a.id)
                    .forEach(a -> out.add(st.addressJson(a)));
        }
        return out;
    }

    // --- favourites and likes

    private Object favList(Req r) {
        Store.User u = st.user(r.q("userId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (u != null) {
            List<Integer> ids = new ArrayList<>(st.favs.getOrDefault(u.id, Set.of()));
            for (int i = ids.size() - 1; i >= 0; i--) {
                out.add(st.goodsJson(st.goods.get(ids.get(i))));
            }
        }
        return out;
    }

    /**
     * Adds (num 1) or removes (num -1) goods from the user's favourites or likes. A batch (goodsIds) may carry
     * cart line ids (the cart's "move to favourites"), so each value is tried as the user's cart line first.
     */
    private Object toggle(Req r, Map<Integer, Set<Integer>> sets, boolean fav) {
        Store.User u = st.needUser(r.s("userId"));
        Integer num = r.i("num") != null ? r.i("num") : r.i("type");
        boolean on = num == null || num > 0;
        List<Integer> ids = new ArrayList<>();
        List<String> batch = r.list("goodsIds");
        if (batch.isEmpty()) {
            batch = r.list("ids");
        }
        if (!batch.isEmpty()) {
            for (String v : batch) {
                Integer id = Req.toInt(v);
                Store.CartLine line = id == null ? null : st.cart.get(id);
                if (line != null && line.userId == u.id) {
                    ids.add(line.goodsId);
                } else if (id != null && st.goods.containsKey(id)) {
                    ids.add(id);
                }
            }
            ShopError.check(!ids.isEmpty(), "商品不存在");
        } else {
            ids.add(st.needGoods(r.i("goodsId")).id);
        }
        Set<Integer> set = sets.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        for (int id : ids) {
            Store.Goods g = st.goods.get(id);
            boolean changed = on ? set.add(id) : set.remove(id);
            if (changed) {
                int delta = on ? 1 : -1;
                if (fav) {
                    g.fav = Math.max(0, g.fav + delta);
                } else {
                    g.like = Math.max(0, g.like + delta);
                }
            }
        }
        String msg = fav ? (on ? "收藏成功" : "已取消收藏") : (on ? "推荐成功" : "已取消推荐");
        return new ShopServer.Reply(null, msg);
    }
}

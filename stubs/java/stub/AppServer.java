package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (what ContactHttpClient and the Retrofit Api talk to): an HTTP
 * server on 127.0.0.1 (ephemeral or given port) holding everything in memory and answering
 * {code, msg, data}, code 0 for success. Accounts and tokens are issued at sign-in
 * (/app/user/login or signIn; the login checks the sign-in password once one is set through
 * /app/user/editPwd); it keeps balances with a bill record for each money movement, pay
 * passwords (reset through an SMS code it prints, as it sends none), red packets, transfers,
 * withdrawals, recharge orders (unpaid until pay() is called), collections, emoji, friend-circle
 * posts, teams, feedback and reports, and ships the help, agreement and privacy texts. The QR code
 * pictures of accounts (USER_<account>) and teams (TEAM_<tid>_<invite code>) are PNGs made with
 * zxing core at /qrcode/<text>, the URL the IM stand-in keeps in their extension.
 */
public class AppServer {

    static final BigDecimal RATE = new BigDecimal("0.6");
    static final long DAY = 24 * 3600 * 1000L;
    static final Map<Integer, String[]> TEXTS = new HashMap<>();

    static {
        String agreement = "<h3>用户协议</h3><p>使用本应用即表示您同意遵守本协议。请勿发布违法内容，妥善保管账号和支付密码。</p>";
        TEXTS.put(0, new String[]{agreement, ""});
        TEXTS.put(1, new String[]{"", "400-000-0000"});
        TEXTS.put(3, new String[]{agreement, ""});
        TEXTS.put(4, new String[]{"<h3>帮助中心</h3><p>钱包：充值、提现、转账和红包都需要支付密码。忘记支付密码可通过短信验证码重置。</p>", ""});
        TEXTS.put(5, new String[]{"<h3>隐私政策</h3><p>我们只保存为提供服务所必需的信息，不会向第三方出售您的个人信息。</p>", ""});
    }

    static HttpServer server;
    static long seq = 1;
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, Object[]> orders = new HashMap<>();
    static final Map<Long, Red> reds = new LinkedHashMap<>();
    static final List<Post> posts = new ArrayList<>();
    static final Map<String, Map<String, Object>> teams = new HashMap<>();
    static final Map<Long, byte[]> files = new HashMap<>();
    static final List<Map<String, Object>> reports = new ArrayList<>();

    /** An account and what it holds. */
    static class User {
        String account, password = "", payPwd = "", bankCard = "", bankName = "", bankUserName = "";
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        final List<Map<String, Object>> bills = new ArrayList<>();
        final List<Map<String, Object>> collects = new ArrayList<>();
        final List<Map<String, Object>> emojis = new ArrayList<>();
    }

    /** A red packet: its shares are split when sent and handed out in order. */
    static class Red {
        long id, created, finished;
        String sender, toAccount, content;
        int type, chatType;
        boolean refunded;
        BigDecimal money;
        List<BigDecimal> shares = new ArrayList<>();
        Map<String, Object[]> claims = new LinkedHashMap<>();
    }

    /** A friend-circle post. */
    static class Post {
        int id;
        String userId, content, createTime;
        List<String> images;
        List<String> praises = new ArrayList<>();
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    /** A refused request: its code and message go back in the envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server once (port 0: any free port) and answers its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", AppServer::exchange);
            server.start();
            imserver.ImServer.setTokenChecker(AppServer::checkToken);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Creates the account if new and signs it in: answers a fresh token. */
    public static synchronized String signIn(String account) {
        if (account == null || account.isEmpty()) throw new Fail(400, "账号不能为空");
        users.computeIfAbsent(account, a -> {
            User u = new User();
            u.account = a;
            return u;
        });
        imserver.ImServer.addAccount(account, qrCode("USER_" + account));
        tokens.values().remove(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** Whether token is the one issued at the account's last sign-in (for the IM sign-in stand-in). */
    public static synchronized boolean checkToken(String account, String token) {
        return account != null && account.equals(tokens.get(token));
    }

    /** Pays a recharge order made by createOrder (a test's own call): credits it once. */
    public static synchronized boolean pay(String orderNo) {
        Object[] o = orders.get(orderNo);
        if (o == null || (Boolean) o[2]) return false;
        o[2] = true;
        move(users.get(o[0]), (BigDecimal) o[1], 1, "充值");
        return true;
    }

    /** Adds a collected message (type 1 text, 2 image, 3 video, 4 audio) to the account's collection. */
    public static synchronized void collect(String account, int type, String content, String fromName) {
        users.get(account).collects.add(0, map("id", seq++, "type", type, "content", content, "fromName", fromName, "createTime", now()));
    }

    /** The team as createTeam made it: tid, tName, owner, members, inviteCode; null if unknown. */
    public static synchronized Map<String, Object> team(String tid) {
        return teams.get(tid);
    }

    static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/file/")) {
                synchronized (AppServer.class) {
                    out = files.get(Long.valueOf(path.substring(6)));
                }
                if (out == null) throw new IOException("no file");
            } else if (path.startsWith("/qrcode/")) {
                out = qrPng(path.substring(8));
            } else {
                Map<String, String> p = new HashMap<>();
                List<byte[]> parts = new ArrayList<>();
                form(ex.getRequestURI().getRawQuery(), p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type, p, parts);
                } else {
                    form(new String(body, StandardCharsets.UTF_8), p);
                }
                out = reply(path, p, parts).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (IOException | RuntimeException e) {
            ex.sendResponseHeaders(404, -1);
        } finally {
            ex.close();
        }
    }

    static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String type, Map<String, String> p, List<byte[]> parts) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = part.substring(0, i);
            byte[] value = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = name.matcher(head);
            if (head.contains("filename=")) {
                parts.add(value);
            } else if (m.find()) {
                p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    static synchronized String reply(String path, Map<String, String> p, List<byte[]> parts) {
        Map<String, Object> envelope;
        try {
            envelope = map("code", 0, "msg", "成功", "data", handle(path, p, parts));
        } catch (Fail f) {
            envelope = map("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            envelope = map("code", 500, "msg", "请求有误: " + e.getMessage());
        }
        return new Gson().toJson(envelope);
    }

    static Object handle(String path, Map<String, String> p, List<byte[]> parts) {
        switch (path) {
            case "/app/user/login":
                User known = users.get(p.get("account"));
                if (known != null && !known.password.isEmpty() && !known.password.equals(p.get("password"))) throw new Fail(302, "密码错误");
                return map("account", p.get("account"), "token", signIn(p.get("account")));
            case "/app/system/getFile": {
                String[] text = TEXTS.get(Integer.valueOf(p.get("type")));
                if (text == null) throw new Fail(404, "没有该内容");
                return map("type", p.get("type"), "content", text[0], "field", text[1]);
            }
            case "/app/team/createTeam":
                return createTeam(p);
            case "/app/team/addMember": {
                Map<String, Object> team = teams.get(p.get("tid"));
                if (team == null || !team.get("inviteCode").equals(p.get("inviteCode"))) throw new Fail(404, "邀请码无效");
                @SuppressWarnings("unchecked") List<String> members = (List<String>) team.get("members");
                if (!members.contains(p.get("account"))) members.add(p.get("account"));
                return team;
            }
        }
        User u = users.get(tokens.get(p.get("token")));
        if (path.equals("/app/user/getCode")) {
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            smsCodes.put(p.get("phone"), code);
            System.out.println("[AppServer] SMS code for " + p.get("phone") + ": " + code);
            return map();
        }
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        switch (path) {
            case "/app/user/getUserInfo":
                return map("account", u.account, "payPwd", u.payPwd.isEmpty() ? "" : "******", "balance", u.balance,
                        "bankCard", u.bankCard, "bankName", u.bankName, "bankUserName", u.bankUserName);
            case "/app/user/setPayPwd":
                if (!u.payPwd.isEmpty()) checkPay(u, p.get("oldPwd"));
                u.payPwd = newPwd(p.get("payPwd"));
                return map();
            case "/app/user/editPwd":
                if (!u.password.isEmpty() && !u.password.equals(p.get("oldPwd"))) throw new Fail(302, "原密码错误");
                if (p.get("newPwd") == null || p.get("newPwd").length() < 6) throw new Fail(400, "密码至少6位");
                u.password = p.get("newPwd");
                return map();
            case "/app/user/validPayPassword":
                checkPay(u, p.get("payPwd"));
                return map();
            case "/app/user/validCode":
                checkCode(u, p, false);
                return "";
            case "/app/user/forgetPayPassword":
                checkCode(u, p, true);
                u.payPwd = newPwd(p.get("payPwd"));
                return "";
            case "/app/pay/getRate":
                return RATE.toPlainString();
            case "/app/pay/applyWithdrawal": {
                BigDecimal money = money(p.get("money"));
                checkPay(u, p.get("payPwd"));
                if (p.get("bankCard") == null || p.get("bankCard").isEmpty()) throw new Fail(400, "请填写银行卡");
                BigDecimal fee = money.multiply(RATE).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
                move(u, money.negate(), 2, "提现(手续费" + fee + ")");
                u.bankCard = p.get("bankCard");
                u.bankName = p.getOrDefault("bankName", "");
                u.bankUserName = p.getOrDefault("bankUserName", "");
                return money.subtract(fee).toPlainString();
            }
            case "/app/pay/transferAccounts": {
                BigDecimal money = money(p.get("money"));
                User to = users.get(p.get("toAccount"));
                if (to == null || to == u) throw new Fail(404, "收款账号无效");
                checkPay(u, p.get("payPwd"));
                move(u, money.negate(), 3, "转账给" + to.account);
                move(to, money, 4, "收到" + u.account + "的转账");
                return "";
            }
            case "/app/pay/createOrder": {
                BigDecimal money = money(p.get("amount"));
                String no = "R" + seq++;
                orders.put(no, new Object[]{u.account, money, false});
                if ("1".equals(p.get("payType"))) {
                    return map("result", "out_trade_no=" + no + "&total_amount=" + money);
                } else if ("2".equals(p.get("payType"))) {
                    return map("appid", "stand-in", "partnerid", "stand-in", "prepayid", no, "noncestr", UUID.randomUUID().toString(),
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "");
                }
                orders.remove(no);
                throw new Fail(400, "不支持的支付方式");
            }
            case "/app/pay/billRecord":
                return page(u.bills, p);
            case "/app/red/sendRedPackage":
                return sendRed(u, p);
            case "/app/red/getRedPackage":
                return view(red(p), u.account);
            case "/app/red/receiveRedPackage":
                return receiveRed(u, red(p));
            case "/app/red/getSendRed":
            case "/app/red/getReceiveRed":
                return redRecord(u, p, path.endsWith("SendRed"));
            case "/app/user/collectList":
                return page(u.collects, p);
            case "/app/user/deleteCollect":
                if (!u.collects.removeIf(c -> String.valueOf(c.get("id")).equals(p.get("id")))) throw new Fail(404, "收藏不存在");
                return null;
            case "/app/user/collectEmojiList":
                return u.emojis;
            case "/app/user/collectEmoji":
                if (parts.isEmpty()) throw new Fail(400, "请选择表情");
                u.emojis.add(map("id", seq++, "emojUrl", save(parts.get(0)), "createTime", now()));
                return u.emojis.get(u.emojis.size() - 1);
            case "/app/user/deleteCollectEmoji":
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    u.emojis.removeIf(e -> String.valueOf(e.get("id")).equals(id.trim()));
                }
                return map();
            case "/app/user/feedback":
            case "/app/user/reject": {
                Map<String, Object> report = new LinkedHashMap<>(p);
                report.remove("token");
                report.put("account", u.account);
                report.put("id", seq++);
                report.put("createTime", now());
                report.put("images", saveAll(parts));
                reports.add(report);
                return map("id", report.get("id"), "content", p.get("content"), "status", 0, "createTime", report.get("createTime"),
                        "images", report.get("images"));
            }
            case "/friendCircle/sendFriendCircle": {
                Post post = new Post();
                post.id = (int) seq++;
                post.userId = u.account;
                post.content = p.getOrDefault("content", "");
                post.images = saveAll(parts);
                post.createTime = now();
                if (post.content.isEmpty() && post.images.isEmpty()) throw new Fail(400, "内容不能为空");
                posts.add(0, post);
                return map("id", post.id, "content", post.content, "images", post.images, "createTime", post.createTime);
            }
            case "/friendCircle/getFriendCircleList": {
                String account = p.getOrDefault("account", "");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Post post : posts) {
                    if (account.isEmpty() || account.equals(post.userId)) list.add(view(post));
                }
                return page(list, p);
            }
            case "/friendCircle/praiseFriendCircle": {
                Post post = post(p);
                if (!post.praises.remove(u.account)) post.praises.add(u.account);
                return null;
            }
            case "/friendCircle/commentFriendCircle": {
                Post post = post(p);
                String content = p.getOrDefault("content", "").trim(), to = p.getOrDefault("commentUserId", "");
                if (content.isEmpty()) throw new Fail(400, "评论不能为空");
                post.comments.add(map("id", seq++, "userId", u.account, "nickName", u.account, "commentUserId", to,
                        "commentNickName", to, "content", content, "createTime", now()));
                return null;
            }
            case "/friendCircle/deleteFriendCircle": {
                Post post = post(p);
                if (!post.userId.equals(u.account)) throw new Fail(403, "只能删除自己的朋友圈");
                posts.remove(post);
                return null;
            }
            default:
                throw new Fail(404, "没有该接口: " + path);
        }
    }

    static Map<String, Object> createTeam(Map<String, String> p) {
        String owner = p.get("owner"), name = p.get("tName");
        if (owner == null || !users.containsKey(owner)) throw new Fail(404, "群主账号无效");
        if (name == null || name.isEmpty()) throw new Fail(400, "群名称不能为空");
        List<String> members = new ArrayList<>();
        members.add(owner);
        for (String m : p.getOrDefault("members", "").split(",")) {
            if (!m.trim().isEmpty() && !members.contains(m.trim())) members.add(m.trim());
        }
        String tid = String.valueOf(1000000000L + seq++);
        Map<String, Object> team = map("tid", tid, "tName", name, "owner", owner, "members", members,
                "inviteCode", UUID.randomUUID().toString().substring(0, 6));
        teams.put(tid, team);
        imserver.ImServer.putTeam(tid, name, members, qrCode("TEAM_" + tid + "_" + team.get("inviteCode")));
        return team;
    }

    static Map<String, Object> sendRed(User u, Map<String, String> p) {
        BigDecimal money = money(p.get("money"));
        int number = Integer.parseInt(p.getOrDefault("number", "1")), type = Integer.parseInt(p.getOrDefault("type", "1"));
        long cents = money.movePointRight(2).longValueExact();
        if (number < 1 || cents < number) throw new Fail(400, "每个红包至少0.01元");
        if (p.get("toAccount") == null || p.get("toAccount").isEmpty()) throw new Fail(400, "请选择红包接收方");
        checkPay(u, p.get("payPassword"));
        move(u, money.negate(), 5, "发红包");
        Red r = new Red();
        r.id = seq++;
        r.created = System.currentTimeMillis();
        r.sender = u.account;
        r.toAccount = p.get("toAccount");
        r.content = p.getOrDefault("content", "");
        r.type = type;
        r.chatType = Integer.parseInt(p.getOrDefault("chatType", "0"));
        r.money = money;
        long left = cents;
        for (int k = number; k > 0; k--) {
            long share = k == 1 ? left : type == 1 ? cents / number
                    : ThreadLocalRandom.current().nextLong(1, Math.max(1, 2 * left / k - 1) + 1);
            r.shares.add(BigDecimal.valueOf(share, 2));
            left -= share;
        }
        reds.put(r.id, r);
        return view(r, u.account);
    }

    static Map<String, Object> receiveRed(User u, Red r) {
        if (r.claims.containsKey(u.account)) throw new Fail(305, "您已领取过该红包");
        if (r.chatType == 0 ? !u.account.equals(r.toAccount)
                : teams.containsKey(r.toAccount) && !((List<?>) teams.get(r.toAccount).get("members")).contains(u.account)) {
            throw new Fail(306, "不能领取该红包");
        }
        if (r.refunded) throw new Fail(307, "红包已过期");
        if (r.finished > 0) throw new Fail(308, "手慢了，红包已抢完");
        BigDecimal share = r.shares.get(r.claims.size());
        r.claims.put(u.account, new Object[]{share, now()});
        move(u, share, 6, "领取" + r.sender + "的红包");
        if (r.claims.size() == r.shares.size()) r.finished = System.currentTimeMillis();
        return view(r, u.account);
    }

    static Red red(Map<String, String> p) {
        Red r = reds.get(Long.valueOf(p.get("redId")));
        if (r == null) throw new Fail(404, "红包不存在");
        if (r.finished == 0 && !r.refunded && System.currentTimeMillis() - r.created > DAY) {
            r.refunded = true;
            BigDecimal rest = BigDecimal.ZERO;
            for (int i = r.claims.size(); i < r.shares.size(); i++) rest = rest.add(r.shares.get(i));
            move(users.get(r.sender), rest, 7, "红包退款");
        }
        return r;
    }

    /** The account with the largest share of a lucky packet that is all taken, else null. */
    static String best(Red r) {
        String best = null;
        if (r.type != 1 && r.finished > 0) {
            for (Map.Entry<String, Object[]> c : r.claims.entrySet()) {
                if (best == null || ((BigDecimal) c.getValue()[0]).compareTo((BigDecimal) r.claims.get(best)[0]) > 0) best = c.getKey();
            }
        }
        return best;
    }

    static Map<String, Object> view(Red r, String viewer) {
        BigDecimal taken = BigDecimal.ZERO.setScale(2);
        List<Map<String, Object>> split = new ArrayList<>();
        String best = best(r);
        for (Map.Entry<String, Object[]> c : r.claims.entrySet()) {
            taken = taken.add((BigDecimal) c.getValue()[0]);
            split.add(map("head", "", "name", c.getKey(), "time", c.getValue()[1], "money", c.getValue()[0], "best", c.getKey().equals(best)));
        }
        Object[] mine = r.claims.get(viewer);
        int status = mine != null ? 2 : r.refunded ? 3 : r.finished > 0 ? 4 : 1;
        long seconds = (r.finished - r.created) / 1000;
        return map("id", r.id, "redType", r.type, "status", status, "selfSend", r.sender.equals(viewer), "toAccount", r.toAccount,
                "head", "", "name", r.sender, "content", r.content, "receiveMoney", mine == null ? null : mine[0],
                "finishTime", r.finished > 0 ? time(r.finished) : "", "receiveNum", r.claims.size(), "sendNum", r.shares.size(),
                "receiveTotalMoney", taken, "money", r.money, "robTime", seconds < 60 ? seconds + "秒" : seconds / 60 + "分钟",
                "redSplitDTOList", split);
    }

    static Map<String, Object> redRecord(User u, Map<String, String> p, boolean sent) {
        List<Map<String, Object>> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        int bestCount = 0;
        for (Red r : reds.values()) {
            Object[] mine = r.claims.get(u.account);
            if (sent ? !r.sender.equals(u.account) : mine == null) continue;
            boolean best = !sent && u.account.equals(best(r));
            if (best) bestCount++;
            BigDecimal money = sent ? r.money : (BigDecimal) mine[0];
            total = total.add(money);
            list.add(0, map("head", "", "nickName", r.sender, "createTime", sent ? time(r.created) : mine[1], "money", money,
                    "isBest", best ? 1 : 0, "redType", r.type, "receiveNum", r.claims.size(), "sendNum", r.shares.size()));
        }
        Map<String, Object> page = page(list, p);
        page.put("totalMoney", total);
        page.put("count", list.size());
        page.put("bestCount", bestCount);
        return page;
    }

    static Post post(Map<String, String> p) {
        for (Post post : posts) {
            if (String.valueOf(post.id).equals(p.get("id"))) return post;
        }
        throw new Fail(404, "该朋友圈已删除");
    }

    static Map<String, Object> view(Post post) {
        List<Map<String, Object>> praises = new ArrayList<>();
        for (String a : post.praises) praises.add(map("userId", a, "nickName", a));
        return map("id", post.id, "userId", post.userId, "nickName", post.userId, "head", "", "content", post.content,
                "images", post.images, "createTime", post.createTime, "circlePraiseList", praises, "circleCommentList", post.comments);
    }

    static void checkPay(User u, String pwd) {
        if (u.payPwd.isEmpty()) throw new Fail(301, "请先设置支付密码");
        if (!u.payPwd.equals(pwd)) throw new Fail(302, "支付密码错误");
    }

    static String newPwd(String pwd) {
        if (pwd == null || !pwd.matches("\\d{6}")) throw new Fail(400, "支付密码须为6位数字");
        return pwd;
    }

    /** The SMS code issued for the account's phone (its account); used up by the reset. */
    static void checkCode(User u, Map<String, String> p, boolean use) {
        String phone = p.get("phone");
        if (!u.account.equals(phone) || smsCodes.get(phone) == null || !smsCodes.get(phone).equals(p.get("code"))) {
            throw new Fail(303, "验证码错误");
        }
        if (use) smsCodes.remove(phone);
    }

    static BigDecimal money(String text) {
        try {
            BigDecimal money = new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
            if (money.signum() > 0) return money;
        } catch (RuntimeException ignored) {
        }
        throw new Fail(400, "金额不正确");
    }

    /** Moves money into (or, negative, out of) the account and writes its bill record. */
    static void move(User u, BigDecimal amount, int type, String title) {
        if (u.balance.add(amount).signum() < 0) throw new Fail(304, "余额不足");
        u.balance = u.balance.add(amount);
        u.bills.add(0, map("id", seq++, "type", type, "title", title, "money", amount, "balance", u.balance, "createTime", now()));
    }

    static String qrCode(String text) {
        return server == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + "/qrcode/" + text;
    }

    /** The QR code of the text as a PNG, black modules on white. */
    static byte[] qrPng(String text) throws IOException {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    static String save(byte[] data) {
        files.put(seq, data);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file/" + seq++;
    }

    static List<String> saveAll(List<byte[]> parts) {
        List<String> urls = new ArrayList<>();
        for (byte[] part : parts) urls.add(save(part));
        return urls;
    }

    static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "20")));
        int from = Math.min(all.size(), (page - 1) * size);
        return map("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "totalPages", (all.size() + size - 1) / size);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}

/* Part of the backend stand-in (see StubServer): member accounts in water, pay password, daily limit,
 * red envelopes, withdrawals. Purchase stays in force: orders stay unpaid (there is no payment
 * service here), and only a test's own call (creditForTest) brings water in. */
package stubserver;

import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.model.MemberAccountFlow;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.model.MemberWithdrawCashApply;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WalletApi {
    /** Flow types as WalletDepositAdapter shows them. */
    public static final int FLOW_KNOCK_PAID = 1, FLOW_KNOCK_RECEIVED = 2, FLOW_KNOCK_REFUND = 3,
            FLOW_WITHDRAW = 4, FLOW_WITHDRAW_FAILED = 5, FLOW_ENVELOPE_SENT = 6, FLOW_ENVELOPE_RECEIVED = 7,
            FLOW_ENVELOPE_REFUND = 8, FLOW_ESSAY_BOUGHT = 9, FLOW_ESSAY_SOLD = 10, FLOW_RECHARGE = 11,
            FLOW_REWARD_PAID = 14, FLOW_REWARD_RECEIVED = 15;
    /** Seconds an envelope can be opened before the rest goes back to the sender. */
    public static final int ENVELOPE_LIFETIME = 24 * 3600;

    /** One account line (MemberAccountFlow has getters only). */
    static class WalletFlow extends MemberAccountFlow {
        WalletFlow(int type, long amount, String text) {
            flowType = type;
            flowAmount = (int) amount;
            createdTime = MemberApi.now();
            attr2 = text;
        }
    }

    /** The account as getMemberAccount answers it. */
    static class WalletAccount extends MemberAccount {
        WalletAccount(long balance, String pwd, int limit) {
            accountBalance = (int) balance;
            dailyPay = limit;
            // the app keeps it with the account and pays with it (SearchArticleActivity)
            accountPwd = pwd;
        }
    }

    private static class Account {
        long balance;
        String pwd;
        int dailyPay = -99;
        final List<WalletFlow> flows = new ArrayList<>();
    }

    private final StubServer server;
    private final Random random = new Random();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<Integer, MemberRedEnvelope> envelopes = new LinkedHashMap<>();
    /** envelope id → all its shares (claimed or not), in handing-out order */
    private final Map<Integer, List<MemberReceiveRedEnvelope>> shares = new HashMap<>();
    private final Map<Integer, List<MemberWithdrawCashApply>> withdrawals = new HashMap<>();
    private int nextEnvelopeId = 1, nextShareId = 1, nextOrderId = 1;

    WalletApi(StubServer server) {
        this.server = server;
        routes();
    }

    /** Debits the payer after checking the pay password: Error.SUCCESS_CODE, -41 (wrong/unset pay password),
     * -42 (balance), or -5 (over the daily limit the member set). */
    public int pay(int payerId, String accountPwd, long amount) {
        return pay(payerId, accountPwd, amount, 0, "支付");
    }

    /** As pay(payerId, accountPwd, amount), recording the flow with that type (FLOW_*) and text. */
    public int pay(int payerId, String accountPwd, long amount, int flowType, String attr2) {
        expire();
        Account a = account(payerId);
        if (a.pwd == null || !a.pwd.equals(accountPwd)) {
            return Error.ERROR_ACCOUNT_ACCOUNTPWDERROR;
        }
        if (amount < 0 || a.balance < amount) return Error.ERROR_ACCOUNT_BALANCENOTENOUGH;
        if (a.dailyPay != -99 && flowType != FLOW_WITHDRAW && spentToday(a) + amount > a.dailyPay) return Error.ERROR_OPERATION_NOTALLOWED;
        a.balance -= amount;
        a.flows.add(new WalletFlow(flowType, amount, attr2));
        return Error.SUCCESS_CODE;
    }

    /** Credits the member and records a flow of that type (FLOW_*). */
    public void credit(int memberId, long amount, int flowType, String attr2) {
        Account a = account(memberId);
        a.balance += amount;
        a.flows.add(new WalletFlow(flowType, amount, attr2));
    }

    /** The member's balance in water. */
    public long balance(int memberId) {
        expire();
        return account(memberId).balance;
    }

    /** Test-only: the one way water enters an account (the app has no way to buy water). */
    public void creditForTest(int memberId, long amount) {
        credit(memberId, amount, FLOW_RECHARGE, "测试充值");
    }

    /** Test-only: lets the envelope run out of time now (the rest goes back to the sender). */
    public void expireForTest(int redEnvelopeId) {
        MemberRedEnvelope e = envelopes.get(redEnvelopeId);
        if (e != null) e.setExpireTime(MemberApi.now() - 1);
        expire();
    }

    /** Text of a pay() result for an answer. */
    public static String message(int code) {
        switch (code) {
            case Error.ERROR_ACCOUNT_ACCOUNTPWDERROR:
                return "支付密码错误";
            case Error.ERROR_ACCOUNT_BALANCENOTENOUGH:
                return "余额不足";
            case Error.ERROR_OPERATION_NOTALLOWED:
                return "超过每日支付限额";
            default:
                return "操作成功";
        }
    }

    private Account account(int memberId) {
        return accounts.computeIfAbsent(memberId, k -> new Account());
    }

    private static final int[] SPENDING = {FLOW_KNOCK_PAID, FLOW_ENVELOPE_SENT, FLOW_ESSAY_BOUGHT, FLOW_REWARD_PAID, 0};

    private static long spentToday(Account a) {
        long since = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), sum = 0;
        for (WalletFlow f : a.flows) {
            for (int t : SPENDING) {
                if (f.getFlowType() == t && f.getCreatedTime() >= since) sum += f.getFlowAmount();
            }
        }
        return sum;
    }

    private static int year(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).getYear();
    }

    private String name(int memberId) {
        Member m = server.members.get(memberId);
        return m == null ? "" : m.getNickName();
    }

    private String portrait(int memberId) {
        Member m = server.members.get(memberId);
        return m == null ? null : m.getPortrait();
    }

    /** Envelopes past their time: state 9, unclaimed shares 9, the rest back to the sender. */
    private void expire() {
        int now = MemberApi.now();
        for (MemberRedEnvelope e : envelopes.values()) {
            if (e.getState() != 1 || e.getExpireTime() > now) continue;
            e.setState((short) 9);
            long rest = 0;
            for (MemberReceiveRedEnvelope s : shares.get(e.getRedEnvelopeId())) {
                if (s.getState() == 1) {
                    s.setState((short) 9);
                    rest += s.getSingleAmount();
                }
            }
            if (rest > 0) credit(e.getSenderId(), rest, FLOW_ENVELOPE_REFUND, "红包过期退还");
        }
    }

    private void routes() {
        server.route("/account/getMemberAccount", r -> {
            if (server.members.get(r.integer("memberId")) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
            Account a = account(r.integer("memberId"));
            return Answer.ok(new WalletAccount(balance(r.integer("memberId")), a.pwd, a.dailyPay));
        });
        server.route("/account/listMemberAccountFlows", r -> {
            expire();
            List<WalletFlow> flows = new ArrayList<>(account(r.integer("memberId")).flows);
            Collections.reverse(flows);
            return Answer.page(flows, r.integer("pageNo", 1), r.integer("pageSize", -99));
        });
        server.route("/account/setAccountPwd", r -> {
            if (server.members.get(r.integer("memberId")) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
            if (!r.has("accountPwd")) return Answer.fail(Error.ERROR_NONE, "请输入支付密码");
            account(r.integer("memberId")).pwd = r.str("accountPwd");
            return Answer.ok();
        });
        server.route("/account/modifyDailyPay", r -> {
            if (server.members.get(r.integer("memberId")) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
            int limit = r.integer("dailyPay", -99);
            if (limit < 0 && limit != -99) return Answer.fail(Error.ERROR_NONE, "限额不正确");
            account(r.integer("memberId")).dailyPay = limit;
            return Answer.ok();
        });
        server.route("/account/addMemberWithdrawCashApply", r -> {
            int id = r.integer("memberId"), amount = r.integer("applyAmount");
            if (amount <= 0) return Answer.fail(Error.ERROR_NONE, "提现金额不正确");
            if (!r.has("alipayAccount") || !r.has("ownerName")) return Answer.fail(Error.ERROR_NONE, "请填写支付宝账号和真实姓名");
            int code = pay(id, r.str("accountPwd"), amount, FLOW_WITHDRAW, r.str("alipayAccount"));
            if (code != Error.SUCCESS_CODE) return Answer.fail(code, message(code));
            MemberWithdrawCashApply a = new MemberWithdrawCashApply();
            a.setApplyAmount(amount);
            a.setAlipayAccount(r.str("alipayAccount"));
            a.setOwnerName(r.str("ownerName"));
            a.setState((short) 1);
            a.setCreatedTime(MemberApi.now());
            withdrawals.computeIfAbsent(id, k -> new ArrayList<>()).add(0, a);
            return Answer.ok();
        });
        server.route("/account/listWithdrawCashApplies", r -> Answer.page(
                withdrawals.getOrDefault(r.integer("memberId"), Collections.emptyList()),
                r.integer("pageNo", 1), r.integer("pageSize", -99)));
        server.route("/account/sendRedEnvelope", r -> {
            int sender = r.integer("memberId"), total = r.integer("totalAmount"), num = r.integer("totalNum");
            short type = (short) r.integer("redType", 1);
            if (server.members.get(sender) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
            if (num <= 0 || total < num || (type != 1 && type != 2)) return Answer.fail(Error.ERROR_NONE, "红包金额或个数不正确");
            int code = pay(sender, r.str("accountPwd"), total, FLOW_ENVELOPE_SENT, "发出红包");
            if (code != Error.SUCCESS_CODE) return Answer.fail(code, message(code));
            MemberRedEnvelope e = new MemberRedEnvelope();
            int now = MemberApi.now();
            e.setRedEnvelopeId(nextEnvelopeId++);
            e.setSenderId(sender);
            e.setSenderName(name(sender));
            e.setSenderPortrait(portrait(sender));
            Member m = server.members.get(sender);
            e.setSenderEnterpriseId(m.getEnterpriseId());
            e.setRedType(type);
            e.setTotalAmount(total);
            e.setTotalNum(num);
            e.setHasGotTotalAmount(total);
            e.setRemark(r.has("remark") ? r.str("remark") : "");
            e.setState((short) 1);
            e.setSendTime(now);
            e.setExpireTime(now + ENVELOPE_LIFETIME);
            e.setSendYear(year(now));
            e.setLastModified(now);
            List<MemberReceiveRedEnvelope> list = new ArrayList<>();
            for (int amount : split(total, num, type)) {
                MemberReceiveRedEnvelope s = new MemberReceiveRedEnvelope();
                s.setSmallRedEnvelopeId(nextShareId++);
                s.setRedEnvelopeId(e.getRedEnvelopeId());
                s.setState((short) 1);
                s.setSingleAmount(amount);
                s.setRedType(type);
                s.setRemark(e.getRemark());
                s.setSenderId(sender);
                s.setSenderName(e.getSenderName());
                s.setSenderPortrait(e.getSenderPortrait());
                s.setSenderEnterpriseId(e.getSenderEnterpriseId());
                s.setSendTime(now);
                s.setExpireTime(e.getExpireTime());
                s.setSendYear(e.getSendYear());
                list.add(s);
            }
            envelopes.put(e.getRedEnvelopeId(), e);
            shares.put(e.getRedEnvelopeId(), list);
            return Answer.ok(e);
        });
        server.route("/account/receiveRedEnvelope", r -> {
            expire();
            int me = r.integer("memberId");
            MemberRedEnvelope e = envelopes.get(r.integer("redEnvelopeId"));
            if (e == null || server.members.get(me) == null) return Answer.fail(Error.ERROR_NO_DATA, "红包不存在");
            List<MemberReceiveRedEnvelope> list = shares.get(e.getRedEnvelopeId());
            for (MemberReceiveRedEnvelope s : list) {
                if (s.getReceiverId() != null && s.getReceiverId() == me) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "你已领取过该红包");
            }
            if (e.getState() == 9) return Answer.fail(Error.ERROR_NO_DATA, "红包已过期");
            if (e.getState() == 2) return Answer.fail(Error.ERROR_NO_DATA, "红包已被领完");
            if (e.getTotalNum() == 1 && e.getSenderId() == me) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "不能领取自己发给对方的红包");
            MemberReceiveRedEnvelope s = null;
            for (MemberReceiveRedEnvelope x : list) {
                if (x.getState() == 1) {
                    s = x;
                    break;
                }
            }
            int now = MemberApi.now();
            Member m = server.members.get(me);
            s.setState((short) 2);
            s.setReceiverId(me);
            s.setReceiverName(m.getNickName());
            s.setReceiverPortrait(m.getPortrait());
            s.setReceiveEnterpriseId(m.getEnterpriseId());
            s.setReceiveTime(now);
            s.setReceiveYear(year(now));
            s.setLastModified(now);
            e.setReceivedAmount(e.getReceivedAmount() + s.getSingleAmount());
            e.setReceivedNum(e.getReceivedNum() + 1);
            credit(me, s.getSingleAmount(), FLOW_ENVELOPE_RECEIVED, e.getSenderName());
            if (e.getReceivedNum() == e.getTotalNum()) {
                e.setState((short) 2);
                e.setOverTime(now);
                if (e.getRedType() == 2) {
                    MemberReceiveRedEnvelope best = list.get(0);
                    for (MemberReceiveRedEnvelope x : list) {
                        if (x.getSingleAmount() > best.getSingleAmount()) best = x;
                    }
                    best.setIsBest((short) 1);
                }
            }
            return Answer.ok(s);
        });
        server.route("/account/viewRedEnvelope", r -> {
            expire();
            MemberRedEnvelope e = envelopes.get(r.integer("redEnvelopeId"));
            if (e == null) return Answer.fail(Error.ERROR_NO_DATA, "红包不存在");
            return Answer.ok(view(e, r.integer("memberId")));
        });
        server.route("/account/noteRedEnvelope", r -> {
            for (List<MemberReceiveRedEnvelope> list : shares.values()) {
                for (MemberReceiveRedEnvelope s : list) {
                    if (s.getSmallRedEnvelopeId() != r.integer("smallRedEnvelopeId")) continue;
                    if (s.getReceiverId() == null || s.getReceiverId() != r.integer("memberId")) {
                        return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "只能给自己领到的红包留言");
                    }
                    s.setNote(r.has("note") ? r.str("note") : "");
                    return Answer.ok();
                }
            }
            return Answer.fail(Error.ERROR_NO_DATA, "红包不存在");
        });
        server.route("/account/listReceivedEnvelopes", r -> {
            expire();
            int me = r.integer("memberId"), year = r.integer("year");
            List<MemberReceiveRedEnvelope> mine = new ArrayList<>();
            int sum = 0, best = 0;
            for (List<MemberReceiveRedEnvelope> list : shares.values()) {
                for (MemberReceiveRedEnvelope s : list) {
                    if (s.getReceiverId() == null || s.getReceiverId() != me || s.getReceiveYear() != year) continue;
                    mine.add(0, s);
                    sum += s.getSingleAmount();
                    if (s.getIsBest() == 1) best++;
                }
            }
            if (mine.isEmpty()) return Answer.fail(Error.ERROR_NO_DATA, "暂无收到的红包");
            for (MemberReceiveRedEnvelope s : mine) {
                s.setHasGotTotalAmount(sum);
                s.setBestCount(best);
            }
            return Answer.page(mine, r.integer("pageNo", 1), r.integer("pageSize", -99));
        });
        server.route("/account/listSendRedEnvelopes", r -> {
            expire();
            List<MemberRedEnvelope> mine = new ArrayList<>();
            for (MemberRedEnvelope e : envelopes.values()) {
                if (e.getSenderId() == r.integer("memberId") && e.getSendYear() == r.integer("year")) {
                    mine.add(0, view(e, r.integer("memberId")));
                }
            }
            if (mine.isEmpty()) return Answer.fail(Error.ERROR_NO_DATA, "暂无发出的红包");
            return Answer.page(mine, r.integer("pageNo", 1), r.integer("pageSize", -99));
        });
        server.route("/memberOrder/addMemberOrder", r -> {
            if (server.members.get(r.integer("memberId")) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", nextOrderId++);
            order.put("memberId", r.integer("memberId"));
            order.put("waterNum", r.integer("waterNum"));
            order.put("totalPrice", r.text("totalPrice"));
            order.put("state", 1);
            return Answer.ok(order);
        });
        server.route("/memberOrder/toPay", r -> Answer.fail(Error.ERROR_CALLING_FAIL, "暂不支持在线支付，订单未支付"));
    }

    /** The envelope as the viewer sees it: claimed shares (the viewer's first) and the viewer's state. */
    private MemberRedEnvelope view(MemberRedEnvelope e, int viewer) {
        MemberRedEnvelope v = Answer.GSON.fromJson(Answer.GSON.toJson(e), MemberRedEnvelope.class);
        List<MemberReceiveRedEnvelope> got = new ArrayList<>();
        short mine = e.getState() == 9 ? (short) 2 : (short) 1;
        for (MemberReceiveRedEnvelope s : shares.get(e.getRedEnvelopeId())) {
            if (s.getReceiverId() == null) continue;
            if (s.getReceiverId() == viewer) {
                got.add(0, s);
                mine = 3;
                v.setSmallRedEnvelopeMember(s);
            } else {
                got.add(s);
            }
        }
        v.setSmallRedEnvelopes(got);
        v.setMemberReceiveState(mine);
        if (v.getRemark() == null) v.setRemark("");
        return v;
    }

    /** The shares: equal (rest spread over the first ones) or random, each at least 1. */
    private List<Integer> split(int total, int num, short type) {
        List<Integer> out = new ArrayList<>();
        if (type == 1) {
            for (int i = 0; i < num; i++) out.add(total / num + (i < total % num ? 1 : 0));
            return out;
        }
        int left = total;
        for (int i = num; i > 1; i--) {
            int max = Math.max(1, Math.min(left - (i - 1), 2 * left / i));
            int a = 1 + random.nextInt(max);
            out.add(a);
            left -= a;
        }
        out.add(left);
        Collections.shuffle(out, random);
        return out;
    }
}

/*
 * Keeps each player's coins, cash, cards, eggs, tickets, lotto picks, tasks and redeem records in
 * memory and serves them as JSON over HTTP. handle sends img/ paths to png and the rest to answer,
 * which admits login and globalConfig without a token, finds the session's User for any other
 * call, and, holding that User's lock, runs roll to start a due day or round before call
 * dispatches on the path. Handlers refuse by throwing Fail, whose code and message replace the
 * reply's success fields. Questions, signatures and lotto draws derive from a per-server random
 * secret, so they repeat for the same id or period.
 */
package com.rich.winner.gameserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server, a host that is not rebuilt here. A small HTTP server on loopback
 * that answers every call of the app's ApiService from the state it keeps in memory for each
 * signed-in user, and serves a plain generated PNG for every image URL it hands out (under /img/).
 * Every answer is {code, message, result, serverTime}; code 0 is success.
 */
public class GameServer {
    static final int BAD_TOKEN = 101, LOW_BALANCE = 102, BAD_REQUEST = 400, NO_RECORDS = 401, REFUSED = 403,
            CHECKED_IN = 801;
    static final long MINUTE = 60_000, HOUR = 60 * MINUTE;
    static final long QUIZ_ROUND = HOUR, SCRATCH_ROUND = HOUR, EGG_COOLDOWN = 30 * MINUTE, LOTTO_PERIOD = 30 * MINUTE,
            BOX_COOLDOWN = 10 * MINUTE, FREE_TICKET_EVERY = 4 * HOUR;
    static final int QUIZ_CARDS = 6, QUESTIONS = 5, SCRATCH_CARDS = 6, EGGS = 9, EGG_SETS = 3;
    static final int LOTTO_PRICE = 1000, SPIN_PRICE = 1000, NEW_USER_COINS = 5000;
    static final String[] CATEGORIES = {"animals", "entertainment", "food", "general", "geography", "health",
            "history", "logo", "money", "people", "places", "science", "sports"};
    static final String[] SYMBOLS = {"cherry", "bell", "seven", "star", "diamond"};
    static final byte[] FACTORS = {2, 3, 4, 5, 6, 10};
    // Raffle ticket types 1..4: prize in $, price in coins, hours between draws.
    static final int[] TICKET_MONEY = {10, 50, 100, 500}, TICKET_COST = {1000, 5000, 10000, 50000},
            TICKET_HOURS = {1, 6, 12, 24};
    // Lotto prize in coins by match count (five numbers plus the bonus number).
    static final int[] LOTTO_AWARD = {0, 0, 500, 2000, 10000, 100000, 1000000};
    // Tasks in the order of their points 25..32; the first five are daily, the rest cumulative.
    static final String[] TASKS = {"dailyAnswer", "dailyCard", "dailyTicket", "dailyTurntable", "dailyEgg",
            "cumulativeAnswer", "cumulativeCard", "cumulativeEgg"};
    static final int[] TASK_TARGET = {10, 3, 1, 3, 3, 50, 20, 20}, TASK_REWARD = {500, 500, 300, 300, 300, 1000, 1000, 1000};
    // Turntable slices as the wheel labels them, with their weights.
    static final String[] SLICES = {"2000", "10000", "$1", "20000", "5000", "50000", "$10", "100000"};
    static final int[] SLICE_WEIGHT = {30, 15, 10, 8, 25, 3, 1, 1};

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final long secret = random.nextLong();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final String base;

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (int i = 1; i <= 20; i++) {
            User bot = new User("Player " + i, img("avatar/bot" + i));
            bot.coins = 20_000L * i * i;
            users.add(bot);
        }
    }

    /** Starts the server on the loopback port given, or on a free one for 0. */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The address to point the app at, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return base;
    }

    /** Ends the session of this token, as an expired sign-in: its calls then answer code 101. */
    public void endSession(String token) {
        sessions.remove(token);
    }

    /** The state of the user signed in with this token, or null. */
    public User user(String token) {
        return sessions.get(token);
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class QuizCard {
        public int cardIndex, total = QUESTIONS, answeredIndex, startIndex, lockType, rewardType;
        public String type;
        public BigDecimal rewardNum;
    }

    public static class ScratchCard {
        public int cardId, state = 2, rewardType, lockType;
        public String symbolUrl;
        public List<String> url = new ArrayList<>();
        public BigDecimal rewardNum;
    }

    public static class Egg {
        public String icon = "", value = "";
        public int rewardType;
    }

    public static class Lotto {
        public int lotteryType = 1, lotteryAmount, group_no;
        public long period;
        public String numSelected, lottery;
        public boolean isUnlock;
    }

    public static class User {
        public final String name, avatar;
        public long coins;
        public BigDecimal cash = BigDecimal.ZERO.setScale(2);
        public boolean answerGuide = true;
        public LocalDate day;
        public int answersToday, cardsToday, ticketsToday, spinsToday, eggsToday;
        public int answersTotal, cardsTotal, eggsTotal;
        public int freeSpins, coinSpins, boxLeft, lottoFreeCoins, eggHalves, eggSets;
        public long boxReadyAt;
        public final int[] taskLevel = new int[3];
        public String checkinDate;
        public int streak;
        // Once-only rewards by key; claimedToday is emptied each day.
        public final Set<String> claimed = new HashSet<>(), claimedToday = new HashSet<>();
        public final List<QuizCard> quizCards = new ArrayList<>();
        public long quizRefreshAt;
        int quizSeq;
        public final Map<Integer, BigDecimal> quizRewards = new HashMap<>();
        public final Set<Integer> retryable = new HashSet<>(), retries = new HashSet<>();
        public BigDecimal guideReward;
        public int guideRewardType;
        public final List<ScratchCard> scratchCards = new ArrayList<>();
        public long scratchRefreshAt;
        int scratchSeq;
        public final Map<Integer, BigDecimal> scratchRewards = new HashMap<>();
        public final Egg[] eggs = new Egg[EGGS];
        public int eggFree, eggUnlocks;
        public long eggRefreshAt;
        public final long[] tickets = new long[4], drawAt = new long[4], freeTicketAt = new long[4];
        public int pendingFactor;
        public final Lotto[] lotto = new Lotto[3];
        public final List<Map<String, Object>> records = new ArrayList<>();

        User(String name, String avatar) {
            this.name = name;
            this.avatar = avatar;
            for (int g = 0; g < 3; g++) {
                lotto[g] = new Lotto();
                lotto[g].group_no = g + 1;
                lotto[g].isUnlock = g == 0;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/")) {
                send(exchange, "image/png", png(path));
                return;
            }
            Map<String, Object> body = map("code", 0, "message", "ok", "result", null, "serverTime", 0L);
            try {
                body.put("result", answer(path, params(exchange), exchange.getRequestHeaders().getFirst("token")));
            } catch (Fail fail) {
                body.put("code", fail.code);
                body.put("message", fail.getMessage());
            }
            body.put("serverTime", System.currentTimeMillis());
            send(exchange, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Object answer(String path, Map<String, String> p, String token) {
        if (path.equals("login")) {
            return login(integer(p, "loginType"), p.get("userId"));
        }
        if (path.equals("globalConfig")) {
            return globalConfig();
        }
        User u = sessions.get(token == null ? "" : token);
        if (u == null) {
            throw new Fail(BAD_TOKEN, "unknown token");
        }
        synchronized (u) {
            long now = System.currentTimeMillis();
            roll(u, now);
            return call(u, path, p, now);
        }
    }

    private synchronized String login(int loginType, String userId) {
        if (loginType < 51 || loginType > 53 || userId == null || userId.isEmpty()) {
            throw new Fail(BAD_REQUEST, "bad sign-in");
        }
        User u = accounts.get(loginType + ":" + userId);
        if (u == null) {
            u = new User((loginType == 53 ? "Guest " : "User ") + (accounts.size() + 1), img("avatar/user" + accounts.size()));
            accounts.put(loginType + ":" + userId, u);
            users.add(u);
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, u);
        return token;
    }

    private Object call(User u, String path, Map<String, String> p, long now) {
        switch (path) {
            case "userInfo":
                Map<String, Object> questions = map("refreshTime", (u.quizRefreshAt - now) / (double) MINUTE, "cardList", u.quizCards);
                return map("conf", userConfig(), "userInfo", userInfo(u), "questions", questions, "lotto", lotto(u, now));
            case "spins":
                return map("num", u.freeSpins, "goldNum", u.coinSpins);
            case "newUserReward":
                once(u.claimed, "newUser");
                return credit(u, 1, BigDecimal.valueOf(NEW_USER_COINS));
            case "questionConfig":
                return Arrays.asList(CATEGORIES);
            case "profile":
                Map<String, Object> profile = new LinkedHashMap<>(p);
                profile.put("userName", u.name);
                return gson.toJson(profile);
            case "raffleConfig":
                List<Object> configs = new ArrayList<>();
                for (int t = 0; t < 4; t++) {
                    configs.add(map("ticketType", t + 1, "money", TICKET_MONEY[t], "cost", TICKET_COST[t]));
                }
                return configs;
            case "raffleInfo":
                List<Object> infos = new ArrayList<>();
                for (int t = 0; t < 4; t++) {
                    infos.add(map("ticketType", t + 1, "tickets", u.tickets[t], "prizeTime", seconds(u.drawAt[t], now),
                            "getFreeTicketTime", seconds(u.freeTicketAt[t], now)));
                }
                return infos;
            case "rewardBox":
                return map("remainTimes", u.boxLeft, "refreshTime", seconds(u.boxReadyAt, now));
            case "rewardBox/claim":
                if (u.boxLeft <= 0 || now < u.boxReadyAt) {
                    throw new Fail(REFUSED, "reward box not ready");
                }
                u.boxLeft--;
                u.boxReadyAt = now + BOX_COOLDOWN;
                Map<String, Object> box = credit(u, 1, BigDecimal.valueOf(100 + random.nextInt(5) * 100));
                box.put("refreshTime", seconds(u.boxReadyAt, now));
                box.put("remainTimes", u.boxLeft);
                return box;
            case "scratchCards":
                return map("cardList", u.scratchCards, "refreshTime", (u.scratchRefreshAt - now) / (double) MINUTE);
            case "tasks":
                return tasks(u);
            case "checkIn":
                return checkIn(u, p.get("date"));
            case "tasks/claim":
                return claimTask(u, integer(p, "points"));
            case "redeemCards":
                return map("cardList", Arrays.asList(redeemCard(1), redeemCard(2), redeemCard(3)));
            case "redeem":
                return redeem(u, p.get("type"), number(p, "cardId"), p.get("messenger"), p.get("account"), now);
            case "redeemRecords":
                int offset = integer(p, "offset");
                if (u.records.isEmpty()) {
                    throw new Fail(NO_RECORDS, "no records");
                }
                int end = Math.min(u.records.size(), offset + integer(p, "count"));
                return map("hasMore", end < u.records.size(),
                        "consumeList", offset < end ? u.records.subList(offset, end) : Collections.emptyList());
            case "lotto":
                return lotto(u, now);
            case "lotto/unlock":
                Lotto locked = group(u, integer(p, "groupNo"));
                if (locked.isUnlock) {
                    throw new Fail(REFUSED, "group already unlocked");
                }
                locked.isUnlock = true;
                return null;
            case "lotto/buy":
                return buyLotto(u, group(u, integer(p, "groupNo")), p.get("numbers"), now);
            case "lotto/prize":
                return lottoPrize(u, group(u, integer(p, "groupNo")), number(p, "period"), now);
            case "reward":
                return reward(u, integer(p, "source"), p);
            case "awardReceived":
                return u.claimedToday.contains("award" + integer(p, "type"));
            case "quiz/unlock":
                QuizCard card = quizCard(u, integer(p, "cardIndex"));
                if (card.lockType == 1) {
                    throw new Fail(REFUSED, "card already unlocked");
                }
                card.lockType = 1;
                return map("rewardNum", card.rewardNum, "rewardType", card.rewardType);
            case "quiz/question":
                return question(quizCard(u, integer(p, "cardIndex")), integer(p, "questionIndex"));
            case "quiz/guide":
                return guideAnswer(u, integer(p, "rewardType"), number(p, "time"), Boolean.parseBoolean(p.get("correct")));
            case "quiz/answer":
                return answerQuestion(u, p);
            case "quiz/guide/double":
                if (u.guideReward == null) {
                    throw new Fail(REFUSED, "nothing to double");
                }
                Map<String, Object> doubled = credit(u, u.guideRewardType, u.guideReward);
                u.guideReward = null;
                return doubled;
            case "quiz/result":
                return quizResult(u, integer(p, "type"), integer(p, "questionIndex"));
            case "ranking":
                List<Object> board = new ArrayList<>();
                List<User> ranked = ranked();
                for (int i = 0; i < Math.min(50, ranked.size()); i++) {
                    board.add(rank(ranked.get(i), i + 1));
                }
                return board;
            case "ranking/me":
                return rank(u, ranked().indexOf(u) + 1);
            case "eggs":
                return map("eggs", u.eggs, "unlockTimes", u.eggUnlocks, "freeTimes", u.eggFree,
                        "refreshTime", seconds(u.eggRefreshAt, now), "prefix", base + "img", "isLast", u.eggSets >= EGG_SETS);
            case "eggs/smash":
                return smashEgg(u, integer(p, "index"), now);
            case "eggs/halve":
                if (u.eggRefreshAt <= now || u.eggHalves <= 0) {
                    throw new Fail(REFUSED, "nothing to halve");
                }
                u.eggHalves--;
                u.eggRefreshAt = now + (u.eggRefreshAt - now) / 2;
                return map("times", u.eggHalves, "refreshTime", seconds(u.eggRefreshAt, now));
            case "eggs/upload":
                List<Egg> shown = gson.fromJson(p.get("eggs"), new TypeToken<List<Egg>>() { }.getType());
                for (int i = 0; shown != null && i < Math.min(EGGS, shown.size()); i++) {
                    if (u.eggs[i].value.isEmpty() && shown.get(i) != null && shown.get(i).value != null) {
                        u.eggs[i] = shown.get(i);
                    }
                }
                if (u.eggRefreshAt == 0 && Arrays.stream(u.eggs).noneMatch(e -> e.value.isEmpty())) {
                    u.eggFree = u.eggUnlocks = 0; // all shown: the set ends as the last smash ends it
                    endEggSet(u, now);
                }
                return null;
            case "eggs/more":
                if (u.eggUnlocks <= 0) {
                    throw new Fail(REFUSED, "no more eggs");
                }
                u.eggUnlocks--;
                u.eggFree += 3;
                return map("freeTimes", u.eggFree);
            case "spin":
                return spin(u, integer(p, "joinType"));
            case "raffle/result":
                return raffleResult(u, integer(p, "type"), now);
            case "tickets":
                return tickets(u, integer(p, "count"), integer(p, "type"), integer(p, "source"), now);
            case "raffle/factor":
                u.pendingFactor = FACTORS[random.nextInt(FACTORS.length)];
                return u.pendingFactor;
            case "scratch/open":
                ScratchCard opened = scratchCard(u, integer(p, "cardId"));
                if (opened.lockType != 1 || opened.state != 2) {
                    throw new Fail(REFUSED, "card locked or already opened");
                }
                opened.state = 1;
                u.cardsToday++;
                u.cardsTotal++;
                u.scratchRewards.put(opened.cardId, opened.rewardNum);
                return credit(u, opened.rewardType, opened.rewardNum);
            case "scratch/unlock":
                ScratchCard unlocked = scratchCard(u, integer(p, "cardId"));
                if (unlocked.lockType == 1) {
                    throw new Fail(REFUSED, "card already unlocked");
                }
                unlocked.lockType = 1;
                return map("rewardNum", unlocked.rewardNum, "rewardType", unlocked.rewardType, "url", unlocked.url);
            default:
                throw new Fail(BAD_REQUEST, "unknown call " + path);
        }
    }

    /** Starts a new day, quiz round, scratch round or egg set where its time has come. */
    private void roll(User u, long now) {
        LocalDate today = LocalDate.now();
        if (!today.equals(u.day)) {
            u.day = today;
            u.answersToday = u.cardsToday = u.ticketsToday = u.spinsToday = u.eggsToday = 0;
            u.freeSpins = 5;
            u.coinSpins = 10;
            u.boxLeft = 10;
            u.boxReadyAt = 0;
            u.lottoFreeCoins = 3;
            u.eggHalves = 3;
            u.eggSets = 0;
            u.claimedToday.clear();
        }
        if (now >= u.quizRefreshAt) {
            u.quizCards.clear();
            for (int i = 0; i < QUIZ_CARDS; i++) {
                QuizCard card = new QuizCard();
                card.cardIndex = u.quizSeq++;
                card.startIndex = card.answeredIndex = card.cardIndex * QUESTIONS;
                card.lockType = i < 3 ? 1 : 2;
                card.type = CATEGORIES[card.cardIndex % CATEGORIES.length];
                card.rewardType = i % 3 == 1 ? 2 : 1;
                card.rewardNum = card.rewardType == 2 ? new BigDecimal("0.50") : BigDecimal.valueOf(1000);
                u.quizCards.add(card);
            }
            u.quizRefreshAt = now + QUIZ_ROUND;
        }
        if (now >= u.scratchRefreshAt) {
            u.scratchCards.clear();
            for (int i = 0; i < SCRATCH_CARDS; i++) {
                u.scratchCards.add(scratchCard(++u.scratchSeq, i));
            }
            u.scratchRefreshAt = now + SCRATCH_ROUND;
        }
        if (u.eggs[0] == null || (u.eggRefreshAt > 0 && now >= u.eggRefreshAt)) {
            for (int i = 0; i < EGGS; i++) {
                u.eggs[i] = new Egg();
            }
            u.eggFree = 3;
            u.eggUnlocks = 1;
            u.eggRefreshAt = 0;
        }
        for (int t = 0; t < 4; t++) {
            if (u.drawAt[t] == 0) {
                u.drawAt[t] = now + TICKET_HOURS[t] * HOUR;
            }
        }
    }

    private ScratchCard scratchCard(int cardId, int i) {
        ScratchCard card = new ScratchCard();
        card.cardId = cardId;
        card.lockType = i >= 4 ? 2 : 1;
        int symbol = random.nextInt(SYMBOLS.length);
        card.symbolUrl = img("scratch/" + SYMBOLS[symbol]);
        for (int k = 0; k < 9; k++) {
            card.url.add(img("scratch/" + SYMBOLS[(symbol + 1 + random.nextInt(SYMBOLS.length - 1)) % SYMBOLS.length]));
        }
        List<Integer> cells = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
        Collections.shuffle(cells, random);
        if (i % 2 == 0) {
            // Coin card: three cells hold coin amounts, which add up to the reward.
            int sum = 0;
            for (int k = 0; k < 3; k++) {
                int coins = 100 * (1 + random.nextInt(5));
                card.url.set(cells.get(k), String.valueOf(coins));
                sum += coins;
            }
            card.rewardType = 1;
            card.rewardNum = BigDecimal.valueOf(sum);
        } else {
            // Symbol card: one to three cells show the lucky symbol, each worth a share.
            int matches = 1 + random.nextInt(3);
            for (int k = 0; k < matches; k++) {
                card.url.set(cells.get(k), card.symbolUrl);
            }
            card.rewardType = i == 1 ? 2 : 1;
            card.rewardNum = card.rewardType == 2 ? new BigDecimal("0.10").multiply(BigDecimal.valueOf(matches))
                    : BigDecimal.valueOf(200L * matches);
        }
        return card;
    }

    private Map<String, Object> globalConfig() {
        return map("galdeliaReport", true, "extraSwitch", true, "gameConfig", "",
                "loginConfig", map("fbSwitch", true, "gpSwitch", true),
                "scratchConfig", map("cashThreshold", 0.2, "coinThreshold", 1000),
                "consumeConfig", map("consumeLimit", 0, "cashThreshold", 20, "coinThreshold", 400000),
                "leaderBoardConfig", map("boardReward", 10),
                "raffleConfig", map("multiplyFactor", FACTORS));
    }

    private Map<String, Object> userConfig() {
        Map<String, Object> scene = map("enable", true, "protectTime", 3, "interval", 8, "limit", 2);
        List<Object> awards = new ArrayList<>();
        for (int m = 2; m < LOTTO_AWARD.length; m++) {
            awards.add(map("matchNum", m, "awardAmount", LOTTO_AWARD[m]));
        }
        return map("turntableConsume", map("amount", SPIN_PRICE), "spinCount", 10, "startPage", 0, "adDisplay", true,
                "adConfig", map("adDisplay", true, "rewardedAdToastSwitch", true, "adDisablePlacements", "",
                        "quizInterstitialInterval", 8, "quizBoxInterval", 3, "quizBoxLeftCount", 20, "scratchEndInterval", 8),
                "suspension_window", map("floatSpinEnable", true, "floatScratchEnable", true, "floatInterval", 20000,
                        "dialogEnable", true, "dialogAnsweredCount", 10, "dialogShowLimit", 2),
                "lottoConsume", map("amount", LOTTO_PRICE), "lottoAward", awards,
                "sceneQuizConfig", scene, "sceneScratchConfig", scene, "sceneLottoConfig", scene,
                "sceneRaffleEnable", true, "raffleSwitch", true, "eggSwitch", true);
    }

    private Map<String, Object> userInfo(User u) {
        Map<String, Object> info = balance(u);
        info.putAll(map("userName", u.name, "icon", u.avatar, "answerGuide", u.answerGuide, "userStatus", 1));
        return info;
    }

    private QuizCard quizCard(User u, int cardIndex) {
        for (QuizCard card : u.quizCards) {
            if (card.cardIndex == cardIndex) {
                return card;
            }
        }
        throw new Fail(BAD_REQUEST, "no such card");
    }

    /** Question q is "What is a + b?" with four choices, the same every time it is asked. */
    private Map<String, Object> question(QuizCard card, int q) {
        if (q < card.startIndex || q >= card.startIndex + card.total) {
            throw new Fail(BAD_REQUEST, "no such question");
        }
        Random r = new Random(secret + q);
        int a = 2 + r.nextInt(49), b = 2 + r.nextInt(49);
        List<Integer> choices = new ArrayList<>(Collections.singletonList(a + b));
        while (choices.size() < 4) {
            int wrong = a + b + r.nextInt(21) - 10;
            if (!choices.contains(wrong)) {
                choices.add(wrong);
            }
        }
        Collections.shuffle(choices, r);
        Map<String, Object> options = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) {
            options.put(String.valueOf((char) ('a' + i)), String.valueOf(choices.get(i)));
        }
        return map("questionId", q, "picture", q % 2 == 0 ? img("quiz/" + q) : "", "optionalAnswers", options,
                "answer", String.valueOf((char) ('a' + choices.indexOf(a + b))), "signature", sign(q),
                "title", "What is " + a + " + " + b + "?");
    }

    private String sign(int questionId) {
        return Long.toHexString(new Random(secret ^ questionId).nextLong());
    }

    private Map<String, Object> answerQuestion(User u, Map<String, String> p) {
        QuizCard card = quizCard(u, integer(p, "cardIndex"));
        int q = integer(p, "questionIndex");
        Map<String, Object> question = question(card, q);
        if (card.lockType != 1 || q > card.answeredIndex) {
            throw new Fail(REFUSED, "question not open");
        }
        if (integer(p, "questionId") != q || !sign(q).equals(p.get("signature"))) {
            throw new Fail(BAD_REQUEST, "bad signature");
        }
        if (q < card.answeredIndex && !u.retries.remove(q)) {
            throw new Fail(REFUSED, "already answered");
        }
        if (q == card.answeredIndex) {
            card.answeredIndex++;
            u.answersToday++;
            u.answersTotal++;
        }
        long time = number(p, "time");
        if (time > 0 && question.get("answer").equals(p.get("answer"))) {
            // The reward shrinks with the time left of the 15 s.
            BigDecimal share = card.rewardNum.multiply(BigDecimal.valueOf(Math.min(time, 15000)))
                    .divide(BigDecimal.valueOf(15000L * card.total), card.rewardType == 2 ? 2 : 0, RoundingMode.DOWN);
            BigDecimal reward = share.max(card.rewardType == 2 ? new BigDecimal("0.01") : BigDecimal.ONE);
            u.quizRewards.put(q, reward);
            return credit(u, card.rewardType, reward);
        }
        if (!Boolean.parseBoolean(p.get("lastChance"))) {
            u.retryable.add(q);
        }
        return credit(u, 1, BigDecimal.ZERO);
    }

    private Map<String, Object> guideAnswer(User u, int rewardType, long time, boolean correct) {
        if (!u.answerGuide) {
            throw new Fail(REFUSED, "guide already answered");
        }
        u.answerGuide = false;
        if (time <= 0 || !correct) {
            return credit(u, 1, BigDecimal.ZERO);
        }
        u.guideRewardType = rewardType;
        u.guideReward = rewardType == 2 ? new BigDecimal("0.10") : BigDecimal.valueOf(300);
        return credit(u, rewardType, u.guideReward);
    }

    /** Type 5 doubles a right answer's reward; type 33 buys another try at a wrong one. */
    private Map<String, Object> quizResult(User u, int type, int q) {
        if (type == 33) {
            if (!u.retryable.remove(q)) {
                throw new Fail(REFUSED, "no retry for this question");
            }
            u.retries.add(q);
            Map<String, Object> answer = balance(u);
            answer.put("rewardNums", -1);
            return answer;
        }
        BigDecimal reward = u.quizRewards.remove(q);
        if (type != 5 || reward == null) {
            throw new Fail(REFUSED, "nothing to double");
        }
        for (QuizCard card : u.quizCards) {
            if (q >= card.startIndex && q < card.startIndex + card.total) {
                return credit(u, card.rewardType, reward);
            }
        }
        return credit(u, 1, reward);
    }

    /** The rewards of shape (kind, source, a, b), told apart by source. */
    private Map<String, Object> reward(User u, int source, Map<String, String> p) {
        switch (source) {
            case 7: // today's quiz award: every card of the round answered
                for (QuizCard card : u.quizCards) {
                    if (card.answeredIndex < card.startIndex + card.total) {
                        throw new Fail(REFUSED, "quiz not finished");
                    }
                }
                once(u.claimedToday, "award4");
                return credit(u, 1, BigDecimal.valueOf(2000));
            case 8: // all-games award, after today's quiz award
                if (!u.claimedToday.contains("award4")) {
                    throw new Fail(REFUSED, "games not finished");
                }
                once(u.claimedToday, "award5");
                return credit(u, 1, BigDecimal.valueOf(5000));
            case 9: // coins for watching after a lotto draw without a prize
                String draw = "lotto:" + number(p, "a") + ":" + integer(p, "b");
                once(u.claimed, draw, draw + ":open");
                return credit(u, 1, BigDecimal.valueOf(500));
            case 12: // lotto coins by ad
                if (u.lottoFreeCoins <= 0) {
                    throw new Fail(REFUSED, "no more today");
                }
                u.lottoFreeCoins--;
                return credit(u, 1, BigDecimal.valueOf(LOTTO_PRICE));
            case 14: // double an opened scratch card
                BigDecimal scratched = u.scratchRewards.remove(integer(p, "a"));
                if (scratched == null) {
                    throw new Fail(REFUSED, "nothing to double");
                }
                return credit(u, scratchCard(u, integer(p, "a")).rewardType, scratched);
            case 15: // the quiz box for an answered question
                int q = integer(p, "a");
                if (q >= quizCard(u, integer(p, "b")).answeredIndex) {
                    throw new Fail(REFUSED, "question not answered");
                }
                once(u.claimed, "box:" + q);
                return credit(u, 1, BigDecimal.valueOf(200 + random.nextInt(4) * 100));
            case 16: // a finished card
                QuizCard card = quizCard(u, integer(p, "b"));
                if (card.answeredIndex < card.startIndex + card.total) {
                    throw new Fail(REFUSED, "card not finished");
                }
                once(u.claimed, "card:" + card.cardIndex);
                return credit(u, 1, BigDecimal.valueOf(1000));
            default:
                throw new Fail(BAD_REQUEST, "unknown reward");
        }
    }

    private Map<String, Object> tasks(User u) {
        Map<String, Object> daily = new LinkedHashMap<>(), senior = new LinkedHashMap<>();
        boolean checkedIn = u.day.format(DateTimeFormatter.BASIC_ISO_DATE).equals(u.checkinDate);
        daily.put("checkin", task(checkedIn ? 1 : 0, 1, checkedIn ? 0 : 100 * nextStreak(u, u.day), 0));
        for (int i = 0; i < TASKS.length; i++) {
            int level = i < 5 ? 0 : u.taskLevel[i - 5];
            (i < 5 ? daily : senior).put(TASKS[i], task(progress(u, i), target(i, level),
                    i < 5 && u.claimedToday.contains(TASKS[i]) ? 0 : TASK_REWARD[i] * (level + 1), level));
        }
        return map("dailyReward", daily, "seniorReward", senior);
    }

    private Map<String, Object> task(int current, int target, int reward, int level) {
        return map("currentTimes", current, "targetTimes", target, "rewardNum", reward, "rewardType", 1, "level", level);
    }

    private int progress(User u, int task) {
        int[] counts = {u.answersToday, u.cardsToday, u.ticketsToday, u.spinsToday, u.eggsToday,
                u.answersTotal, u.cardsTotal, u.eggsTotal};
        return counts[task];
    }

    private int target(int task, int level) {
        return TASK_TARGET[task] * (level + 1);
    }

    private Map<String, Object> claimTask(User u, int points) {
        int i = points - 25;
        if (i < 0 || i >= TASKS.length) {
            throw new Fail(BAD_REQUEST, "unknown task");
        }
        int level = i < 5 ? 0 : u.taskLevel[i - 5];
        if (progress(u, i) < target(i, level)) {
            throw new Fail(REFUSED, "task not finished");
        }
        Map<String, Object> answer;
        if (i < 5) {
            once(u.claimedToday, TASKS[i]);
            answer = credit(u, 1, BigDecimal.valueOf(TASK_REWARD[i]));
            answer.put("nextReward", task(progress(u, i), target(i, 0), 0, 0));
        } else {
            answer = credit(u, 1, BigDecimal.valueOf(TASK_REWARD[i] * (level + 1L)));
            level = ++u.taskLevel[i - 5];
            answer.put("nextReward", task(progress(u, i), target(i, level), TASK_REWARD[i] * (level + 1), level));
        }
        return answer;
    }

    /** The streak a check-in on this day makes: one more after yesterday's, 1..5 round. */
    private int nextStreak(User u, LocalDate day) {
        boolean continued = day.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE).equals(u.checkinDate);
        return continued ? u.streak % 5 + 1 : 1;
    }

    private Map<String, Object> checkIn(User u, String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "bad date");
        }
        if (date.equals(u.checkinDate)) {
            throw new Fail(CHECKED_IN, "already checked in");
        }
        u.streak = nextStreak(u, day);
        u.checkinDate = date;
        Map<String, Object> answer = credit(u, 1, BigDecimal.valueOf(100L * u.streak));
        answer.remove("rewardNums");
        answer.put("consecutiveTimes", u.streak);
        answer.put("award", 100 * u.streak);
        return answer;
    }

    private Map<String, Object> redeemCard(int id) {
        int[] gold = {0, 500_000, 1_000_000, 2_500_000};
        int[] dollars = {0, 5, 10, 25};
        return map("cardId", id, "cardType", id, "goldValue", gold[id], "cashValue", dollars[id],
                "cardName", "Gift card $" + dollars[id], "isLock", id == 3 ? 0 : 1);
    }

    private Map<String, Object> redeem(User u, String type, long cardId, String messenger, String account, long now) {
        Map<String, Object> record;
        if ("cash".equals(type)) {
            if (u.cash.compareTo(BigDecimal.valueOf(20)) < 0) {
                throw new Fail(LOW_BALANCE, "not enough cash");
            }
            record = map("applyType", 2, "consumeGold", 0, "applyDollar", u.cash, "applyRegion", 0, "applyRegionName", "PayPal");
            u.cash = BigDecimal.ZERO.setScale(2);
        } else if ("exchange".equals(type) && cardId >= 1 && cardId <= 3) {
            Map<String, Object> card = redeemCard((int) cardId);
            if ((int) card.get("isLock") == 0) {
                throw new Fail(REFUSED, "card not open yet");
            }
            int gold = (int) card.get("goldValue");
            if (u.coins < gold) {
                throw new Fail(LOW_BALANCE, "not enough coins");
            }
            u.coins -= gold;
            record = map("applyType", 1, "consumeGold", gold, "applyDollar", card.get("cashValue"),
                    "applyRegion", card.get("cardType"), "applyRegionName", card.get("cardName"));
        } else {
            throw new Fail(BAD_REQUEST, "bad redeem");
        }
        record.putAll(map("applyTime", now, "applyStatus", 1, "consumeId", "R" + now + u.records.size(),
                "messenger", messenger, "account", account));
        u.records.add(0, record);
        return balance(u);
    }

    private Lotto group(User u, int groupNo) {
        if (groupNo < 1 || groupNo > 3) {
            throw new Fail(BAD_REQUEST, "no such group");
        }
        return u.lotto[groupNo - 1];
    }

    /** Every user's draw of a period is the same: five of 1..70 and a bonus number of 1..25. */
    private int[] winning(long period) {
        Random r = new Random(secret * 31 + period);
        List<Integer> pool = new ArrayList<>();
        for (int n = 1; n <= 70; n++) {
            pool.add(n);
        }
        Collections.shuffle(pool, r);
        return new int[]{pool.get(0), pool.get(1), pool.get(2), pool.get(3), pool.get(4), 1 + r.nextInt(25)};
    }

    private Map<String, Object> lotto(User u, long now) {
        long current = now / LOTTO_PERIOD + 1;
        for (Lotto g : u.lotto) {
            if (g.numSelected == null) {
                g.period = current;
                g.lottery = null;
                g.lotteryAmount = 0;
            } else if (g.lottery == null && now >= g.period * LOTTO_PERIOD) {
                int[] drawn = winning(g.period);
                String[] picked = g.numSelected.split(",");
                int matches = Integer.parseInt(picked[5]) == drawn[5] ? 1 : 0;
                for (int i = 0; i < 5; i++) {
                    for (int k = 0; k < 5; k++) {
                        matches += Integer.parseInt(picked[i]) == drawn[k] ? 1 : 0;
                    }
                }
                g.lottery = join(drawn);
                g.lotteryAmount = LOTTO_AWARD[matches];
            }
        }
        return map("record", u.lotto, "next", (current * LOTTO_PERIOD - now) / 1000);
    }

    private Map<String, Object> buyLotto(User u, Lotto g, String numbers, long now) {
        lotto(u, now);
        if (!g.isUnlock || g.numSelected != null) {
            throw new Fail(REFUSED, "group locked or already bought");
        }
        int[] picked;
        try {
            picked = Arrays.stream(numbers.split(",")).mapToInt(Integer::parseInt).toArray();
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "bad numbers");
        }
        if (picked.length != 6 || Arrays.stream(picked, 0, 5).distinct().count() != 5
                || Arrays.stream(picked, 0, 5).anyMatch(n -> n < 1 || n > 70) || picked[5] < 1 || picked[5] > 25) {
            throw new Fail(BAD_REQUEST, "bad numbers");
        }
        spend(u, LOTTO_PRICE);
        g.numSelected = join(picked);
        return balance(u);
    }

    private Map<String, Object> lottoPrize(User u, Lotto g, long period, long now) {
        lotto(u, now);
        if (g.lottery == null || g.period != period) {
            throw new Fail(REFUSED, "no drawn numbers for this period");
        }
        Map<String, Object> answer = credit(u, g.lotteryType, BigDecimal.valueOf(g.lotteryAmount));
        if (g.lotteryAmount == 0) {
            u.claimed.add("lotto:" + period + ":" + g.group_no + ":open");
        }
        g.numSelected = null;
        g.isUnlock = g.group_no == 1;
        lotto(u, now);
        return answer;
    }

    private Map<String, Object> smashEgg(User u, int index, long now) {
        if (index < 0 || index >= EGGS || !u.eggs[index].value.isEmpty() || u.eggFree <= 0) {
            throw new Fail(REFUSED, "egg opened or no smashes left");
        }
        u.eggFree--;
        u.eggsToday++;
        u.eggsTotal++;
        Egg egg = new Egg();
        int roll = random.nextInt(20);
        Map<String, Object> answer;
        if (roll < 12) {
            egg.rewardType = 1;
            egg.value = String.valueOf(1000 + random.nextInt(40) * 100);
            egg.icon = img("eggs/gold");
            answer = credit(u, 1, new BigDecimal(egg.value));
        } else if (roll < 15) {
            egg.rewardType = 2;
            egg.value = "0." + (1 + random.nextInt(5));
            egg.icon = img("eggs/dollar");
            answer = credit(u, 2, new BigDecimal(egg.value));
        } else if (roll < 18) {
            egg.rewardType = 5; // tickets of raffle type 2
            egg.value = String.valueOf(5 + random.nextInt(5));
            egg.icon = img("eggs/ticket");
            u.tickets[1] += Integer.parseInt(egg.value);
            answer = balance(u);
        } else {
            egg.rewardType = 3;
            egg.value = "0";
            answer = balance(u);
        }
        u.eggs[index] = egg;
        if (u.eggFree == 0 && u.eggUnlocks == 0) {
            endEggSet(u, now);
        }
        answer.putAll(map("rewardType", egg.rewardType, "rewardNum", egg.value, "eggs_info", egg.icon));
        return answer;
    }

    private void endEggSet(User u, long now) {
        u.eggSets++;
        u.eggRefreshAt = u.eggSets >= EGG_SETS
                ? u.day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : now + EGG_COOLDOWN;
    }

    private Map<String, Object> spin(User u, int joinType) {
        if (joinType == 1) {
            if (u.coinSpins <= 0) {
                throw new Fail(REFUSED, "no coin spins left");
            }
            spend(u, SPIN_PRICE);
            u.coinSpins--;
        } else if (joinType == 2) {
            if (u.freeSpins <= 0) {
                throw new Fail(REFUSED, "no free spins left");
            }
            u.freeSpins--;
        } else {
            throw new Fail(BAD_REQUEST, "unknown spin");
        }
        u.spinsToday++;
        int pick = random.nextInt(Arrays.stream(SLICE_WEIGHT).sum()), slice = 0;
        while (pick >= SLICE_WEIGHT[slice]) {
            pick -= SLICE_WEIGHT[slice++];
        }
        boolean cash = SLICES[slice].startsWith("$");
        BigDecimal amount = new BigDecimal(SLICES[slice].replace("$", ""));
        Map<String, Object> answer = credit(u, cash ? 2 : 1, amount);
        answer.put("turntableType", cash ? 2 : 1);
        answer.put("turntableAmount", amount);
        return answer;
    }

    private Map<String, Object> tickets(User u, int count, int type, int source, long now) {
        if (type < 1 || type > 4 || count < 1 || now >= u.drawAt[type - 1]) {
            throw new Fail(REFUSED, "raffle closed");
        }
        int t = type - 1;
        long added = count;
        if (source == 1) { // the free ticket
            if (now < u.freeTicketAt[t]) {
                throw new Fail(REFUSED, "free ticket not ready");
            }
            added = 1;
            u.freeTicketAt[t] = now + FREE_TICKET_EVERY;
            u.ticketsToday++;
        } else if (source == 2) { // bought with coins
            spend(u, (long) count * TICKET_COST[t]);
            u.ticketsToday++;
        } else if (source == 3) { // the scratch guide's gift
            once(u.claimed, "guideTickets");
        } else if (source == 5) { // the free ticket multiplied by the last spun factor
            if (u.pendingFactor == 0) {
                throw new Fail(REFUSED, "nothing to multiply");
            }
            added = (long) count * (u.pendingFactor - 1);
            u.pendingFactor = 0;
        } else {
            throw new Fail(BAD_REQUEST, "unknown ticket source");
        }
        u.tickets[t] += added;
        Map<String, Object> answer = balance(u);
        answer.putAll(map("ticketType", type, "tickets", u.tickets[t], "getFreeTicketTime", seconds(u.freeTicketAt[t], now)));
        return answer;
    }

    /** Draws a due raffle among the user's and other players' tickets, then opens the next one. */
    private Map<String, Object> raffleResult(User u, int type, long now) {
        if (type < 1 || type > 4 || now < u.drawAt[type - 1]) {
            throw new Fail(REFUSED, "not drawn yet");
        }
        int t = type - 1;
        User winner;
        if (random.nextInt((int) u.tickets[t] + 100) < u.tickets[t]) {
            winner = u;
            u.cash = u.cash.add(BigDecimal.valueOf(TICKET_MONEY[t]));
        } else {
            winner = users.get(random.nextInt(20));
        }
        u.tickets[t] = 0;
        u.drawAt[t] = now + TICKET_HOURS[t] * HOUR;
        return map("username", winner.name, "icon", winner.avatar);
    }

    private ScratchCard scratchCard(User u, int cardId) {
        for (ScratchCard card : u.scratchCards) {
            if (card.cardId == cardId) {
                return card;
            }
        }
        throw new Fail(BAD_REQUEST, "no such card");
    }

    private synchronized List<User> ranked() {
        List<User> ranked = new ArrayList<>(users);
        ranked.sort((a, b) -> Long.compare(b.coins, a.coins));
        return ranked;
    }

    private Map<String, Object> rank(User u, int ranking) {
        return map("ranking", ranking, "score", u.coins, "UserInfo", map("tp_user_name", u.name, "icon", u.avatar));
    }

    private static void once(Set<String> claimed, String key, String... required) {
        for (String need : required) {
            if (!claimed.remove(need)) {
                throw new Fail(REFUSED, "not available");
            }
        }
        if (!claimed.add(key)) {
            throw new Fail(REFUSED, "already claimed");
        }
    }

    private static void spend(User u, long coins) {
        if (u.coins < coins) {
            throw new Fail(LOW_BALANCE, "not enough coins");
        }
        u.coins -= coins;
    }

    /** Adds coins (type 1) or cash (type 2) and answers with both balances and the amount. */
    private static Map<String, Object> credit(User u, int type, BigDecimal amount) {
        if (type == 2) {
            u.cash = u.cash.add(amount);
        } else {
            u.coins += amount.longValue();
        }
        Map<String, Object> answer = balance(u);
        answer.put("rewardNums", amount);
        return answer;
    }

    private static Map<String, Object> balance(User u) {
        return map("gold", u.coins, "dollar", u.cash);
    }

    private String img(String name) {
        return base + "img/" + name + ".png";
    }

    private static long seconds(long at, long now) {
        return Math.max(0, (at - now + 999) / 1000);
    }

    private static String join(int[] numbers) {
        StringBuilder s = new StringBuilder();
        for (int n : numbers) {
            s.append(s.length() == 0 ? "" : ",").append(n);
        }
        return s.toString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static int integer(Map<String, String> p, String key) {
        return (int) number(p, key);
    }

    private static long number(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key));
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "bad " + key);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** A 96 px square in one colour picked from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Static helpers for the game screens. They cover package info and screen metrics, and Glide image
 * loading that prefers bundled assets for scratcher and egg images. They also format countdowns
 * and percentages and check progress across the shared game stores. The progress checks read the
 * current values held by ScratcherCardsStore, QuizDataHolder, LotteryRepository, TicketDispatcher
 * and GameState, and isAllConditionsMet chains four of them. handleError turns
 * MoneyWinnerException codes into toasts, a dialog or an EventBus message and reports whether the
 * caller's error handling is done. checkTicketRewards also writes a flag to GamePrefs as a side
 * effect.
 */
package com.rich.winner.money.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.account.ScratcherCardsStore;
import com.rich.winner.money.games.lottery.LotteryRepository;
import com.rich.winner.money.games.quiz.QuizDataHolder;
import com.rich.winner.money.games.ticket.TicketDispatcher;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.http.bean.LottoRecordBean;
import com.rich.winner.money.http.bean.QuizDetailBean;
import com.rich.winner.money.http.bean.QuizPackageDetailBean;
import com.rich.winner.money.http.bean.ScratcherCardsInfo;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.commonlibs.dimen.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // "0.0.0" is returned only when the package lookup fails.
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns true when offline, after showing the default toast, so callers can stop early with a
     * single check.
     */
    public static boolean warnIfOffline(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showDefaultToast(context);
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight(Activity context) {
        Resources resources = context.getResources();
        // Reads the framework's status_bar_height dimen. If no such resource exists, the id is 0
        // and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void loadImage(String path, ImageView imageView, @DrawableRes int failId) {
        loadImageWithCallback(path, imageView, failId, null);
    }

    public interface ImageLoadCallback {
        void onComplete();
    }

    /**
     * failId serves as both the placeholder and the error drawable. The anonymous target overrides
     * setResource so that callback runs right after the view receives the bitmap.
     */
    public static void loadImageWithCallback(String path, final ImageView imageView, @DrawableRes int failId, final ImageLoadCallback callback) {
        com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap()
                .load(path)
                .dontAnimate()
                .centerCrop()
                .placeholder(failId)
                .error(failId)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap bitmap) {
                        if (null != imageView.getContext()) {
                            imageView.setImageBitmap(bitmap);
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Seconds are first rounded up to a whole minute. For example, 90061 s becomes 90120, which
     * splits into 1 day, 1 hour and 2 minutes, giving "1D 1H 02M".
     */
    public static String formatDaysHoursMinutes(long seconds) {
        int min = 60;
        int hour = 60 * min;
        int day = 24 * hour;
        if (seconds % min != 0) {
            seconds = ((seconds / min) + 1) * min;
        }
        long d = seconds / day;
        long h = (seconds % day) / hour;
        long m = (seconds % hour) / min;
        return d + "D " + h + "H " + (m < 10 ? "0" + m : m) + "M";
    }

    /**
     * Uses the same round-up: 3661 s becomes 3720 and prints "01:02". Hours are not capped at 24,
     * so 100000 s becomes 100020 and prints "27:47".
     */
    public static String formatHoursMinutes(long seconds) {
        int min = 60;
        int hour = 60 * min;
        if (seconds % min != 0) {
            seconds = ((seconds / min) + 1) * min;
        }
        long h = (seconds / hour);
        long m = (seconds % hour) / min;
        return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
    }

    /**
     * No rounding here: 125 s prints "02:05", and minutes past 99 simply widen, so 6000 s prints
     * "100:00".
     */
    public static String formatMinutesSeconds(long seconds) {
        long min = seconds / 60;
        long remainingSeconds = seconds % 60;
        return (min < 10 ? "0" : "") + min + ":" + (remainingSeconds < 10 ? "0" : "") + remainingSeconds;
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Returns the text after the last '/'; a path without a slash comes back whole, because
        // lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void loadScratcherImage(String path, ImageView imageView, @DrawableRes int failId) {
        loadScratcherImageWithCallback(path, imageView, failId, null);
    }

    /**
     * If assets/scratcher holds a file named like the path's last segment, that asset loads with
     * resource 0, meaning no placeholder or error drawable. Otherwise, or when listing the folder
     * throws, the original path loads with failId.
     */
    public static void loadScratcherImageWithCallback(String path, final ImageView imageView, @DrawableRes int failId, final ImageLoadCallback callback) {
        String file = getFileName(path);
        AssetManager assets = imageView.getContext().getAssets();
        try {
            String[] cardList = assets.list("scratcher");
            for (int i = 0; i < cardList.length; ++i) {
                if (TextUtils.equals(cardList[i], file)) {
                    loadImageWithCallback("file:///android_asset/scratcher/" + file,
                            imageView, 0, callback);
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadImageWithCallback(path, imageView, failId, callback);
    }

    /**
     * Cleared means no card is in state 2. A null list counts as not cleared, while an empty list
     * counts as cleared.
     */
    public static boolean isScratcherCleared() {
        List<ScratcherCardsInfo.ScratcherDetailBean> scratcherList = ScratcherCardsStore.getInstance().getScratcherCards().getValue();
        if (scratcherList == null) {
            return false;
        }
        for (int i = 0; i < scratcherList.size(); ++i) {
            if (scratcherList.get(i).state == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Completed means every package's answered count has reached its total. Unlike the lotto and
     * scratcher checks, a null list counts as completed.
     */
    public static boolean isQuizCompleted() {
        List<QuizPackageDetailBean> quizPackageList = QuizDataHolder.getInstance().getQuizLiveData().getValue();
        if (quizPackageList == null) {
            return true;
        }
        for (int i = 0; i < quizPackageList.size(); ++i) {
            if (quizPackageList.get(i).getAnsweredCount() < quizPackageList.get(i).total) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any record reports hasLottery(); null data means nothing is pending.
     */
    public static boolean hasLottoPending() {
        LottoRecordBean[] lottos = LotteryRepository.getInstance().getLotteries().getValue();
        if (lottos == null) {
            return false;
        }
        for (int i = 0; i < lottos.length; ++i) {
            if (lottos[i].hasLottery()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every record must have numbers and no pending lottery. Null data fails, but an empty array
     * passes.
     */
    public static boolean isLottoAllChecked() {
        LottoRecordBean[] lottos = LotteryRepository.getInstance().getLotteries().getValue();
        if (lottos == null) {
            return false;
        }
        for (int i = 0; i < lottos.length; ++i) {
            if (!lottos[i].hasNumbers() || lottos[i].hasLottery()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canSpinTurntable() {
        if (GameState.getInstance().getCoinBalance() >= GameConfig.getTurntableCost()) {
            return true;
        }
        // Short of the turntable cost, a free spin left today still allows a spin.
        return !isDailyQuotaEmpty();
    }

    /**
     * Only exactly 0 counts as empty, so a negative free count reads as quota remaining.
     */
    public static boolean isDailyQuotaEmpty() {
        return GameState.getInstance().getFreeLeftCount() == 0;
    }

    /**
     * Returns true for the first ticket type whose reward is not yet flagged and whose prizeTime
     * is 0, or negative with tickets left. It flags that type in GamePrefs at once, so each type
     * yields true only once and any later qualifying types wait for the next call.
     */
    public static boolean checkTicketRewards() {
        List<TicketInfoBean> tickets = TicketDispatcher.getInstance().getLiveData().getValue();
        if (tickets == null || tickets.size() == 0) {
            return false;
        }
        for (int i = 0; i < tickets.size(); ++i) {
            TicketInfoBean ticket = tickets.get(i);
            if (!GamePrefs.isRewardSent(ticket.ticketType)) {
                if (ticket.prizeTime == 0) {
                    GamePrefs.setRewardSent(ticket.ticketType, true);
                    return true;
                }
                if (ticket.prizeTime < 0 && ticket.tickets > 0) {
                    GamePrefs.setRewardSent(ticket.ticketType, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in the order quiz, lotto, scratcher, free-spin quota; the first unmet one returns
     * false without evaluating the rest.
     */
    public static boolean isAllConditionsMet() {
        if (!isQuizCompleted()) {//问答未完成
            return false;
        }
        if (!isLottoAllChecked()) {//彩票未完成
            return false;
        }
        if (!isScratcherCleared()) { //抓卡未完成
            return false;
        }
        if (!isDailyQuotaEmpty()) { //积分未完成
            return false;
        }
        return true;
    }

    /**
     * Returns null when the window manager or its default display is unavailable, so callers must
     * check before use.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return null;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Falls back to 1920 without a window manager or display. getRealSize includes the system
     * bars, and the NoSuchMethodError catch covers platforms that lack it.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 1920;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 1920;
        }
        Point point = new Point();
        try {
            display.getRealSize(point);
        } catch (NoSuchMethodError e) {
            //没有getRealSize时退回getHeight
            point.y = display.getHeight();
        }
        return point.y;
    }

    /**
     * Mirrors getRealScreenHeight for width, with 1080 as the fallback.
     */
    public static int getRealScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 1080;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        if (display == null) {
            return 1080;
        }
        try {
            display.getRealSize(point);
        } catch (NoSuchMethodError e) {
            //没有getRealSize时退回getWidth
            point.x = display.getWidth();
        }
        return point.x;
    }

    /**
     * Eight digits of year, month and day in the default time zone, so the values compare and sort
     * correctly as plain strings.
     */
    public static String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMdd");
        return format.format(new Date());
    }

    /**
     * Returns true only for codes 103, 601, 602, 400 and 504. Code 101 shows a toast and posts
     * EventMessage(2) but still returns false. Other codes, non-MoneyWinnerException throwables
     * (whose stack traces are printed) and null also return false.
     */
    public static boolean handleError(Context context, Throwable t) {
        if (t == null) {
            return false;
        }
        if (t instanceof MoneyWinnerException) {
            MoneyWinnerException exception = (MoneyWinnerException) t;
            if (exception.code == 101) {
                ToastUtil.showShortToast(context, R.string.db);
                EventBus.getDefault().post(new EventMessage(2));
            } else if (exception.code == 103) {
                PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context);
                builder.setCloseButtonVisible(true);
                builder.setTitle(context.getString(R.string.ay, context.getString(R.string.cf)));
                builder.setConfirmTextRes(R.string.bx);
                builder.setConfirmListener(popupDialog -> popupDialog.dismiss());
                PopupDialog dialog = builder.create();
                dialog.showAnimated();
                return true;
            } else if (exception.code == 602 || exception.code == 601) {
                ToastUtil.showLongToast(context, R.string.h0);
                return true;
            } else if (exception.code == 400) {
                ToastUtil.showLongToast(context, R.string.d_);
                return true;
            } else if (exception.code == 504) {//认为成功
                return true;
            }
        } else {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a fixed quiz locally; answer holds a key of optionalAnswers ("d"), not the answer
     * text, and the picture is a bundled asset.
     */
    public static QuizDetailBean createMockQuiz() {
        QuizDetailBean quizDetail = new QuizDetailBean();
        quizDetail.title = "What is this brand?";
        Map<String, String> options = new HashMap<>();
        options.put("a", "Microsoft");
        options.put("b", "Dell");
        options.put("c", "Fruit of the Loom");
        options.put("d", "Apple");
        quizDetail.optionalAnswers = options;
        quizDetail.answer = "d";
        quizDetail.picture = "file:///android_asset/mw_qnew.png";
        return quizDetail;
    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset. On
     * IOException, whatever was read before the failure is returned, which may be an empty string.
     */
    public static String readAdcJson(Context context) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(context.getAssets().open("mw_adc.json"));
            while ((len = bis.read(buffer)) > 0) {
                result.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        return result.toString();
    }

    /**
     * Computes value × 100 / total in float and truncates toward zero. Nonzero progress shows at
     * least 1 and values past total cap at 100: 1 of 1000 gives 0.1, shown as 1, and 150 of 100
     * gives 150, shown as 100.
     */
    public static int toPercentOf(long value, long total) {
        int percent = (int) ((value * 100.0f) / total);
        // With total 0, any value of 1 or more gives Infinity, which the int cast turns into
        // Integer.MAX_VALUE, so it clamps to 100; value 0 gives NaN, which casts to 0.
        if (percent == 0 && value > 0.001f) {
            percent = 1;
        } else if (percent == 100 && value < total) {
            percent = 99;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent;
    }

    /**
     * With a threshold of 50, value 0.2 gives 0.4 percent, raised to 1, and value 60 gives 120,
     * capped at 100.
     */
    public static int toPercent(float value) {
        float cashThreshold = GameConfig.getConsumeCashThreshold();
        // Same clamping as toPercentOf, with GameConfig.getConsumeCashThreshold() as the total.
        int percent = (int) ((value * 100.0f) / cashThreshold);
        if (percent == 0 && value > 0.001f) {
            percent = 1;
        } else if (percent == 100 && value < cashThreshold) {
            percent = 99;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent;
    }

    /**
     * True for screens of at least 480 dpi whose pixel height is under 1920.
     */
    public static boolean isSmallHighDensityScreen() {
        int dpi = MyApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        int height = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        return dpi >= 480 && height < 1920;
    }

    /**
     * Uses the same asset-first lookup as loadScratcherImageWithCallback, but under assets/egg and
     * with no callback.
     */
    public static void loadEggImage(String path, ImageView imageView, @DrawableRes int failId) {
        String file = getFileName(path);
        AssetManager assets = imageView.getContext().getAssets();
        try {
            String[] eggFiles = assets.list("egg");
            for (int i = 0; i < eggFiles.length; ++i) {
                if (TextUtils.equals(eggFiles[i], file)) {
                    loadImage("file:///android_asset/egg/" + file, imageView, 0);
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadImage(path, imageView, failId);
    }

    /**
     * Epoch milliseconds of the first install, or 0 when the package lookup fails.
     */
    public static long getFirstInstallTime() {
        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

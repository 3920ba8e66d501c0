/*
 * Feeds the home pager up to four pages (quiz, scratcher, raffle ticket list and ranking); quiz is
 * always present and each of the other three depends on GameConfig. The constructor reads the
 * flags, works out the count, then assigns page indices, titles and icons in that order, since
 * titles and icons are keyed by those indices. Fragments are made on first request and cached by
 * position. initialTabView builds custom tab views from the same titles and icons, and
 * releaseAction clears all three caches.
 */
package com.rich.winner.money.games;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.widget.BaseFragment;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.games.quiz.QuizListFragment;
import com.rich.winner.money.games.ranking.RankingFragment;
import com.rich.winner.money.games.scratcher.ScratcherFragment;
import com.rich.winner.money.games.ticket.TicketListFragment;
import com.rich.winner.money.util.SoundManager;
import com.rich.winner.money.widget.HomeTabLayout;
import com.rich.winner.money.widget.CrossFadeDrawable;

/**
 * Main界面ViewPager+TabLayout中使用到的Adapter
 */
public class HomePageAdapter extends FragmentPagerAdapter {
    /**
     * These are set by initPageIndex on every construction and shared by all instances. A disabled
     * page's index is 0, the quiz page's.
     */
    public static int PAGE_INDEX_QUESTION;
    public static int PAGE_INDEX_GAME_CENTER;
    public static int PAGE_INDEX_RAFFLE;
    public static int PAGE_INDEX_BOARD;
    public static final int PAGE_COUNT = 4;

    static final int VIEW_PAGER_OFFSCREEN_LIMIT = PAGE_COUNT;

    private SparseArray<BaseFragment> mFragments = new SparseArray<>();
    private SparseArray<String> mPageTitles = new SparseArray<>();
    private SparseArray<Drawable> mPageIcons = new SparseArray<>();

    private int mCount;
    private Context mContext;
    private boolean isBoardOpen;
    private boolean isGameCenterOpen;
    private boolean isRaffleOpen;

    HomePageAdapter(Context context, @NonNull FragmentManager manager) {
        // With this behavior only the fragment of the visible page reaches the resumed state.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        mContext = context;
        isRaffleOpen = GameConfig.isRaffleEnabled();
        isGameCenterOpen = GameConfig.isTypeAllowed("scratch");
        isBoardOpen = GameConfig.isTypeAllowed("board");
        // Each disabled optional page subtracts one; for example, with only raffle disabled, 4 - 0
        // - 1 - 0 = 3.
        mCount = PAGE_COUNT - (isGameCenterOpen ? 0 : 1) - (isRaffleOpen ? 0 : 1) - (isBoardOpen ? 0 : 1);
        // Must run before the title and icon setup, which read the static indices it assigns.
        initPageIndex();
        initPageTitles(mContext);
        initPageIcons(mContext);
    }

    private Fragment getFragment(int index) {
        BaseFragment fragment = mFragments.get(index);
        // Quiz is checked first, and disabled pages share its index 0, so position 0 always yields
        // QuizListFragment. With raffle off, GAME_CENTER is 1 and BOARD is 2, so position 2 yields
        // RankingFragment.
        if (fragment == null) {
            if (index == PAGE_INDEX_QUESTION) {
                fragment = new QuizListFragment();
            } else if (index == PAGE_INDEX_GAME_CENTER) {
                fragment = new ScratcherFragment();
            } else if (index == PAGE_INDEX_BOARD) {
                fragment = new RankingFragment();
            } else if (index == PAGE_INDEX_RAFFLE) {
                fragment = new TicketListFragment();
            }
        }
        // Caching makes later calls for the same position return the same instance.
        if (fragment != null) {
            mFragments.put(index, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles.get(position);
    }

    void initialTabView(TabLayout tabLayout) {
        // Tabs must already exist in the TabLayout, one per page; a missing tab is skipped.
        for (int i = 0; i < mCount; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            final View customView = LayoutInflater.from(mContext).inflate(R.layout.cl, null);
            TextView tvTitle = customView.findViewById(R.id.uv);
            // Upper-casing uses the default locale.
            tvTitle.setText(mPageTitles.get(i).toUpperCase());
            ImageView imageView = customView.findViewById(R.id.ut);
            imageView.setImageDrawable(mPageIcons.get(i));
            tab.setCustomView(customView);
            LinearLayout tabView = tab.view;
            final int index = i;
            tabView.setPadding(0, 0, 0, 0);
            // Sets the tab view's click listener to play a click sound, report the tab title, and
            // hide the red dot for this tab's index when the context is a HomeActivity.
            tabView.setOnClickListener((v) -> {
                SoundManager.getInstance().playClickSound();
                Events.reportMainTabClick(tvTitle.getText().toString().trim());
                try {
                    // A failure while hiding the red dot is caught and printed, so the click still
                    // finishes.
                    if (mContext instanceof HomeActivity) {
                        ((HomeActivity)mContext).setRedDotVisible(index, View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        if (tabLayout instanceof HomeTabLayout) {
            HomeTabLayout homeTabLayout = (HomeTabLayout) tabLayout;
            // Position 0 is the quiz page, the one page that is always present.
            homeTabLayout.initialTabsStateWithSelectedPosition(0);
        }
    }

    private void initPageIcons(Context context) {
        // Each tab icon cross-fades between two drawables. Icons for disabled pages are never
        // added, because those pages share index 0 and would overwrite the quiz icon.
        CrossFadeDrawable drawable = new CrossFadeDrawable(context, R.drawable.kw, R.drawable.l2);
        mPageIcons.put(PAGE_INDEX_QUESTION, drawable);

        if (isGameCenterOpen) {
            drawable = new CrossFadeDrawable(context, R.drawable.kv, R.drawable.l1);
            mPageIcons.put(PAGE_INDEX_GAME_CENTER, drawable);
        }

        if (isRaffleOpen) {
            drawable = new CrossFadeDrawable(context, R.drawable.kx, R.drawable.l3);
            mPageIcons.put(PAGE_INDEX_RAFFLE, drawable);
        }

        if (isBoardOpen) {
            drawable = new CrossFadeDrawable(context, R.drawable.ku, R.drawable.l0);
            mPageIcons.put(PAGE_INDEX_BOARD, drawable);
        }
    }


    private void initPageIndex() {
        // The indices are static and shared, so they are reset first; otherwise values from an
        // earlier adapter with other flags would remain. Enabled pages take consecutive indices
        // from 1, in the order game center, raffle, board; for example, game center off with
        // raffle and board on gives RAFFLE 1 and BOARD 2.
        PAGE_INDEX_QUESTION = PAGE_INDEX_GAME_CENTER = PAGE_INDEX_RAFFLE = PAGE_INDEX_BOARD = 0;
        int point = 1;
        if (isGameCenterOpen) {
            PAGE_INDEX_GAME_CENTER = point;
            ++point;
        }

        if (isRaffleOpen) {
            PAGE_INDEX_RAFFLE = point;
            ++point;
        }

        if (isBoardOpen) {
            PAGE_INDEX_BOARD = point;
        }
    }

    private void initPageTitles(Context context) {
        // append fits keys added in ascending order, which holds here because enabled indices rise
        // in this call order. As with icons, disabled pages are skipped so they cannot overwrite
        // the quiz title at index 0.
        mPageTitles.append(PAGE_INDEX_QUESTION, context.getString(R.string.gu));
        if (isGameCenterOpen) {
            mPageTitles.append(PAGE_INDEX_GAME_CENTER, context.getString(R.string.gt));
        }
        if (isRaffleOpen) {
            mPageTitles.append(PAGE_INDEX_RAFFLE, context.getString(R.string.gv));
        }

        if (isBoardOpen) {
            mPageTitles.append(PAGE_INDEX_BOARD, context.getString(R.string.gs));
        }
    }

    void releaseAction() {
        if (mFragments != null) {
            mFragments.clear();
        }
        if (mPageIcons != null) {
            mPageIcons.clear();
        }
        if (mPageTitles != null) {
            mPageTitles.clear();
        }

    }
}

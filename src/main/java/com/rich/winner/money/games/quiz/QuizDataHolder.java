/*
 * Holds one process-wide LiveData list of quiz cards, built through a nested holder class so the
 * first getInstance call creates it lazily and thread-safely. Cards are changed in place rather
 * than replaced, so observers are told of a change by setting the same list back.
 */
package com.rich.winner.money.games.quiz;

import androidx.lifecycle.MutableLiveData;

import com.rich.winner.money.http.bean.QuizPackageDetailBean;

import java.util.List;

public class QuizDataHolder {
    private static class InstanceHolder {
        private static final QuizDataHolder INSTANCE = new QuizDataHolder();
    }

    public static QuizDataHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private QuizDataHolder() {
    }

    private MutableLiveData<List<QuizPackageDetailBean>> quizData = new MutableLiveData<>();

    public MutableLiveData<List<QuizPackageDetailBean>> getQuizLiveData() {
        return quizData;
    }

    /**
     * Sets the current list object back unchanged. setValue still notifies active observers, and
     * it has to be called on the main thread.
     */
    public void refreshQuizList() {
        List<QuizPackageDetailBean> list = quizData.getValue();
        quizData.setValue(list);
    }

    /**
     * 增加答题进度
     */
    public void addQuizProgress(QuizPackageDetailBean quizBean, int answeredCount) {
        // Adds answeredCount to the answeredIndex of the first card with a matching cardIndex. For
        // example, 3 plus 2 gives 5. The break leaves any later card with the same index untouched
        // and notifies observers once.
        List<QuizPackageDetailBean> list = quizData.getValue();
        for (int i = 0; i < list.size(); i++) {
            QuizPackageDetailBean bean = list.get(i);
            if (bean.cardIndex == quizBean.cardIndex) {
                bean.answeredIndex += answeredCount;
                refreshQuizList();
                break;
            }
        }
    }
}

/*
 * Base fragment that stays registered with the default EventBus for its whole lifetime, lets
 * subclasses build the root view, and calls lazyLoad once, on the first resume after a view
 * exists; findViewById searches the stored root view.
 */
package com.rich.winner.commonlibs.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * Fragment 通用 base.
 */
abstract class BaseFragment : Fragment() {
    protected var isInit = false
    protected var mRootView: View? = null
    protected var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so events still arrive while the view is destroyed;
        // EventBus throws here if the subclass has no @Subscribe method.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isInit = true
        mRootView = createRootView(inflater, container)
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
    }

    override fun onResume() {
        super.onResume()
        lazyLoadOnResume()
    }

    abstract fun createRootView(inflater: LayoutInflater, container: ViewGroup?): View
    protected abstract fun lazyLoad()

    private fun lazyLoadOnResume() {
        if (!isInit) {
            return
        }
        if (isFirstLoad) {
            lazyLoad()
            // Never reset, so a view recreated after onDestroyView does not trigger lazyLoad
            // again.
            isFirstLoad = false
        }
    }

    protected fun <T : View> findViewById(@IdRes id: Int): T {
        val view = mRootView?.findViewById<View>(id)
        return view as T
    }
}

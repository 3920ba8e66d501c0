/*
 * Builds three overlays on a HomeActivity's container and animates them: a coin that flies toward
 * a target view while shrinking, a banner with gradient-filled text, and a win counter that pops
 * in lights and a coin amount and then fades out. Each public function inflates a layout into
 * activity.container, adds it to that container, and gives the root an empty click listener. Small
 * listener classes drive each animation frame or remove the overlay when an animation ends, or,
 * for the banner, when its button is clicked. When the win counter's fade ends, it posts an
 * EventBus message and resets activity.newUserCoins.
 */
package com.rich.winner.money.games

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mw.borntobe.rich.R
import com.rich.winner.money.event.EventMessage
import org.greenrobot.eventbus.EventBus

class RewardAnimations {
    companion object {
        @JvmStatic
        fun playCoinFlight(activity: HomeActivity) {
            val container = activity.container
            val rootView = LayoutInflater.from(activity).inflate(R.layout.bz, container, false)
            // The empty listener consumes taps on the overlay, so views beneath it do not receive
            // them while it is shown.
            rootView.setOnClickListener(View.OnClickListener { })
            container.addView(rootView)
            val coinView = rootView.findViewById<View>(R.id.ib)
            // The fraction runs from 0 to 1 over 1.5 s, and CoinFlightUpdateListener maps it to
            // translation and scale.
            val trackingAnimator = ValueAnimator.ofFloat(0f, 1f)
            trackingAnimator.duration = 1500L
            trackingAnimator.interpolator = AccelerateDecelerateInterpolator()
            val target = rootView.findViewById<View>(R.id.bh)
            // This array is shared with the update listener and is filled by
            // StartAfterLayoutRunnable just before the animator starts.
            val targetLocation = IntArray(2)
            trackingAnimator.addUpdateListener(CoinFlightUpdateListener(coinView, targetLocation, container, target))
            // Animator reports an end after a cancel too, so the overlay is removed either way.
            trackingAnimator.addListener(ViewRemovingAnimatorListener(container, rootView))
            // The target's window position is only known once it has been laid out.
            target.post(StartAfterLayoutRunnable(target, targetLocation, trackingAnimator))
        }

        @JvmStatic
        fun createGradientBanner(activity: HomeActivity): View {
            val groupView = activity.container
            val rootView = LayoutInflater.from(activity).inflate(R.layout.c7, groupView, false)
            rootView.setOnClickListener(View.OnClickListener { })
            val tvHead = rootView.findViewById<TextView>(R.id.hz)
            val tvItem = rootView.findViewById<TextView>(R.id.hy)
            val startColor = ContextCompat.getColor(activity, R.color.bb)
            val endColor = ContextCompat.getColor(activity, R.color.ba)
            // The gradient runs vertically from y 0 to textSize, and CLAMP holds the end colour
            // below that. With a 48 px text size, the top of the glyphs starts at startColor and
            // reaches endColor at 48 px.
            tvHead.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                tvHead.paint.textSize,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
            tvItem.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                tvItem.paint.textSize,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
            val btnBingoGuideView = rootView.findViewById<View>(R.id.hu)
            btnBingoGuideView.setOnClickListener(RaffleGuideClickListener(groupView, rootView))
            groupView.addView(rootView)
            return rootView
        }

        @JvmStatic
        fun playWinCounter(activity: HomeActivity, coinAmount: Long) {
            val groupView = activity.container
            val rootView = LayoutInflater.from(activity).inflate(R.layout.c1, groupView, false)
            rootView.setOnClickListener(View.OnClickListener { })
            // A hardware layer is kept while the views animate, and WinEndListener resets it to
            // LAYER_TYPE_NONE before removing the overlay.
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            groupView.addView(rootView)
            val flCoins = rootView.findViewById<View>(R.id.bi)
            val lightView = rootView.findViewById<View>(R.id.bm)
            val tvCoin = rootView.findViewById<TextView>(R.id.bl)
            val lightView2 = rootView.findViewById<View>(R.id.bk)
            // Kept hidden until LightsRotationListener fades it in after the lights animation set
            // ends.
            lightView2.alpha = 0f
            tvCoin.text = coinAmount.toString()
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 1000L
            val scaleAnimation = ScaleAnimation(
                0f,
                1f,
                0f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            scaleAnimation.duration = 1000L
            scaleAnimation.interpolator = BounceInterpolator()
            // With false, each child keeps its own interpolator, so only the scale bounces.
            val animationSet = AnimationSet(false)
            animationSet.addAnimation(alphaAnimation)
            animationSet.addAnimation(scaleAnimation)
            lightView.startAnimation(animationSet)
            animationSet.setAnimationListener(LightsRotationListener(lightView2))
            val alphaAnimation2 = AlphaAnimation(0f, 1f)
            alphaAnimation2.duration = 1000L
            // Only the Y delta changes, from one own height (1.0) to 0, so the text starts one
            // view height below its place and bounces up into it.
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
            )
            translateAnimation.duration = 1000L
            translateAnimation.interpolator = BounceInterpolator()
            val animationSet2 = AnimationSet(false)
            animationSet2.addAnimation(alphaAnimation2)
            animationSet2.addAnimation(translateAnimation)
            tvCoin.startAnimation(animationSet2)
            // The seven keyframes split the animated fraction into six equal steps of 500 ms
            // before the default easing. The scale grows from 0 to 0.9 in the first step, holds
            // until step four, reaches 1.6 in step five and holds there.
            val valueAnimator = ValueAnimator.ofFloat(0f, 0.9f, 0.9f, 0.9f, 0.9f, 1.6f, 1.6f)
            valueAnimator.duration = 3000L
            valueAnimator.addUpdateListener(CoinScaleUpdateListener(flCoins))
            valueAnimator.start()
            // This uses the same six steps as the scale animator: alpha reaches 1 in step one,
            // stays there through step four and drops to 0 in step five. So the coins fade out
            // while they grow to 1.6.
            val disappearAnimator = ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 0f, 0f)
            disappearAnimator.duration = 3000L
            disappearAnimator.addUpdateListener(CoinFadeUpdateListener(flCoins))
            disappearAnimator.addListener(
                WinEndListener(rootView, groupView, activity)
            )
            disappearAnimator.start()
        }

        /**
         * Reads targetLocation on every frame, so it uses the values written by
         * StartAfterLayoutRunnable. Translation grows with the ratio while the scale falls to 0 at
         * the end. With a target at window x 900 and 100 px wide in a 1080 px container, xDelta =
         * 900 − 540 + 50 = 410. The target's window y is not used, so yDelta depends only on the
         * heights.
         */
        private class CoinFlightUpdateListener(
            private val coin: View,
            private val targetLocation: IntArray,
            private val container: ConstraintLayout,
            private val target: View
        ) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val ratio = animation.animatedValue as Float
                val xDelta = targetLocation[0] - container.width / 2f + target.width / 2f
                coin.translationX = ratio * xDelta
                val yDelta = container.height / 2f - target.height / 2f
                coin.translationY = ratio * yDelta
                val scale = 1 - ratio
                coin.scaleX = scale
                coin.scaleY = scale
            }
        }

        private class ViewRemovingAnimatorListener(
            private val container: ConstraintLayout,
            private val rootView: View
        ) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                container.removeView(rootView)
            }
        }

        private class StartAfterLayoutRunnable(
            private val target: View,
            private val targetLocation: IntArray,
            private val trackingAnimator: ValueAnimator
        ) : Runnable {
            /**
             * Writes the target's window position into the shared array before the first update
             * frame can read it.
             */
            override fun run() {
                target.getLocationInWindow(targetLocation)
                trackingAnimator.start()
            }
        }

        private class RaffleGuideClickListener(
            private val container: ConstraintLayout,
            private val rootView: View
        ) : View.OnClickListener {
            /**
             * Removes the banner before posting EventMessage code 21 with the tag string.
             */
            override fun onClick(v: View?) {
                container.removeView(rootView)
                EventBus.getDefault().post(
                    EventMessage(
                        21,
                        "guide_scratch_to_raffle"
                    )
                )
            }
        }

        /**
         * When the lights animation ends, lightView2 fades in and out over 1.3 s and rotates once
         * around its centre over 1.7 s. It is fully visible for the middle three of five keyframe
         * steps, so the rotation goes on after the view is transparent again.
         */
        private class LightsRotationListener(private val lightView2: View) : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                val alphaAnimator = ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 0f)
                alphaAnimator.duration = 1300L
                alphaAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val ratio = animation.animatedValue as Float
                        lightView2.alpha = ratio
                    }
                })
                alphaAnimator.start()
                val rotateAnimation = RotateAnimation(
                    0f,
                    360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                rotateAnimation.duration = 1700L
                lightView2.startAnimation(rotateAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

        /**
         * Applies the keyframed value to both axes, so flCoins scales uniformly about its pivot.
         */
        private class CoinScaleUpdateListener(private val flCoins: View) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val ratio = animation.animatedValue as Float
                flCoins.scaleX = ratio
                flCoins.scaleY = ratio
            }
        }

        private class CoinFadeUpdateListener(private val flCoins: View) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val ratio = animation.animatedValue as Float
                flCoins.alpha = ratio
            }
        }

        /**
         * Runs when the fade animator ends. It posts event code 13, drops the hardware layer,
         * removes the overlay, and then sets newUserCoins to 0.
         */
        private class WinEndListener(
            private val rootView: View,
            private val container: ConstraintLayout,
            private val activity: HomeActivity
        ) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                EventBus.getDefault().post(EventMessage(13))
                rootView.setLayerType(View.LAYER_TYPE_NONE, null)
                container.removeView(rootView)
                activity.newUserCoins = 0
            }
        }
    }
}

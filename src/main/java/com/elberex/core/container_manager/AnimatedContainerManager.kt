/*
 * Swaps screen views in a container using one ValueAnimator that runs from 0 to 1. At start the
 * listener attaches the views in stacking order, each frame passes the fraction to animationIn and
 * animationOut, and at the end the outgoing view is detached. NewRoot, Replace and Forward play
 * both animations forward; Back and BackToMark play them in reverse with the roles swapped.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.container_manager.ContainerManager
import com.elberex.screens.types.base.presenter.Presenter
import java.util.LinkedList

class AnimatedContainerManager(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation
) : ContainerManager {

    private val stack = LinkedList<Animator>()

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?,
        removeScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?
    ) {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // For the Back keys the fraction is inverted: at 0.25 both views get 0.75, so the
            // returning view runs animationOut from 1 down to 0 and the leaving view runs
            // animationIn the same way.
            addUpdateListener { animation ->
                when (key) {
                    NavigationKey.NewRoot, NavigationKey.Replace, NavigationKey.Forward -> {
                        // A lone child is shown fully without animating in
                        addScreen?.view?.root?.let {
                            animationIn.update(it, if (container.childCount > 1) animation.animatedFraction else 1f)
                        }
                        removeScreen?.view?.root?.let {
                            animationOut.update(it, animation.animatedFraction)
                        }
                    }
                    NavigationKey.Back, NavigationKey.BackToMark -> {
                        addScreen?.view?.root?.let {
                            animationOut.update(it, 1f - animation.animatedFraction)
                        }
                        removeScreen?.view?.root?.let {
                            animationIn.update(it, 1f - animation.animatedFraction)
                        }
                    }
                    else -> {}
                }
            }
        }
        animator.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    when (key) {
                        NavigationKey.NewRoot, NavigationKey.Replace, NavigationKey.Forward -> {
                            // The new view goes to index 0, beneath the old one, which is appended
                            // on top only if it is detached. addScreen's view must have no parent,
                            // because addView throws for a view that is already attached.
                            addScreen?.view?.root?.let { container.addView(it, 0) }
                            removeScreen?.view?.root?.takeIf { it.parent == null }
                                ?.let { container.addView(it) }
                        }
                        NavigationKey.Back, NavigationKey.BackToMark -> {
                            // Going back, the leaving view sits at the bottom and the returning
                            // view is appended on top of it.
                            removeScreen?.view?.root?.takeIf { it.parent == null }
                                ?.let { container.addView(it, 0) }
                            addScreen?.view?.root?.let(container::addView)
                        }
                        else -> {}
                    }
                }

                // This runs for every key, so the removed view is detached even when no animation
                // was applied. Requesting insets makes the container dispatch them again to its
                // remaining children.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    removeScreen?.view?.root?.let(container::removeView)
                    ViewCompat.requestApplyInsets(container)
                }
            })
        animator.start()
    }
}

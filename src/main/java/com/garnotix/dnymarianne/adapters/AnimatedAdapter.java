/*
 * Base list adapter that takes its row count from the owning fragment's item list and plays a
 * one-time entry animation for rows beyond the furthest one already animated. Subclasses call
 * initAnimation while binding a row to decide whether to animate and to mark the row view under
 * R.id.tag_animating, then pass their animators to performAnimation. When the animation set ends,
 * the furthest animated position moves forward and the tag is cleared, so rows at or below that
 * position are not animated again.
 */
package com.garnotix.dnymarianne.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.fragments.BaseFragment;
import com.garnotix.dnymarianne.listeners.SimpleCallbackListener;

public abstract class AnimatedAdapter<FragmentType extends BaseFragment> extends BaseAdapter {

	/**
	 * Highest position whose entry animation has finished; -1 lets position 0 animate first. Only
	 * onAnimationEnd raises it, so it never decreases.
	 */
	protected int animatedTo = -1;

	protected FragmentType fragment = null;

	public AnimatedAdapter(FragmentType fragment) {
		this.fragment = fragment;

	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public int getCount() {

		// Zero rows when either the fragment or its item list is null.
		return fragment != null && fragment.getItems() != null ? fragment.getItems().size() : 0;
	}

	protected boolean initAnimation(ViewGroup view, int position) {
		// For example, with animatedTo at 4, position 5 animates and position 3 does not. The flag
		// is stored on the view so binding code can see that the row is mid-animation.
		boolean animating = this.animatedTo < position;
		view.setTag(R.id.tag_animating, Boolean.valueOf(animating));
		return animating;
	}

	protected void performAnimation(final ViewGroup view, final int position, ValueAnimator... animators) {
		performAnimation(view, position, null, animators);
	}

	protected void performAnimation(final ViewGroup view, final int position, final SimpleCallbackListener endAction,
			ValueAnimator... animators) {
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animators);
		animSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator anim) {

			}

			@Override
			public void onAnimationRepeat(Animator anim) {

			}

			@Override
			public void onAnimationEnd(Animator anim) {
				if (endAction != null)
					endAction.callback();

				// The end action runs first. The max check stops a slower animation for an earlier
				// row from lowering the mark.
				if (animatedTo < position)
					animatedTo = position;

				view.setTag(R.id.tag_animating, Boolean.valueOf(false));
			}

			@Override
			public void onAnimationCancel(Animator anim) {

			}
		});
		// The duration is nextInt(5) * 100 + 200 ms. A draw of 3 gives 500 ms, and draws from 0 to
		// 4 span 200 to 600 ms.
		animSet.setDuration(fragment.activity.application.getRandom().nextInt(5) * 100 + 200);
		animSet.setInterpolator(new DecelerateInterpolator());
		animSet.start();
	}
}

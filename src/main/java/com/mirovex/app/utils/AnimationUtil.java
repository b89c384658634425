/*
 * Slides a view vertically by its own height over 300 ms. showAnimation moves it from one height
 * above down into place, and backAnimation moves it from its place up by one height.
 */
package com.mirovex.app.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 网页顶栏的滑入与滑出
 */
public class AnimationUtil {

	private static void slide(View view, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	public static void showAnimation(View view) {
		slide(view, -1, 0);
	}

	public static void backAnimation(View view) {
		slide(view, 0, -1);
	}
}

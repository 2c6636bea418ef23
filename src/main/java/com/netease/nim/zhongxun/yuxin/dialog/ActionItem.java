/*
 * Pairs an icon with a title; the constructors take both directly or resolve one or both from
 * resource ids through the given Context.
 */
package com.netease.nim.zhongxun.yuxin.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题：动作条目实体类
 */

public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;

	}

	public ActionItem(Context ctx, int titleId, int drawableId) {
		mTitle = ctx.getResources().getText(titleId);
		mDrawable = ctx.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context ctx, CharSequence title, int drawableId) {
		mTitle = title;
		mDrawable = ctx.getResources().getDrawable(drawableId);
	}
}

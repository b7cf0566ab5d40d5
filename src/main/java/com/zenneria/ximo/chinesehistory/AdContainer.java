/*
 * A LinearLayout that reports each size change to the one listener set last, passing its own view
 * id and the new and old width and height.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 广告容器，尺寸改变时通知监听者
 * 
 */
public class AdContainer extends LinearLayout {
	private AdContainerResizeListener mResizeListener = null;

	public AdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(AdContainerResizeListener listener) {
		mResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener is called only after the superclass has handled the change.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mResizeListener != null)
			mResizeListener.onAdContainerResize(getId(), w, h, oldw, oldh);
	}

	public interface AdContainerResizeListener {
		void onAdContainerResize(int id, int w_new, int h_new, int w_old, int h_old);
	}
}

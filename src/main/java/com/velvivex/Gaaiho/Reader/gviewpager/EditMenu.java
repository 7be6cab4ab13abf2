/*
 * Slides an edit menu in from the right screen edge by setting the left margin and width of its
 * layout inside a RelativeLayout. bindViews must run first; the pre-draw listener that awaitLayout
 * registers then measures the layout once, and show and hide place it on or off screen from that
 * width. A tap on the toggle button flips the expanded state, swaps the arrow icon, calls
 * onToggled, measures again and hands the width change to EditMenuAnimator.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

public class EditMenu implements View.OnClickListener{

	protected View menuView;
	protected LinearLayout menuLayout;
	protected ImageButton toggleButton;
	protected Activity activity;
	/**
	 * Current menu width in pixels, set by the pre-draw listener and measured again on collapse
	 * and on each toggle.
	 */
	protected int width = 0;
	protected int screenWidth;
	/**
	 * Becomes true once the pre-draw listener has read screenWidth and width; until then show
	 * leaves placement to that listener through pendingLayout.
	 */
	protected boolean measured = false;
	protected int previousWidth = 0;
	protected int targetWidth = 0;
	protected boolean expanded = false;
	protected boolean pendingLayout = false;
	
	/**
	 * The listener stays registered, but it acts only on its first pass, while measured is false.
	 */
	protected final void awaitLayout()
	{
		ViewTreeObserver vto = menuView.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new EditMenuPreDrawListener(this)); 
	}
	
	public final void bindViews(View menuView, LinearLayout menuLayout, ImageButton toggleButton, Activity activity)
	{
		this.menuView = menuView;
		this.menuLayout = menuLayout;
		this.toggleButton = toggleButton;
		this.activity = activity;
		
		this.toggleButton.setOnClickListener(this);
		// Taps on the layout also arrive in onClick, which returns early for them, so the menu
		// body does not toggle anything.
		this.menuLayout.setOnClickListener(this);
	}

	/**
	 * Hook called with the new expanded state each time it changes; it does nothing here.
	 */
	public void onToggled(boolean how)
	{
		
	}
	
	public void show(boolean animate, boolean animateEdge)
	{
		if(animate){
			this.expanded = true;
			this.toggleButton.setImageDrawable(this.toggleButton.getContext().getResources().getDrawable(R.drawable.btn_back_right));
			onToggled(expanded);
		}
		
		this.menuView.setVisibility(View.VISIBLE);
		
		if(animateEdge){
			new MoreMenuAnimator(this).execute(-5);
		}
		else
		{
			// Before the first measurement screenWidth and width are not known yet, so the
			// pre-draw listener does the placement.
			if(!measured)
			{
				pendingLayout = true;
			}
			else
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
				// Pins the menu to the right edge: with screenWidth 1080 and width 400 the left
				// margin is 680.
				lp.leftMargin = screenWidth - width;
				lp.width = width;
				this.menuLayout.setLayoutParams(lp);
			}
		}
	}
	
	public void hide()
	{
		if(this.expanded)
		{
			this.expanded = false;
			this.toggleButton.setImageDrawable(this.toggleButton.getContext().getResources().getDrawable(R.drawable.btn_back_left));
			this.onToggled(expanded);
			
			menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			width = menuLayout.getMeasuredWidth();
			previousWidth = 0;
			targetWidth = 0;
		}
		
		this.menuView.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
		// A left margin equal to the screen width puts the menu just past the right edge.
		lp.leftMargin = screenWidth;
		lp.width = width;
		this.menuLayout.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		if(v == toggleButton){
			if(this.expanded == false){
				this.expanded = true;
				this.toggleButton.setImageDrawable(this.toggleButton.getContext().getResources().getDrawable(R.drawable.btn_back_right));
			}
			else
			{
			    this.expanded = false;
			    this.toggleButton.setImageDrawable(this.toggleButton.getContext().getResources().getDrawable(R.drawable.btn_back_left));
			}
			onToggled(this.expanded);
		}else{
			return;
		}


		// Measuring after onToggled counts any change the hook makes to the menu's children; going
		// from 400 to 560 pixels passes 80 to the animator.
		previousWidth = width;
		menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		targetWidth = menuLayout.getMeasuredWidth();
		width = targetWidth;
		new StringBuilder("editmenu now WIDTH=").append(previousWidth).append(" to width ").append(targetWidth);
		ReaderFileUtils.doNothing();
		new EditMenuAnimator(this).execute(Math.abs(targetWidth - previousWidth) /2);
	}
}
